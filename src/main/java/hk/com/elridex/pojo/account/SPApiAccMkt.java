/*
 * An account's market settings: its base currency and an AEId string.
 */
package hk.com.elridex.pojo.account;

public class SPApiAccMkt {
    public String BaseCcy;
    public String AEId;
}
