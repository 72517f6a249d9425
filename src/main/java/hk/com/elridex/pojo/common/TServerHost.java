/*
 * One server address: a host and a port, tagged with one of four host type codes.
 */
package hk.com.elridex.pojo.common;

public class TServerHost {
    public static final short HOST_TYPE_TRADE = 1;
    public static final short HOST_TYPE_PRICE = 2;
    public static final short HOST_TYPE_TICKER = 3;
    public static final short HOST_TYPE_WEB = 4;

    public short HostType;
    public String Host;
    public int Port;
}
