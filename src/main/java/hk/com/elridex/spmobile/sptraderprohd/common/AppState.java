package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * What the screens share while the app runs: the selected toolbar menu, the count of remote
 * notifications and the main menu icon.
 */
public class AppState {
    private int selectedMenu;
    private int notificationCount;
    private int iconCode = QuickMenuHelper.ICON_PLACE_ORDER;
    private int iconCategory;

    public int getSelectedMenu() {
        return selectedMenu;
    }

    public void setSelectedMenu(int selectedMenu) {
        this.selectedMenu = selectedMenu;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void incrementNotificationCount() {
        notificationCount++;
    }

    public int getIconCode() {
        return iconCode;
    }

    public int getIconCategory() {
        return iconCategory;
    }
}
