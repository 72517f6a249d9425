package types;

/**
 * The portal pages of the web server, each with its path.
 */
public enum WebId {
    WEBID_PRICE_PORTAL("portal/price"),
    WEBID_PRODUCT_INFO("portal/product");

    private final String path;

    WebId(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
