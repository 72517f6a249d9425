/*
 * Picks the image of the first toolbar icon from an icon code: code 3 shows the market-news image,
 * code 4 the teletext image, and code 2 or any other code the place-order image.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.widget.ImageView;

import hk.com.fulbright.android.elridex.fbsptraderprohd.R;

/**
 * Sets the first toolbar icon, which follows the main menu's icon code.
 */
public class QuickMenuHelper {
    public static final int ICON_PLACE_ORDER = 2;
    public static final int ICON_MARKETS = 3;
    public static final int ICON_TELETEXT = 4;

    /**
     * Only iconCode decides the image, and the other arguments are not read here.
     */
    public void updateMainMenuIcon(ImageView icon, int iconCode, int iconCategory, String text, String acTradeable, String aeId, Object extra) {
        switch (iconCode) {
        case ICON_MARKETS:
            icon.setImageResource(R.drawable.market_news);
            break;
        case ICON_TELETEXT:
            icon.setImageResource(R.drawable.icon_teletext_90);
            break;
        // Falls through to default, so an unknown code such as 0 still sets the place-order image.
        case ICON_PLACE_ORDER:
        default:
            icon.setImageResource(R.drawable.ic_place_order);
            break;
        }
    }
}
