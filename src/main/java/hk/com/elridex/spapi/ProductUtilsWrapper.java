/*
 * Product type codes 1 to 4, with a check that a code is one of them.
 */
package hk.com.elridex.spapi;

public class ProductUtilsWrapper {
    public static final int PRODUCT_TYPE_FUTURES = 1;
    public static final int PRODUCT_TYPE_OPTIONS = 2;
    public static final int PRODUCT_TYPE_STOCK = 3;
    public static final int PRODUCT_TYPE_WARRANT = 4;

    /**
     * True only for the four listed codes, so 0, 5 or a negative code gives false.
     */
    public static boolean isSupportedType(int prodType) {
        return prodType == PRODUCT_TYPE_FUTURES || prodType == PRODUCT_TYPE_OPTIONS
                || prodType == PRODUCT_TYPE_STOCK || prodType == PRODUCT_TYPE_WARRANT;
    }
}
