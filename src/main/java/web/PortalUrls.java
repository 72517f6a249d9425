package web;

import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import types.WebId;

public class PortalUrls {
    /**
     * The page of the web id on the connected web server, carrying the session key; "" while no
     * web server is connected.
     */
    public static String getUrl(SPNativeApiProxyWrapper proxy, String sessionKey, WebId webId) {
        TServerHost host = proxy.getServerHost(TServerHost.HOST_TYPE_WEB);
        if (host == null || host.Host == null)
            return "";
        return "http://" + host.Host + ":" + host.Port + "/" + webId.getPath() + "?sessionKey=" + (sessionKey == null ? "" : sessionKey);
    }
}
