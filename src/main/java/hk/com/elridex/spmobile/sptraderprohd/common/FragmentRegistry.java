/*
 * Keeps the registered fragments in order and without duplicates, and hands out copies so callers
 * can loop while fragments register or unregister.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragments whose labels are refreshed together.
 */
public class FragmentRegistry {
    private final List<SPBaseFragment> fragments = new ArrayList<SPBaseFragment>();

    public void register(SPBaseFragment fragment) {
        // contains compares with equals, so registering the same fragment twice keeps one entry.
        if (!fragments.contains(fragment))
            fragments.add(fragment);
    }

    public void unregister(SPBaseFragment fragment) {
        fragments.remove(fragment);
    }

    public List<SPBaseFragment> getFragments() {
        return new ArrayList<SPBaseFragment>(fragments);
    }
}
