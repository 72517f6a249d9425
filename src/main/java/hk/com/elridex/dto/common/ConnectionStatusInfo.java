/*
 * Two immutable counts, the valid links and the total links, both fixed when the object is built.
 */
package hk.com.elridex.dto.common;

public class ConnectionStatusInfo {
    private final int validLinks;
    private final int totalLinks;

    public ConnectionStatusInfo(int validLinks, int totalLinks) {
        this.validLinks = validLinks;
        this.totalLinks = totalLinks;
    }

    public int getValidLinks() {
        return validLinks;
    }

    public int getTotalLinks() {
        return totalLinks;
    }
}
