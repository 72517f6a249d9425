package app.garnorix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.com.fulbright.android.elridex.fbsptraderprohd.R;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.ProductUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseFragment;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductSearchActivity;

import java.util.ArrayList;
import java.util.List;

import menu.ActionItem;
import menu.ActionListAdapter;

import util.QuoteAccess;
import util.QuoteNavigator;

import org.apache.commons.lang3.StringUtils;

import i18n.LanguageLabels;

/**
 * Menu of actions for one product, rebuilt on each resume from cache, quote rights, features and
 * bookmark state.
 */
public class ProductActionMenu extends BaseFragment {
    private ListView listView;
    private ActionListAdapter adapter;
    private List actions = new ArrayList();
    private QuotePriceViewFragment quotePriceFragment;
    private String productCode;

    class ActionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView adapterview, View view, int i, long l) {
            ActionListAdapter.ActionViewHolder actionviewholder = (ActionListAdapter.ActionViewHolder)view.getTag();
            // The account id is read on each click, so bookmark changes apply to the account
            // active at that moment.
            int j = appContainer.getSession().getAccountId();
            // These ids must match the ones buildActions assigns; any other id falls to the
            // coming-soon toast.
            switch ((Integer)actionviewholder.getActionId()) {
            default:
                QuoteNavigator.showToast(getActivity(), language, LanguageLabels.getLabel(language, i18n.LabelKey.COMING_SOON));
                break;
            case 303:
                // The bookmarkable flag and the price fragment's listener are set before the
                // search screen starts, so bookmarks picked there reach that fragment.
                appContainer.getSession().setBookmarkable(true);
                appContainer.getSession().addListener(quotePriceFragment);
                Intent intent = new Intent(activity, ProductSearchActivity.class);
                intent.putExtra("ProductSearchViewMode", search.SearchViewMode.BOOKMARKABLE);
                intent.putExtra("BookmarkIconFocusable", false);
                activity.startActivity(intent);
                break;
            case 302: 
                QuoteNavigator.openChart(getActivity(), productCode);
                break;
            case 304: 
                appContainer.getBookmarks().addBookmark(j, productCode);
                quotePriceFragment.refresh();
                break;
            case 305: 
                appContainer.getBookmarks().removeBookmark(j, productCode);
                quotePriceFragment.refresh();
                break;
            case 306: 
                // The snapshot is requested with the end-of-day flag set, and the reply goes to
                // the price fragment's listener.
                proxy.requestSnapPrice(productCode, true, quotePriceFragment.getPriceListener());
                break;
            case 301: 
                QuoteNavigator.openProductInfo(getActivity(), proxy, appContainer, productCode);
                break;
            case 307: 
                QuoteNavigator.openMarkets(getActivity(), proxy, appContainer, productCode);
                break;
            case 308: 
                QuoteNavigator.openTeletext(getActivity(), null);
                break;
            }
            // Every action, including the fallback toast, ends by closing the host, so the menu
            // never stays open after a tap.
            getHost().close();
        }

        ActionClickListener() {
        }
    }


    public ProductActionMenu(BaseActivity baseactivity, QuotePriceViewFragment quotepriceviewfragment) {
        super(baseactivity);
        quotePriceFragment = quotepriceviewfragment;
    }

    public void buildActions() {
        // Cleared first because onResume rebuilds the list each time; without it entries would
        // repeat.
        actions.clear();
        ActionItem actionitem = new ActionItem();
        actionitem.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.SEARCH_PRODUCT));
        actionitem.setActionId(303);
        actionitem.setIconRes(R.drawable.search);
        actions.add(actionitem);
        // A null product means it is not in the cache; the snapshot, teletext, bookmark and
        // product-info entries are then left out.
        TProduct tproduct = proxy.getCacheHolder().getProductCache().getProduct(productCode, false);
        if (tproduct != null && ProductUtilsWrapper.isSupportedType(tproduct.ProdType) && QuoteAccess.isQuoteAvailable(proxy, tproduct)) {
            TQuoteUser tquoteuser = proxy.getTradeContext().getQuoteUser(productCode);
            if (tquoteuser != null && tquoteuser.IsSnapPriceUser) {
                ActionItem actionitem1 = new ActionItem();
                StringBuilder stringbuilder = new StringBuilder();
                stringbuilder.append(LanguageLabels.getLabel(language, i18n.LabelKey.SNAPSHOT_QUOTE)).append(" ").append("(").append(LanguageLabels.getLabel(language, i18n.LabelKey.QUOTA)).append(":");
                int i = tquoteuser.RemainingQuota;
                // A negative remaining quota is shown as 0, so a label reads like "Snapshot
                // (Quota:0)" rather than showing -1.
                if (i >= 0)
                    stringbuilder.append(i);
                else
                    stringbuilder.append("0");
                actionitem1.setTitle(stringbuilder.append(")").toString());
                actionitem1.setActionId(306);
                actionitem1.setIconRes(R.drawable.ic_refresh);
                actions.add(actionitem1);
            }
            actionitem = new ActionItem();
            actionitem.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.TELETEXT));
            actionitem.setActionId(308);
            actionitem.setIconRes(R.drawable.teletext);
            actions.add(actionitem);
        }
        if (proxy.getTradeContext().isFeatureEnabled(80) && QuoteNavigator.canOpenChart(getActivity())) {
            actionitem = new ActionItem();
            actionitem.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.CHART));
            actionitem.setActionId(302);
            actionitem.setIconRes(R.drawable.candle_stick);
            actions.add(actionitem);
        }
        if (StringUtils.isNotEmpty(productCode) && tproduct != null) {
            int l = appContainer.getSession().getAccountId();
            int i;
            // An already bookmarked product offers removal (305); otherwise it offers adding
            // (304).
            if (appContainer.getBookmarks().isBookmarked(l, productCode)) {
                i = R.drawable.bookmark_remove;
                actionitem = new ActionItem();
                actionitem.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.REMOVE_BOOKMARK));
                actionitem.setActionId(305);
            } else {
                i = R.drawable.bookmark_add;
                actionitem = new ActionItem();
                actionitem.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.ADD_BOOKMARK));
                actionitem.setActionId(304);
            }
            actionitem.setIconRes(i);
            actions.add(actionitem);
            actionitem = new ActionItem();
            actionitem.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.PRODUCT_INFO));
            actionitem.setActionId(301);
            actionitem.setIconRes(R.drawable.product_detail);
            actions.add(actionitem);
        }
        // Markets is offered only when the price portal URL for this session is non-empty.
        if (StringUtils.isNotEmpty(web.PortalUrls.getUrl(proxy, appContainer.getSession().getSessionKey(), types.WebId.WEBID_PRICE_PORTAL))) {
            ActionItem actionitem2 = new ActionItem();
            actionitem2.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.MARKETS));
            actionitem2.setActionId(307);
            actionitem2.setIconRes(R.drawable.market_news);
            actions.add(actionitem2);
        }
        // adapter is created in onViewCreated, so buildActions must not run before the view exists
        // or this throws.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        buildActions();
    }

    @Override
    public void onViewCreated(View view) {
        listView = (ListView)view.findViewById(android.R.id.list);
        adapter = new ActionListAdapter(getActivity(), actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ActionClickListener());
    }

    /**
     * Must be set before onResume so buildActions and later clicks act on this product.
     */
    public void setProductCode(String s) {
        productCode = s;
    }
}
