/*
 * Draws the app's top toolbar in one of two modes, picked on each call by the "ShowMainQuickMenu"
 * preference (default true): a quick-icon strip of ten menu items, or an info mode with three menu
 * items plus three account figures. onCreateView binds the views and tags each menu item with an
 * integer menu code. The shared MenuClickListener stores the tapped code as the app's selected
 * menu and opens the matching screen. onResume and onPause add and remove the notification,
 * account and price-feed listeners as a pair. The update and refresh methods redraw labels, icons,
 * visibility and figures from app state, the trade context and the account cache.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import login.LoginPresenter;
import util.QuoteNavigator;
import i18n.LabelKey;
import i18n.LanguageLabels;

import hk.com.fulbright.android.elridex.fbsptraderprohd.R;
import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListActivity;
import hk.com.elridex.spmobile.sptraderprohd.notification.NotificationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fields are bound in onCreateView and listeners are built in onActivityCreated, so every method
 * that touches a view or listener assumes both have run.
 */
public class SPToolbarFragment extends SPBaseFragment{

    /**
     * Holds the last notification count that caused a relayout; it is read and written only by
     * onNotificationCountChanged.
     */
    private int lastNotificationCount;

    /**
     * Created in onActivityCreated, added to the notification manager in onResume and removed in
     * onPause, so counts are only tracked while the fragment is resumed.
     */
    private RemoteNotificationListener notificationListener;

