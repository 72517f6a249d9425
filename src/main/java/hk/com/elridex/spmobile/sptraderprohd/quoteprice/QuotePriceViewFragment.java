package hk.com.elridex.spmobile.sptraderprohd.quoteprice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.garnorix.ProductActionMenu;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SessionListener;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import i18n.LabelKey;
import i18n.LanguageLabels;
import util.ChartUtils;

/**
 * The quote of one product: its code, price and bookmark state, and an Actions button that opens
 * the product's action menu. The product is the screen's "ProductCode" extra, else the account's
 * first bookmark.
 */
public class QuotePriceViewFragment extends SPBaseFragment implements SessionListener {
    private TextView productCodeView;
    private TextView priceView;
    private TextView bookmarkView;
    private Button actionsButton;
    /** The product shown, null with none. */
    private String productCode;
    /** The product whose price feed this view holds, null with none. */
    private String subscribedCode;
    private boolean resumed;

    /** Shows each price update (a feed tick or a snapshot reply) of the shown product. */
    private final MarketDataListener priceListener = new MarketDataListener() {
        @Override
        public void onPriceUpdate(final TProduct product) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (product != null && StringUtils.equals(product.ProdCode, productCode))
                        showPrice(product);
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_price, container, false);
        productCodeView = (TextView) view.findViewById(R.id.quoteProductCode);
        priceView = (TextView) view.findViewById(R.id.quotePrice);
        bookmarkView = (TextView) view.findViewById(R.id.quoteBookmarkState);
        actionsButton = (Button) view.findViewById(R.id.quoteActionsButton);
        actionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductActionMenu menu = new ProductActionMenu((BaseActivity) getActivity(), QuotePriceViewFragment.this);
                menu.setProductCode(productCode);
                menu.getHost().show();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        productCode = StringUtils.trimToNull(getActivity().getIntent().getStringExtra("ProductCode"));
        apiApplication.getFragmentRegistry().register(this);
    }

    @Override
    public void onDestroyView() {
        apiApplication.getFragmentRegistry().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        followPrice();
    }

    public MarketDataListener getPriceListener() {
        return priceListener;
    }

    /** Redraws the product, its price and its bookmark state from the cache and the bookmarks. */
    @Override
    public void refresh() {
        int accountId = apiApplication.getSession().getAccountId();
        if (productCode == null) {
            List<String> bookmarks = apiApplication.getBookmarks().getBookmarks(accountId);
            if (!bookmarks.isEmpty())
                productCode = bookmarks.get(0);
        }
        followPrice();
        if (productCode == null) {
            productCodeView.setText(LanguageLabels.getLabel(languageId, LabelKey.NO_PRODUCT));
            bookmarkView.setText("");
            priceView.setText("");
            return;
        }
        productCodeView.setText(productCode);
        boolean bookmarked = apiApplication.getBookmarks().isBookmarked(accountId, productCode);
        bookmarkView.setText(LanguageLabels.getLabel(languageId, bookmarked ? LabelKey.BOOKMARKED : LabelKey.NOT_BOOKMARKED));
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        if (product != null)
            showPrice(product);
        else
            priceView.setText("-");
    }

    @Override
    public void refreshLabel() {
        actionsButton.setText(LanguageLabels.getLabel(languageId, LabelKey.ACTIONS));
        // A screen refresh (as after a login) redraws the quote, whose bookmark state is the account's.
        refresh();
    }

    /** The last traded price in the product's decimals, or the close before any trade. */
    private void showPrice(TProduct product) {
        double price = ChartUtils.getReferencePrice(apiProxyWrapper, product);
        priceView.setText(CommonUtilsWrapper.formatPrice(price, product.DecInPrice, product.TickSize));
    }

    /** Holds the price feed of the shown product while resumed and of none otherwise. */
    private void followPrice() {
        String code = resumed ? productCode : null;
        if (StringUtils.equals(code, subscribedCode))
            return;
        if (subscribedCode != null)
            apiProxyWrapper.unsubscribePriceFeed(subscribedCode, priceListener);
        subscribedCode = code;
        if (code != null)
            apiProxyWrapper.subscribePriceFeed(code, priceListener);
    }
}
