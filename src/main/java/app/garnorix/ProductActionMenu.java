/*
 * Builds and handles a pop-up list of actions for one product's quote screen. buildActions fills
 * the shared actions list from the product cache, quote permissions, feature flags, bookmarks and
 * the price portal URL, then tells the adapter to redraw. onViewCreated must run first, since it
 * creates the adapter that buildActions notifies; onResume rebuilds the list each time the menu is
 * shown. A tap is mapped by its numeric action id to navigation, a bookmark change or a snapshot
 * request on the quote fragment, and the menu then closes.
 */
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

public class ProductActionMenu extends BaseFragment {
    private ListView listView;
    private ActionListAdapter adapter;
    /**
     * buildActions clears and refills this instance in place rather than replacing it, so the list
     * handed to the adapter in onViewCreated stays the one that changes.
     */
    private List<ActionItem> actions = new ArrayList<>();
    /**
     * Receives a refresh after bookmark changes, supplies the price listener for snapshot
     * requests, and is registered with the session before a product search.
     */
    private QuotePriceViewFragment quotePriceFragment;
    /**
     * May be null or empty; the bookmark and product-info actions are then left out of the menu.
     */
    private String productCode;

    class ActionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The action id comes from the view holder stored in the row's tag, not from position,
            // so it matches whatever the adapter bound to that row.
            ActionListAdapter.ActionViewHolder holder = (ActionListAdapter.ActionViewHolder)view.getTag();
            int accountId = appContainer.getSession().getAccountId();
            switch (holder.getActionId()) {
            // Any id without its own case, including ones added to buildActions but not handled
            // here, shows a coming-soon toast.
            default:
                QuoteNavigator.showToast(getActivity(), language, LanguageLabels.getLabel(language, i18n.LabelKey.COMING_SOON));
                break;
            case 303:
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
                // Bookmarks are keyed by account, so the same product can be bookmarked under one
                // account and not another.
                appContainer.getBookmarks().addBookmark(accountId, productCode);
                quotePriceFragment.refresh();
                break;
            case 305: 
                appContainer.getBookmarks().removeBookmark(accountId, productCode);
                quotePriceFragment.refresh();
                break;
            case 306: 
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
            // Runs after every branch, including the default toast, so each tap closes the menu.
            getHost().close();
        }
    }


    public ProductActionMenu(BaseActivity baseActivity, QuotePriceViewFragment quotePriceViewFragment) {
        super(baseActivity);
        quotePriceFragment = quotePriceViewFragment;
    }

    /**
     * Called from onResume, so it needs the adapter from onViewCreated and the product code set
     * beforehand.
     */
    public void buildActions() {
        actions.clear();
        ActionItem action = new ActionItem();
        action.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.SEARCH_PRODUCT));
        action.setActionId(303);
        action.setIconRes(R.drawable.search);
        actions.add(action);
        // When the product is not cached, the snapshot, teletext, bookmark and product-info
        // actions are all skipped.
        TProduct product = proxy.getCacheHolder().getProductCache().getProduct(productCode, false);
        if (product != null && ProductUtilsWrapper.isSupportedType(product.ProdType) && QuoteAccess.isQuoteAvailable(proxy, product)) {
            TQuoteUser quoteUser = proxy.getTradeContext().getQuoteUser(productCode);
            if (quoteUser != null && quoteUser.IsSnapPriceUser) {
                ActionItem snapshotAction = new ActionItem();
                StringBuilder title = new StringBuilder();
                title.append(LanguageLabels.getLabel(language, i18n.LabelKey.SNAPSHOT_QUOTE)).append(" ").append("(").append(LanguageLabels.getLabel(language, i18n.LabelKey.QUOTA)).append(":");
                int remainingQuota = quoteUser.RemainingQuota;
                // A negative quota is shown as 0: a quota of 5 gives a title like "<snapshot>
                // (<quota>:5)", while -1 gives "(<quota>:0)".
                if (remainingQuota >= 0)
                    title.append(remainingQuota);
                else
                    title.append("0");
                snapshotAction.setTitle(title.append(")").toString());
                snapshotAction.setActionId(306);
                snapshotAction.setIconRes(R.drawable.ic_refresh);
                actions.add(snapshotAction);
            }
            action = new ActionItem();
            action.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.TELETEXT));
            action.setActionId(308);
            action.setIconRes(R.drawable.teletext);
            actions.add(action);
        }
        // The chart entry needs both the trade-context feature flag and the chart check on the
        // current activity.
        if (proxy.getTradeContext().isFeatureEnabled(80) && QuoteNavigator.canOpenChart(getActivity())) {
            action = new ActionItem();
            action.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.CHART));
            action.setActionId(302);
            action.setIconRes(R.drawable.candle_stick);
            actions.add(action);
        }
        if (StringUtils.isNotEmpty(productCode) && product != null) {
            int accountId = appContainer.getSession().getAccountId();
            int iconRes;
            // Only one of add or remove is offered, chosen from the current bookmark state, so ids
            // 304 and 305 never appear together.
            if (appContainer.getBookmarks().isBookmarked(accountId, productCode)) {
                iconRes = R.drawable.bookmark_remove;
                action = new ActionItem();
                action.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.REMOVE_BOOKMARK));
                action.setActionId(305);
            } else {
                iconRes = R.drawable.bookmark_add;
                action = new ActionItem();
                action.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.ADD_BOOKMARK));
                action.setActionId(304);
            }
            action.setIconRes(iconRes);
            actions.add(action);
            action = new ActionItem();
            action.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.PRODUCT_INFO));
            action.setActionId(301);
            action.setIconRes(R.drawable.product_detail);
            actions.add(action);
        }
        // Markets is listed only when a price portal URL is returned for the current session key.
        if (StringUtils.isNotEmpty(web.PortalUrls.getUrl(proxy, appContainer.getSession().getSessionKey(), types.WebId.WEBID_PRICE_PORTAL))) {
            ActionItem marketsAction = new ActionItem();
            marketsAction.setTitle(LanguageLabels.getLabel(language, i18n.LabelKey.MARKETS));
            marketsAction.setActionId(307);
            marketsAction.setIconRes(R.drawable.market_news);
            actions.add(marketsAction);
        }
        // Redraws the list from the refilled actions; without it the old entries would stay on
        // screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Rebuilding on each resume keeps the bookmark choice and the remaining quota current.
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
     * Only stores the code; the menu shows it on the next buildActions, such as the next onResume.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