    /**
     * This runs on every remote notification but only relayouts when the notification count
     * differs from the last one seen. lastNotificationCount starts at 0, so a first count of 0 triggers
     * nothing. The update is posted to the fragment's handler rather than run inside the listener
     * callback.
     */
    private void onNotificationCountChanged() {
        boolean needUpdate = false;
        if (lastNotificationCount != apiApplication.getAppState().getNotificationCount()) {
            lastNotificationCount = apiApplication.getAppState().getNotificationCount();
            needUpdate = true;
        }

        if (needUpdate) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });
        }
    }

    /**
     * In quick mode updateLayout calls requestLayout on this container, so item width changes made
     * in updateMenuVisibility are measured again.
     */
    private LinearLayout scrollViewLayout;
    private LinearLayout toolbarLayout;
    private TextView accountNoLabel;
    private TextView accountNoValue;
    private LinearLayout accountNoView;

    private LinearLayout quickIconMode;
    private LinearLayout infoMode;
    private ImageButton menuButton;
    private ImageButton menuButtonInfo;
    private FrameLayout menuFrame;
    private FrameLayout menuFrameInfo;

    /**
     * Built in onCreateView in the same order as menuItems, so quickLabels[i] is the caption of
     * menuItems[i], which carries tag i + 2.
     */
    private TextView[] quickLabels;
    private TextView quickLabel0;
    private TextView quickLabel1;
    private TextView quickLabel2;
    private TextView quickLabel3;
    private TextView quickLabel4;
    private TextView quickLabel5;
    private TextView quickLabel6;
    private TextView quickLabel7;
    private TextView quickLabel8;
    private TextView quickLabel9;

    private TextView[] infoLabels;
    private TextView infoLabel0;
    private TextView infoLabel1;
    private TextView infoLabel2;


    /**
     * Each entry's tag is its menu code: 2 to 11 for the ten quick items and 2 to 4 for the three
     * info items. Both modes therefore share codes 2, 3 and 4 and report them through the same
     * click listener.
     */
    private LinearLayout[] menuItems;
    private LinearLayout[] infoMenuItems;

    private LinearLayout menuItem0;
    private LinearLayout menuItem1;
    private LinearLayout menuItem2;
    private LinearLayout menuItem3;
    private LinearLayout menuItem4;
    private LinearLayout menuItem5;
    private LinearLayout menuItem6;
    private LinearLayout menuItem7;
    private LinearLayout menuItem8;
    private LinearLayout menuItem9;

    private LinearLayout infoMenuItem0;
    private LinearLayout infoMenuItem1;
    private LinearLayout infoMenuItem2;

    private ImageView quickIcon0;
    private ImageView quickIcon1;
    private ImageView quickIcon2;
    private ImageView quickIcon3;
    private ImageView quickIcon4;
    private ImageView quickIcon5;
    private ImageView quickIcon6;
    private ImageView quickIcon7;
    private ImageView quickIcon8;
    private ImageView quickIcon9;

    private ImageView infoIcon0;
    private ImageView infoIcon1;
    private ImageView infoIcon2;

    private TextView badgeText;
    private TextView infoBadge;

    private ImageView connectionStatusIcon;

    private TextView infoHeader0;
    private TextView infoHeader1;
    private TextView infoHeader2;

    private TextView infoValue0;
    private TextView infoValue1;
    private TextView infoValue2;

    private FrameLayout connectionStatusContainer;

    /**
     * Holds 44dp in pixels, set in onCreateView. updateMenuVisibility gives this width back to
     * items it shows and 0 to items it collapses.
     */
    private int menuItemWidth;

    /**
     * Replaced by a new dialog and presenter on each tap of the login item (code 9).
     */
    private LoginDialog loginDialog;
    private LoginPresenter loginPresenter;
    /**
     * Built with this fragment in onActivityCreated. It is then used as the account listener, the
     * proxy listener and the price-feed listener for every position key.
     */
    private AccountPositionListener accountPositionListener;

    private HorizontalScrollView horizontalScroll;

    /**
     * A tap opens the account screen only when a login id is set and its account info is cached.
     */
    private View accountInfoContainer;

    /**
     * Fills the three info-mode captions in tag order (2, 3, 4) and colours the one whose tag
     * equals the app's selected menu. It then pushes cached account figures with skipThrottle
     * true. For example, with selected menu 3, infoLabels[1] gets the selected colour and the
     * other two get black.
     */
    private void refreshInfoMenu(){
        List<String> items = new ArrayList<>();

        items.add(LanguageLabels.getLabel(languageId, LabelKey.PLACE_ORDER));

        items.add(LanguageLabels.getLabel(languageId,LabelKey.MARKETS));

        // The same options-master test chooses the slot-2 icon in onResume and the screen opened
        // by code 4 in MenuClickListener, so caption, icon and destination stay in step.
        if (apiProxyWrapper.getTradeContext().isOptionsMasterEnabled() || apiProxyWrapper.getTradeContext().isOptionsMasterAvailable())
            items.add(LanguageLabels.getLabel(languageId, LabelKey.MENU_OPTIONSMASTER));
        else
            items.add(LanguageLabels.getLabel(languageId, LabelKey.MENU_TELETEXT));

        // Colorize the selected toolbar menu item
        int lastSelected = apiApplication.getAppState().getSelectedMenu();

        // The list holds exactly three items, matching infoLabels and infoMenuItems. Adding an
        // item here without adding a view would index past the end of both arrays.
        for (int i = 0; i < items.size(); i++){
            infoLabels[i].setText(items.get(i));
            // Tags are set in onCreateView, so this is normally non-null. An untagged item keeps
            // its text but keeps its old colour.
            if (infoMenuItems[i].getTag() != null) {
                int position = (int)infoMenuItems[i].getTag();
                if (position == lastSelected)
                    infoLabels[i].setTextColor(QuoteNavigator.selectedTextColor);
                else
                    infoLabels[i].setTextColor(Color.BLACK);
            }
        }

        // A null result is handled by updateAccountValues, which shows dash placeholders.
        SPApiAccInfo accInfo  = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLoginId(),false);
        updateAccountValues( accInfo,true);
    }

    /**
     * Fills all ten quick-mode captions in the order of menuItems. Caption i belongs to tag i + 2:
     * place order is 2, markets 3, options master or teletext 4, account 5, positions 6, orders 7,
     * trades 8, account login 9, preference 10 and connection status 11.
     */
    private void refreshQuickMenuLabels() {

        // Colorize the selected toolbar menu item

        List<String> items = new ArrayList<>();
        items.add(LanguageLabels.getLabel(languageId, LabelKey.PLACE_ORDER));

        items.add(LanguageLabels.getLabel(languageId,LabelKey.MARKETS));

        // Slot 2 (code 4) gets the options-master caption when the feature is enabled or
        // available, otherwise the teletext caption, matching onResume's icon choice.
        if (apiProxyWrapper.getTradeContext().isOptionsMasterEnabled() || apiProxyWrapper.getTradeContext().isOptionsMasterAvailable())
            items.add(LanguageLabels.getLabel(languageId, LabelKey.MENU_OPTIONSMASTER));
        else
            items.add(LanguageLabels.getLabel(languageId, LabelKey.MENU_TELETEXT));

        items.add(LanguageLabels.getLabel(languageId,LabelKey.MENU_ACCOUNT));
        items.add(LanguageLabels.getLabel(languageId,LabelKey.MENU_POSITIONS));
        items.add(LanguageLabels.getLabel(languageId,LabelKey.MENU_ORDERS));
        items.add(LanguageLabels.getLabel(languageId,LabelKey.MENU_TRADES));
        items.add(LanguageLabels.getLabel(languageId,LabelKey.MENU_ACCOUNTLOGIN));
        items.add(LanguageLabels.getLabel(languageId,LabelKey.PREFERENCE));
        items.add(LanguageLabels.getLabel(languageId,LabelKey.CONSTATUS_CAPTION));

        // Compared against each item's tag below; a stale selected code just leaves every caption
        // black.
        int lastSelected = apiApplication.getAppState().getSelectedMenu();

        // Ten items for ten labels; the list length must stay equal to quickLabels.length.
        for (int i = 0; i < items.size(); i++){
            quickLabels[i].setText(items.get(i));
            if (menuItems[i].getTag() != null) {
                int position = (int)menuItems[i].getTag();
                if (position == lastSelected)
                    quickLabels[i].setTextColor(QuoteNavigator.selectedTextColor);
                else
                    quickLabels[i].setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Info-mode headers follow the same priority as updateAccountValues: NAV mode first, then
     * options-value mode, then the default. Header 0 is always buying power, so each header sits
     * above the value written for it.
     */
    private void refreshInfoPanel() {
        infoHeader0.setText(LanguageLabels.getLabel(languageId, LabelKey.BUYPOWER_ABBR));
        if (apiProxyWrapper.getTradeContext().isNavMode()) {
            infoHeader1.setText(LanguageLabels.getLabel(languageId, LabelKey.NAV));
            infoHeader2.setText(LanguageLabels.getLabel(languageId, LabelKey.TRANSACTION_ABBR));
        } else if (apiProxyWrapper.getTradeContext().isOptionsValueMode()) {
            infoHeader1.setText(LanguageLabels.getLabel(languageId, LabelKey.OPTIONS_VALUE_ABBR));
            infoHeader2.setText(LanguageLabels.getLabel(languageId, LabelKey.IMARGIN_ABBR));
        } else {
            infoHeader1.setText(LanguageLabels.getLabel(languageId, LabelKey.TOTAL_PL_ABBR));
            infoHeader2.setText(LanguageLabels.getLabel(languageId, LabelKey.IMARGIN_ABBR));
        }

        // The info-mode badge is only shown or hidden here. A count above zero shows it, and zero
        // hides it with GONE so it takes no space.
        if (apiApplication.getAppState().getNotificationCount() > 0) {
            infoBadge.setVisibility(View.VISIBLE);
        } else {
            infoBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Sets which quick items show and how wide they are. When trading is ready, items 3 to 6
     * (codes 5 to 8) show only with a login, and otherwise turn INVISIBLE at width 0; when not
     * ready they show at full width. Item 7 (login, code 9) shows only when ready, and items 8 and
     * 9 always collapse. For example, ready with no login leaves items 0, 1, 2 and 7 on screen.
     */
    private void updateMenuVisibility(boolean isTradeReady, boolean isAccountLogin) {

        // When trading is not ready this value is not used, because the else branch below sets
        // VISIBLE directly.
        int accountVisibility = View.GONE;
        if (isTradeReady) {
            accountVisibility = (isAccountLogin ? View.VISIBLE : View.INVISIBLE);
        }

        int width = menuItemWidth;
        if (isTradeReady) {
            menuItem3.setVisibility(accountVisibility);
            menuItem4.setVisibility(accountVisibility);
            menuItem5.setVisibility(accountVisibility);
            menuItem6.setVisibility(accountVisibility);
            // INVISIBLE on its own would keep the space, so the width is also zeroed to close the
            // gap in the strip.
            if (!isAccountLogin) {
                width = 0;
            }
        } else {
            menuItem3.setVisibility(View.VISIBLE);
            menuItem4.setVisibility(View.VISIBLE);
            menuItem5.setVisibility(View.VISIBLE);
            menuItem6.setVisibility(View.VISIBLE);
        }

        // These write to the existing layout params; the new widths take effect at the next layout
        // pass, which updateLayout has already requested.
        menuItem3.getLayoutParams().width = width;
        menuItem4.getLayoutParams().width = width;
        menuItem5.getLayoutParams().width = width;
        menuItem6.getLayoutParams().width = width;

        if (isTradeReady) {
            menuItem7.setVisibility(View.VISIBLE);
            menuItem7.getLayoutParams().width = menuItemWidth;
        } else {
            menuItem7.setVisibility(View.INVISIBLE);
            menuItem7.getLayoutParams().width = 0;
        }
        // Codes 10 and 11 only reach the default toast branch of the click listener, and here they
        // are never given width or visibility.
        menuItem8.setVisibility(View.INVISIBLE);
        menuItem9.setVisibility(View.INVISIBLE);
        menuItem8.getLayoutParams().width = 0;
        menuItem9.getLayoutParams().width = 0;

        // Quick-mode counterpart of the info badge in refreshInfoPanel, driven by the same count
        // test.
        if (apiApplication.getAppState().getNotificationCount() > 0) {
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws icon, layout and account number, then asks the host activity to refresh. The cast
     * requires the host activity to be a BaseActivity.
     */
    public void refreshAll() {
        updateQuickMenu();
        updateLayout();
        updateAccountNo();
        ((BaseActivity)getActivity()).refresh();
    }

    /**
     * A null account writes dashes in the primary colour and returns before the throttle, so the
     * placeholder is never dropped. Otherwise the throttle may skip the call unless skipThrottle
     * is passed through. Each value is formatted to 2 decimals with the base currency and coloured
     * by sign through getValueColor. The mode branches mirror the headers in refreshInfoPanel.
     */
    public void updateAccountValues (SPApiAccInfo accInfo,boolean skipThrottle){

        if (accInfo == null){
            // Placeholder of account bar
            infoValue0.setText("-");
            infoValue1.setText("-");
            infoValue2.setText("-");

            int numColor = QuoteNavigator.getColor(getActivity(), R.color.colorPrimary);
            infoValue0.setTextColor(numColor);
            infoValue1.setTextColor(numColor);
            infoValue2.setTextColor(numColor);

            return;
        }

        if (!getRefreshUIThrottle().shouldRefresh(200, skipThrottle)) {
            return;// throttled
        }

        // A null or empty base currency becomes "", so formatAmount still gets a string.
        String baseCcy = StringUtils.defaultIfEmpty(accInfo.AccMkt.BaseCcy, "");

        infoValue0.setText(CommonUtilsWrapper.formatAmount(accInfo.BuyingPower,2,baseCcy));
        infoValue0.setTextColor(QuoteNavigator.getValueColor(accInfo.BuyingPower));


        if (apiProxyWrapper.getTradeContext().isNavMode()) {
            infoValue1.setText(CommonUtilsWrapper.formatAmount(accInfo.NAV,2,baseCcy));
            infoValue1.setTextColor(QuoteNavigator.getValueColor(accInfo.NAV));
            infoValue2.setText(CommonUtilsWrapper.formatAmount(accInfo.TodayTrans,2,baseCcy));
            infoValue2.setTextColor(QuoteNavigator.getValueColor(accInfo.TodayTrans));
        } else if (apiProxyWrapper.getTradeContext().isOptionsValueMode()) {
            // Options value comes from the margin data rather than from accInfo. Missing margin
            // data shows 0 formatted in the base currency.
            SPApiAccMarginData accMarginData = apiProxyWrapper.getTradeContext().getAccMarginData(apiProxyWrapper.getLoginId());
            double val = accMarginData != null ? accMarginData.StockOptionValue : 0;
            infoValue1.setText(CommonUtilsWrapper.formatAmount(val,2,baseCcy));
            infoValue1.setTextColor(QuoteNavigator.getValueColor(val));
            infoValue2.setText(CommonUtilsWrapper.formatAmount(accInfo.IMargin,2,baseCcy));
            infoValue2.setTextColor(QuoteNavigator.getValueColor(accInfo.IMargin));
        } else {
            infoValue1.setText(CommonUtilsWrapper.formatAmount(accInfo.CommodityPL,2,baseCcy));
            infoValue1.setTextColor(QuoteNavigator.getValueColor(accInfo.CommodityPL));
            infoValue2.setText(CommonUtilsWrapper.formatAmount(accInfo.IMargin,2,baseCcy));
            infoValue2.setTextColor(QuoteNavigator.getValueColor(accInfo.IMargin));
        }
    }

    /**
     * Recalculates buying power and P/L for the current login before reading the cache, so the
     * figures shown reflect that recalculation rather than the last stored values.
     */
    public void refreshAccountInfo(boolean skipThrottle) {
        apiProxyWrapper.recalcBuyingPowerAndPL(apiProxyWrapper.getLoginId());
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLoginId(),false);

        updateAccountValues( accInfo,skipThrottle);
    }


    /**
     * A null or empty login id shows the not-logged-in caption in place of an account number.
     */
    public void updateAccountNo() {
        String accountNo = apiProxyWrapper.getLoginId();
        if (StringUtils.isEmpty( accountNo )) {
            accountNoValue.setText(LanguageLabels.getLabel(languageId, LabelKey.CONMSG_NOTLOGIN));
        } else {
            accountNoValue.setText(accountNo);
        }
    }

    /**
     * Red wins whenever any link is down, whatever the server state; green needs all links up and
     * the server ready; yellow means all links up but the server not ready. For example, 2 of 3
     * valid links gives red even with a ready server.
     */
    public void updateConnectionIcon() {
        ConnectionStatusInfo connectionStatus = apiProxyWrapper.getConnectionStatus();
        if (connectionStatus.getValidLinks() != connectionStatus.getTotalLinks()) {
            // show red icon
            connectionStatusIcon.setImageResource(R.drawable.redicon);
        } else if (apiProxyWrapper.isServerReady()) {
            // show green icon
            connectionStatusIcon.setImageResource(R.drawable.greenicon);
        } else {
            // show yellow icon
            connectionStatusIcon.setImageResource(R.drawable.yellowicon);
        }
    }

    /**
     * Updates only the first icon: quickIcon0 in quick mode or infoIcon0 in info mode, using the
     * stored icon code and category.
     */
    public void updateQuickMenu() {

        String acTradeable = apiProxyWrapper.getTradeContext().getAcTradeable();
        // aeId stays null unless trading is not ready, product type 170 is enabled and the account
        // info is cached.
        String aeId = null;


        boolean showQuickMenu = this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true);


        if (!apiProxyWrapper.getTradeContext().isTradeReady() && apiProxyWrapper.getTradeContext().isProductTypeEnabled(170)) {
            String accountId = apiProxyWrapper.getLoginId();
            SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(accountId, false);
            if (accInfo != null){
                aeId = accInfo.AccMkt.AEId;
            }


        }

        if (showQuickMenu)
            apiApplication.getQuickMenuHelper().updateMainMenuIcon(quickIcon0, apiApplication.getAppState().getIconCode(), apiApplication.getAppState().getIconCategory(), "", acTradeable, aeId, null);
        else
            apiApplication.getQuickMenuHelper().updateMainMenuIcon(infoIcon0, apiApplication.getAppState().getIconCode(), apiApplication.getAppState().getIconCategory(), "", acTradeable, aeId, null);

    }

    /**
     * Trade readiness and login state drive item visibility in quick mode. Info mode has no
     * variable items, so it only redraws headers and the badge.
     */
    public void updateLayout(){
        boolean isTradeReady = apiProxyWrapper.getTradeContext().isTradeReady();
        // Null and empty login ids both count as not logged in.
        boolean isAccountLogin = !StringUtils.isEmpty(apiProxyWrapper.getLoginId());

        if (this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true)) {
            scrollViewLayout.requestLayout();
            updateMenuVisibility(isTradeReady,isAccountLogin);
        } else {
            refreshInfoPanel();
        }
    }

    /**
     * This and the other subscribe/unsubscribe methods return at once in quick mode, so only info
     * mode registers the account listener and position price feeds. They are called as pairs from
     * onResume and onPause.
     */
    public void subscribeAccount() {
        if (this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true))
            return;

        apiProxyWrapper.addProxyListener(accountPositionListener);
    }

    /**
     * Subscribes the account listener to the price feed of every position key in the cached
     * position map. With no cached account nothing is subscribed.
     */
    public void subscribeAllPositions() {
        if (this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true))
            return;

        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLoginId(), false);
        if (accInfo == null) {
            return;
        }
        for (Map.Entry<String, SPApiPos> positionEntry : accInfo.getPosMap().getCacheMap().entrySet()) {
            apiProxyWrapper.subscribePriceFeed(positionEntry.getKey(), accountPositionListener);
        }
    }

    /**
     * Single-key version of subscribeAllPositions, with the same quick-mode early return.
     */
    public void subscribePosition(String posKey) {
        if (this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true))
            return;

        apiProxyWrapper.subscribePriceFeed(posKey, accountPositionListener);
    }

    public void unsubscribeAccount() {
        if (this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true))
            return;

        apiProxyWrapper.removeProxyListener(accountPositionListener);
    }

    /**
     * Walks the position cache at the time of the call, so it unsubscribes the keys present then.
     */
    public void unsubscribeAllPositions() {
        if (this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true))
            return;

        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLoginId(), false);
        if (accInfo == null) {
            return;
        }
        for (Map.Entry<String, SPApiPos> positionEntry : accInfo.getPosMap().getCacheMap().entrySet()) {
            apiProxyWrapper.unsubscribePriceFeed(positionEntry.getKey(), accountPositionListener);
        }
    }


    /**
     * Runs after onCreateView, so all views are bound when listeners are attached here. It creates
     * both listeners before onResume registers them and registers the fragment with the registry,
     * which onDestroyView undoes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        notificationListener = new RemoteNotificationListener();

        updateQuickMenu();

        apiApplication.getFragmentRegistry().register(this);

        accountPositionListener = new AccountPositionListener(this);

        // Shown until onResume calls updateAccountNo with the real login id.
        accountNoValue.setText(LanguageLabels.getLabel(languageId, LabelKey.CONMSG_NOTLOGIN));

        // Listen to menu actions
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });

        menuFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });

        menuButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });

        menuFrameInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Ignores taps with no login id or no cached account info. Otherwise it opens the account
        // screen directly, without changing the selected menu.
        accountInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(apiProxyWrapper.getLoginId())) {
                    return;
                }

                SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLoginId(),false);
                if (accInfo == null) {
                    return;
                }

                QuoteNavigator.openAccount(getActivity());
            }
        });

        // Opens the connection list behind the red, yellow or green status icon.
        connectionStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ConnectionsStatusListActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Converts 44dp to pixels with the screen density; for example, a density of 2.0 gives 88
     * pixels. It then binds every view, builds the index arrays and tags each menu item with its
     * code.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        menuItemWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()); // 44dp

        View view = inflater.inflate(R.layout.fragment_sptoolbar, container, false);

        quickIconMode = (LinearLayout)view.findViewById(R.id.toolbarQuickIconMode);
        infoMode = (LinearLayout)view.findViewById(R.id.toolbarInfoMode);

        toolbarLayout = (LinearLayout)view.findViewById(R.id.toolbarLinearLayout);
        scrollViewLayout = (LinearLayout)view.findViewById(R.id.scrollViewLinearLayout);

        menuButton = (ImageButton)view.findViewById(R.id.imageButtonMenu);
        menuFrame = (FrameLayout)view.findViewById(R.id.frameLayoutMenu);

        badgeText = (TextView) view.findViewById(R.id.badgeIcon);

        menuButtonInfo = (ImageButton)view.findViewById(R.id.imageButtonMenuInfoMode);
        menuFrameInfo = (FrameLayout)view.findViewById(R.id.frameLayoutMenuInfoMode);

        infoBadge =  (TextView)view.findViewById(R.id.infoBadgeIcon);

        accountNoView = (LinearLayout) view.findViewById(R.id.accountNoView);

        horizontalScroll = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);

        menuItem0 = (LinearLayout)view.findViewById(R.id.menuView0);
        menuItem1 = (LinearLayout)view.findViewById(R.id.menuView1);
        menuItem2 = (LinearLayout)view.findViewById(R.id.menuView2);
        menuItem3 = (LinearLayout)view.findViewById(R.id.menuView3);
        menuItem4 = (LinearLayout)view.findViewById(R.id.menuView4);
        menuItem5 = (LinearLayout)view.findViewById(R.id.menuView5);
        menuItem6 = (LinearLayout)view.findViewById(R.id.menuView6);
        menuItem7 = (LinearLayout)view.findViewById(R.id.menuView7);
        menuItem8 = (LinearLayout)view.findViewById(R.id.menuView8);
        menuItem9 = (LinearLayout)view.findViewById(R.id.menuView9);

        infoMenuItem0 = (LinearLayout)view.findViewById(R.id.menuView0InfoMode);
        infoMenuItem1 = (LinearLayout)view.findViewById(R.id.menuView1InfoMode);
        infoMenuItem2 = (LinearLayout)view.findViewById(R.id.menuView2InfoMode);


        quickIcon0 = (ImageView)view.findViewById(R.id.imageView0);
        quickIcon1 = (ImageView)view.findViewById(R.id.imageView1);
        quickIcon2 = (ImageView)view.findViewById(R.id.imageView2);
        quickIcon3 = (ImageView)view.findViewById(R.id.imageView3);
        quickIcon4 = (ImageView)view.findViewById(R.id.imageView4);
        quickIcon5 = (ImageView)view.findViewById(R.id.imageView5);
        quickIcon6 = (ImageView)view.findViewById(R.id.imageView6);
        quickIcon7 = (ImageView)view.findViewById(R.id.imageView7);
        quickIcon8 = (ImageView)view.findViewById(R.id.imageView8);
        quickIcon9 = (ImageView)view.findViewById(R.id.imageView9);

        infoIcon0 = (ImageView)view.findViewById(R.id.imageView0InfoMode);
        infoIcon1 = (ImageView)view.findViewById(R.id.imageView1InfoMode);
        infoIcon2 = (ImageView)view.findViewById(R.id.imageView2InfoMode);

        quickLabel0 = (TextView)view.findViewById(R.id.textView0);
        quickLabel1 = (TextView)view.findViewById(R.id.textView1);
        quickLabel2 = (TextView)view.findViewById(R.id.textView2);
        quickLabel3 = (TextView)view.findViewById(R.id.textView3);
        quickLabel4 = (TextView)view.findViewById(R.id.textView4);
        quickLabel5 = (TextView)view.findViewById(R.id.textView5);
        quickLabel6 = (TextView)view.findViewById(R.id.textView6);
        quickLabel7 = (TextView)view.findViewById(R.id.textView7);
        quickLabel8 = (TextView)view.findViewById(R.id.textView8);
        quickLabel9 = (TextView)view.findViewById(R.id.textView9);

        infoLabel0 = (TextView)view.findViewById(R.id.textView0InfoMode);
        infoLabel1 = (TextView)view.findViewById(R.id.textView1InfoMode);
        infoLabel2 = (TextView)view.findViewById(R.id.textView2InfoMode);

        accountNoLabel = (TextView) view.findViewById(R.id.textViewAccNoLabel);
        accountNoValue = (TextView) view.findViewById(R.id.textViewAccNoVal);

        infoHeader0 = (TextView) view.findViewById(R.id.textViewInfo0Header);
        infoHeader1 = (TextView) view.findViewById(R.id.textViewInfo1Header);
        infoHeader2 = (TextView) view.findViewById(R.id.textViewInfo2Header);

        infoValue0 = (TextView) view.findViewById(R.id.textViewInfo0Value);
        infoValue1 = (TextView) view.findViewById(R.id.textViewInfo1Value);
        infoValue2 = (TextView) view.findViewById(R.id.textViewInfo2Value);

        connectionStatusContainer = (FrameLayout)view.findViewById(R.id.connectionStatusIconContainer);

        connectionStatusIcon = (ImageView)view.findViewById(R.id.imageViewConnectionStatus);

        accountInfoContainer = (View)view.findViewById(R.id.accountInfoContainer);

        // Array order fixes the index-to-code mapping used by refreshQuickMenuLabels and
        // updateMenuVisibility.
        menuItems = new LinearLayout[] { menuItem0, menuItem1, menuItem2, menuItem3, menuItem4,menuItem5,menuItem6, menuItem7, menuItem8, menuItem9 };

        quickLabels = new TextView[] { quickLabel0, quickLabel1, quickLabel2, quickLabel3, quickLabel4, quickLabel5, quickLabel6, quickLabel7, quickLabel8, quickLabel9};

        // menuItems[i] gets code i + 2; for example, menuItems[7] gets 9, the login item in
        // MenuClickListener.
        final int[] menuPosition = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

        // One listener instance serves all thirteen items and tells them apart only by tag.
        MenuClickListener menuClickListener = new MenuClickListener();

        for (int i = 0; i < menuPosition.length; i++) {
            menuItems[i].setTag(menuPosition[i]);
            menuItems[i].setOnClickListener(menuClickListener);
        }

        infoMenuItems = new LinearLayout[] { infoMenuItem0, infoMenuItem1, infoMenuItem2 };
        infoLabels = new TextView[]{infoLabel0, infoLabel1, infoLabel2};

        // Info items reuse codes 2 to 4, so selecting place order in either mode colours the
        // matching caption in both.
        final int[] infoMenuPosition = {2, 3, 4};
        for (int i = 0; i < infoMenuPosition.length; i++) {
            infoMenuItems[i].setTag(infoMenuPosition[i]);
            infoMenuItems[i].setOnClickListener(menuClickListener);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is torn down, undoing the register call in onActivityCreated.
        apiApplication.getFragmentRegistry().unregister(this);

        super.onDestroyView();
    }

    /**
     * Undoes onResume: stops notification updates, drops position price feeds and the proxy
     * listener, then removes the account listener.
     */
    @Override
    public void onPause() {
        super.onPause();

        apiApplication.getNotificationManager().removeListener(notificationListener);

        unsubscribeAllPositions();
        unsubscribeAccount();
        apiProxyWrapper.removeAccountListener(accountPositionListener);
    }

    /**
     * Registers listeners first and then redraws. It switches between modes by visibility, sets
     * the slot-2 icons, updates layout, account number and connection icon, and finally subscribes
     * position feeds and the account listener, which in quick mode returns at once.
     */
    @Override
    public void onResume() {
        super.onResume();

        apiApplication.getNotificationManager().addListener(notificationListener);
        apiProxyWrapper.addAccountListener(accountPositionListener);

        if(this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true)) {
            quickIconMode.setVisibility(View.VISIBLE);
            infoMode.setVisibility(View.GONE);
        }else{
            quickIconMode.setVisibility(View.GONE);
            infoMode.setVisibility(View.VISIBLE);

        }
        // Codes 2 and 5 are place order and account in MenuClickListener. This method only hides
        // the account number view for them and never shows it again.
        if (apiApplication.getAppState().getSelectedMenu() == 2 || apiApplication.getAppState().getSelectedMenu() == 5) {
            accountNoView.setVisibility(View.GONE);

        }


        // Same condition as the slot-2 caption and the code-4 destination, applied to the icons of
        // both modes.
        if (apiProxyWrapper.getTradeContext().isOptionsMasterEnabled() || (apiProxyWrapper.getTradeContext().isOptionsMasterAvailable())){
            quickIcon2.setImageResource(R.drawable.options_master);
            infoIcon2.setImageResource(R.drawable.options_master);
        }else{
            quickIcon2.setImageResource(R.drawable.icon_teletext_90);
            infoIcon2.setImageResource(R.drawable.icon_teletext_90);
        }

        updateLayout();

        updateAccountNo();

        updateConnectionIcon();

        subscribeAllPositions();
        subscribeAccount();
    }

    /**
     * Captions are refreshed only for the mode now shown; the account-number label is set in both.
     */
    @Override
    public void refreshLabel() {
        if(this.apiApplication.getPreferences().getBoolean("ShowMainQuickMenu", true)) {
            refreshQuickMenuLabels();
        }else{
            this.refreshInfoMenu();
        }
        accountNoLabel.setText(LanguageLabels.getLabel(languageId, LabelKey.ACCOUNT_ABBR));
    }

    /**
     * Reads the tapped item's code, ignores a repeat tap on the current selection except for
     * login, and stores the new selection before acting. For example, tapping markets (3) while 2
     * is selected sets 3 and posts openMarkets.
     */
    class MenuClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // Every view using this listener got an Integer tag in onCreateView, so the unboxing
            // cast succeeds.
            int selectedMenu = (int)v.getTag();

            // The login item reopens its dialog even when already selected
            if (selectedMenu == apiApplication.getAppState().getSelectedMenu() && selectedMenu != 9)
                return;

            // Stored before the switch, so even the default toast branch changes the selection and
            // the colouring on the next label refresh.
            apiApplication.getAppState().setSelectedMenu(selectedMenu);
            switch (selectedMenu) {
                case 2:
                    // Navigation is posted to the fragment handler rather than run inside the
                    // click callback.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            QuoteNavigator.openPlaceOrder(getActivity(), false);
                        }
                    });
                    break;
                case 3:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            QuoteNavigator.openMarkets(getSpActivity(), apiProxyWrapper, apiApplication, null);

                        }
                    });
                    break;
                case 4:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Decided when the runnable runs, using the same test as the code-4
                            // caption and icon.
                            if (apiProxyWrapper.getTradeContext().isOptionsMasterEnabled() || apiProxyWrapper.getTradeContext().isOptionsMasterAvailable()) {
                                QuoteNavigator.openOptionsMaster(getActivity(), null);
                            } else {
                                QuoteNavigator.openTeletext(getActivity(), null);
                            }
                        }
                    });
                    break;
                case 5:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            QuoteNavigator.openAccount(getActivity());
                        }
                    });
                    break;
                case 6:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            QuoteNavigator.openPositions(getActivity());
                        }
                    });
                    break;

                case 7:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            QuoteNavigator.openOrders(getActivity());
                        }
                    });
                    break;
                case 8:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            QuoteNavigator.openTrades(getActivity());
                        }
                    });
                    break;
                case 9:
                    // A fresh dialog and presenter are built on each tap. The presenter gets the
                    // dialog and the proxy wrapper, and setPositiveAction makes the login button
                    // call the presenter before the dialog is shown.
                    loginDialog = new LoginDialog(getActivity(), getView(), languageId, LanguageLabels.getLabel(languageId, LabelKey.ACCOUNT_LOGIN), LanguageLabels.getLabel(languageId, LabelKey.ENTER_ACCOUNT_NO));
                    loginPresenter = new LoginPresenter(getActivity(), loginDialog, getApiProxyWrapper());

                    loginDialog.setPositiveAction(LanguageLabels.getLabel(languageId, LabelKey.LOGIN), loginPresenter);
                    loginDialog.show();
                break;

                // Reached by codes 10 and 11, which updateMenuVisibility keeps hidden.
                default:
                    QuoteNavigator.showToast(getActivity(),languageId,LanguageLabels.getLabel(languageId, LabelKey.COMING_SOON));
                    break;
            }
        }
    }


    /**
     * Relays each remote notification to onNotificationCountChanged, which relayouts only when the
     * count differs from the last one seen.
     */
    public class RemoteNotificationListener implements NotificationListener {

        @Override
        public void onRemoteNotificationReceived() {
            onNotificationCountChanged();
        }
    }
}
