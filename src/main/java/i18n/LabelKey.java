/*
 * Each constant carries only its English text, which LanguageLabels returns for every language id,
 * so screens look labels up by constant rather than by string.
 */
package i18n;

/**
 * The label keys of the screens, each with its English text.
 */
public enum LabelKey {
    /**
     * Adding a constant anywhere but the end shifts the ordinal of every constant after it.
     */
    ACCOUNT_ABBR("A/C"),
    ACCOUNT_LOGIN("Account Login"),
    ACTIONS("Actions"),
    ADD_BOOKMARK("Add Bookmark"),
    BOOKMARKED("Bookmarked"),
    BUYPOWER_ABBR("B.P."),
    CANCEL("Cancel"),
    CHART("Chart"),
    CHART_DATERANGE("Range"),
    CHART_INTERVAL("Interval"),
    COMING_SOON("Coming soon"),
    CONMSG_NOTLOGIN("Not logged in"),
    CONSTATUS_CAPTION("Connection"),
    CONSTATUS_SERVER_NOT_READY("Server not ready"),
    CONSTATUS_SERVER_READY("Server ready"),
    CONSTATUS_TOTAL_LINKS("Total links"),
    CONSTATUS_VALID_LINKS("Valid links"),
    ENTER_ACCOUNT_NO("Enter the account number"),
    IMARGIN_ABBR("I.M."),
    LOGIN("Login"),
    MARKETS("Markets"),
    MENU_ACCOUNT("Account"),
    /**
     * Shares the text "Login" with LOGIN, just as TELETEXT and MENU_TELETEXT share "Teletext", so
     * each pair renders identically.
     */
    MENU_ACCOUNTLOGIN("Login"),
    MENU_OPTIONSMASTER("Options Master"),
    MENU_ORDERS("Orders"),
    MENU_POSITIONS("Positions"),
    MENU_TELETEXT("Teletext"),
    MENU_TRADES("Trades"),
    NAV("NAV"),
    NOT_BOOKMARKED("Not bookmarked"),
    NO_PRODUCT("No product"),
    OPTIONS_VALUE_ABBR("Opt. Val."),
    PLACE_ORDER("Place Order"),
    PREFERENCE("Preference"),
    PRODUCT_INFO("Product Info"),
    QUOTA("Quota"),
    REMOVE_BOOKMARK("Remove Bookmark"),
    SEARCH_PRODUCT("Search Product"),
    SNAPSHOT_QUOTE("Snapshot Quote"),
    TELETEXT("Teletext"),
    TELETEXT_HIGH("High"),
    TELETEXT_LOW("Low"),
    TELETEXT_OPEN("Open"),
    TELETEXT_PREVCLOSE("Prev. Close"),
    TOTAL_PL_ABBR("Total P/L"),
    TRANSACTION_ABBR("Trans.");

    /**
     * Set once per constant when the enum loads, and getEnglish returns it unchanged.
     */
    private final String english;

    LabelKey(String english) {
        this.english = english;
    }

    public String getEnglish() {
        return english;
    }
}
