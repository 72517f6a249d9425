/*
 * One product's quote rights for the user: the snap price flag and the remaining quota.
 */
package hk.com.elridex.pojo.price;

public class TQuoteUser {
    public String ProdCode;
    public boolean IsSnapPriceUser;
    public int RemainingQuota;
}
