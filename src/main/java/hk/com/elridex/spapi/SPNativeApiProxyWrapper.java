package hk.com.elridex.spapi;

import hk.com.elridex.dto.auth.KeyPair;
import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.listener.TickerDataListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
import hk.com.elridex.spapi.listener.TradingAdminEventListener;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.CacheHolder;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SPNativeApiProxyWrapper {
    public final String logTag = getClass().getName();
    private static boolean loaded = false;
    private final long nativeHandle;
    private String loginId;
    private CacheHolder cacheHolder = new CacheHolder();
    private boolean tradingEnabled = true;
    private boolean autoReconnect = true;
    private TradeContextWrapper tradeContext;
    private final boolean allocated;
    private static SPNativeApiProxyWrapper instance;
    private String lastAccount;
    
    private native long alloc();
    private native void dealloc(long nativeHandle);
    
    private native void addAccountDataListener(long nativeHandle, AccountDataListener listener, long callbackId);
    private native void removeAccountDataEventListener(long nativeHandle, AccountDataListener listener, long callbackId);
    public void addAccountListener(AccountDataListener listener) {
        addAccountDataListener(nativeHandle, listener, 0);
    }
    public void removeAccountListener(AccountDataListener listener) {
        removeAccountDataEventListener(nativeHandle, listener, 0);
    }
    
    private native void addOrderEventListener(long nativeHandle, OrderEventListener listener, long callbackId);
    private native void removeOrderEventListener(long nativeHandle, OrderEventListener listener, long callbackId);
    public void addOrderListener(OrderEventListener listener) {
        addOrderEventListener(nativeHandle, listener, 0);
    }
    public void removeOrderListener(OrderEventListener listener) {
        removeOrderEventListener(nativeHandle, listener, 0);
    }

    private native void addTradeEventListener(long nativeHandle, TradeEventListener listener, long callbackId);
    private native void removeTradeEventListener(long nativeHandle, TradeEventListener listener, long callbackId);
    public void addTradeListener(TradeEventListener listener) {
        addTradeEventListener(nativeHandle, listener, 0);
    }
    public void removeTradeListener(TradeEventListener listener) {
        removeTradeEventListener(nativeHandle, listener, 0);
    }
    
    private native void subscribePrice(long nativeHandle, String symbol, MarketDataListener listener);
    private native void unsubscribePrice(long nativeHandle, String symbol, MarketDataListener listener, long callbackId);
    private native void getSnapPrice(long nativeHandle, String symbol, boolean eodFlag, boolean snapExpiryFlag, MarketDataListener listener);
    
    private native void subscribeTicker(long nativeHandle, String symbol, TickerDataListener listener);
    private native void unsubscribeTicker(long nativeHandle, String symbol, TickerDataListener listener);
    
    private native void addSPNativeApiProxyEventListener(long nativeHandle, SPNativeApiProxyEventListener listener, long callbackId);
    private native void removeSPNativeApiProxyEventListener(long nativeHandle, SPNativeApiProxyEventListener listener, long callbackId);
    public void addProxyListener(SPNativeApiProxyEventListener listener) {
        addSPNativeApiProxyEventListener(nativeHandle, listener, 0);
    }
    public void removeProxyListener(SPNativeApiProxyEventListener listener) {
        removeSPNativeApiProxyEventListener(nativeHandle, listener, 0);
    }
    
    private native void addTradingAdminEventListener(long nativeHandle, TradingAdminEventListener listener, long callbackId);
    private native void removeTradingAdminEventListener(long nativeHandle, TradingAdminEventListener listener, long callbackId);
    public void addAdminListener(TradingAdminEventListener listener) {
        addTradingAdminEventListener(nativeHandle, listener, 0);
    }
    public void removeAdminListener(TradingAdminEventListener listener) {
        removeTradingAdminEventListener(nativeHandle, listener, 0);
    }
    
    private native void sendIdleTimeUpdateRequest(long nativeHandle);
    private native void startIdleTimeUpdateScheduleTask(long nativeHandle);
    public void requestIdleTimeUpdate() { sendIdleTimeUpdateRequest(nativeHandle); }
    public void startIdleTimeUpdate() { startIdleTimeUpdateScheduleTask(nativeHandle); }
    
    private native void sendMaxMarginChangeRequest(long nativeHandle, String acctCode, double maxMargin);
    public void requestMaxMarginChange(String acctCode, double maxMargin) { sendMaxMarginChangeRequest(nativeHandle, acctCode, maxMargin); }

    private native void sendMaxLoanLimitChangeRequest(long nativeHandle, String acctCode, double loanLimit);
    public void requestMaxLoanLimitChange(String acctCode, double loanLimit) { sendMaxLoanLimitChangeRequest(nativeHandle, acctCode, loanLimit); }
    
    private native void sendCreditLimitChangeRequest(long nativeHandle, String acctCode, double creditLimit);
    public void requestCreditLimitChange(String acctCode, double creditLimit) { sendCreditLimitChangeRequest(nativeHandle, acctCode, creditLimit); }
    
    private native void sendTradingLimitChangeRequest(long nativeHandle, String acctCode, double amount);
    public void requestTradingLimitChange(String acctCode, double amount) { sendTradingLimitChangeRequest(nativeHandle, acctCode, amount); }
    
    private native void addInactiveOrder(long nativeHandle, SPApiOrder apiOrder);
    private native void activateAllOrders(long nativeHandle, String acctCode);
    /**
     * It is used to queue an inactive order.
     */
    public void queueInactiveOrder(SPApiOrder apiOrder) { addInactiveOrder(nativeHandle, apiOrder); }
    /**
     * It is used to activate all inactive orders of a certain account.
     */
    public void activateAll(String acctCode) { activateAllOrders(nativeHandle, acctCode); }
    
    private native void activateOrderBy(long nativeHandle, String acctCode, int instNo);
    private native void inactivateAllOrders(long nativeHandle, String acctCode);
    private native void inactivateOrderBy(long nativeHandle, String acctCode, int instNo);
    /**
     * It is used to activate inactive orders of a certain account and instrument.
     */
    public void activateOrdersBy(String acctCode, int instNo) { activateOrderBy(nativeHandle, acctCode, instNo); }
    /**
     * It is used to inactivate all active orders of a certain account.
     */
    public void deactivateAllOrders(String acctCode) { inactivateAllOrders(nativeHandle, acctCode); }
    /**
     * It is used to inactivate all active orders of a certain account and instrument.
     */
    public void deactivateOrdersBy(String acctCode, int instNo) { inactivateOrderBy(nativeHandle, acctCode, instNo); }
    
    private native void deleteAllOrders(long nativeHandle, String acctCode);
    private native void deleteOrderBy(long nativeHandle, String acctCode, int instNo, String clientOrderId, String exchOrderNo);
    /**
     * It is used to delete all orders of a certain account.
     */
    public void removeAllOrders(String acctCode) { deleteAllOrders(nativeHandle, acctCode); }
    /**
     * It is used to delete orders of a certain account and instrument.
     */
    public void removeOrdersBy(String acctCode, int instNo, String clientOrderId, String exchOrderNo) { 
        exchOrderNo = StringUtils.defaultIfEmpty(exchOrderNo, "");
        deleteOrderBy(nativeHandle, acctCode, instNo, clientOrderId, exchOrderNo); 
    }
    
    private native KeyPair generateKeyPair(long nativeHandle);
    public KeyPair generateKeys() {
        return generateKeyPair(nativeHandle);
    }
	
	private native void setCacheHolderRef(long nativeHandle, CacheHolder cacheHolder);
    
    private native void init(long nativeHandle, String serverFingerprint, boolean isAppvPlatform, double maxMargin,
                            double creditLimit, double tradingLimit);
    public void init(String serverFingerprint, boolean isAppvPlatform, double maxMargin,
                            double creditLimit, double tradingLimit) {
        SPLog.d(logTag, "init");
        init(nativeHandle, serverFingerprint, isAppvPlatform, maxMargin, creditLimit, tradingLimit);
    }
	private native void setToken(long nativeHandle,String token);
    public void setToken(String token) {
        setToken(nativeHandle, token);
    }

    private native void setHostInfo(long nativeHandle, ArrayList<TServerHost> serverList, boolean flag);
    public void setHostInfo(ArrayList serverList, boolean flag) {
        setHostInfo(nativeHandle, serverList, flag);
    }
    
    private native int verifyTServer(long nativeHandle, String fingerprint);
    public int verifyTServer(String fingerprint) {
        SPLog.d(logTag, "SPNativeApiProxyWrapper: verifyTServer fingerprint=" + fingerprint);
        return verifyTServer(nativeHandle, fingerprint);
    }
    private native TServerHost getConnectedServerHost(long nativeHandle, short hostType);
    public TServerHost getServerHost(int hostType) {
        return getConnectedServerHost((short)hostType);
    }
    public TServerHost getConnectedServerHost(short hostType) {
        return getConnectedServerHost(nativeHandle, hostType);
    }
    
    private native void overridePServerQuotePriceHostList(long nativeHandle, ArrayList<TServerHost> serverList, int index);
    public void overrideQuotePriceHosts(ArrayList serverList, int index) {
        overridePServerQuotePriceHostList(nativeHandle, serverList, index);
    }

    private native void overridePServerTickerHostList(long nativeHandle, ArrayList<TServerHost> serverList, int index);
    public void overrideTickerHosts(ArrayList serverList, int index) {
        overridePServerTickerHostList(nativeHandle, serverList, index);
    }
    public void subscribeQuote(String productCode, MarketDataListener listener, boolean snapshotAllowed, boolean allowOutOfSession, boolean loginByEquity) {
        if (StringUtils.isEmpty(productCode))
            return;
        
        if (isSpecialPriceMode(productCode)) {
            if (loginByEquity) {
                snapshotAllowed = getTradeContext().isSnapPriceAllowed() && allowOutOfSession;
            }
            requestSnapPrice(productCode, snapshotAllowed, listener);
        } else {
            subscribePriceFeed(productCode, listener);
            if (snapshotAllowed && loginByEquity)
            {
                boolean snapPriceFlag = getTradeContext().isSnapPriceAllowed() && allowOutOfSession;
                requestSnapPrice(productCode, snapPriceFlag, listener);
            }
        }
    }
    
    public void subscribePriceFeed(String productCode, MarketDataListener listener) {
        if (StringUtils.isEmpty(productCode))
            return;
        
        subscribePrice(nativeHandle, productCode, listener);
    }
    
    public void unsubscribePriceFeed(String productCode, MarketDataListener listener) {
        if (StringUtils.isEmpty(productCode))
            return;
        
        unsubscribePrice(nativeHandle, productCode, listener, 0);
    }
    
    public void subscribeTickerFeed(String productCode, TickerDataListener listener) {
        if (StringUtils.isEmpty(productCode))
            return;
        
        subscribeTicker(nativeHandle, productCode, listener);
    }
   
    public void unsubscribeTickerFeed(String productCode, TickerDataListener listener) {
        if (StringUtils.isEmpty(productCode))
            return;
        
        unsubscribeTicker(nativeHandle, productCode, listener);
    }

    public void requestSnapPrice(String productCode, boolean eodFlag, MarketDataListener listener) {
        boolean snapExpiredFlag = false;
        requestSnapPriceWithFlags(productCode, eodFlag, snapExpiredFlag, listener);
    }
    public void requestSnapPriceWithFlags(String productCode, boolean eodFlag, boolean snapExpiredFlag, MarketDataListener listener) {
        if (StringUtils.isEmpty(productCode))
            return;
        
        getSnapPrice(nativeHandle, productCode, eodFlag, snapExpiredFlag, listener);
    }
    
    private native boolean switchPServerQuotePrice(long nativeHandle, String productCode, int targetServerId);
    private native boolean switchPServerQuotePrice(long nativeHandle, boolean forceMainServer);
    private native void resetPServerQuotePriceHostList(long nativeHandle);
    private native boolean switchPServerTicker(long nativeHandle, String productCode, int targetServerId);
    private native boolean switchPServerTicker(long nativeHandle, boolean forceMainServer);
    private native void resetPServerTickerHostList(long nativeHandle);
    private native double getQtyDisplayFactorByProductCode(long nativeHandle, String productCode);
    private native double getQtyDisplayFactorByInstrumentCode(long nativeHandle, String instrumentCode);
    private native double getQtyDisplayMultiplierByProductCode(long nativeHandle, String productCode);
    private native String getRestApiKey(long nativeHandle);
    private native int getLanguageId(long nativeHandle);
    public types.Language getLanguage() { return types.Language.fromId(getLanguageId(nativeHandle)); }
    private native String getChartKey(long nativeHandle);

    public boolean switchPServerQuotePrice(String productCode, int targetServerId) {
        return switchPServerQuotePrice(nativeHandle, productCode, targetServerId);
    }
    public boolean switchPServerQuotePrice(boolean forceMainServer) {
        return switchPServerQuotePrice(nativeHandle, forceMainServer);
    }
    public void resetPServerQuotePriceHostList() {
        resetPServerQuotePriceHostList(nativeHandle);
    }
    public boolean switchPServerTicker(String productCode, int targetServerId) {
        return switchPServerTicker(nativeHandle, productCode, targetServerId);
    }
    public boolean switchPServerTicker(boolean forceMainServer) {
        return switchPServerTicker(nativeHandle, forceMainServer);
    }
    public void resetPServerTickerHostList() {
        resetPServerTickerHostList(nativeHandle);
    }
    public double getQtyDisplayFactorByProductCode(String productCode) {
        return getQtyDisplayFactorByProductCode(nativeHandle, productCode);
    }
    public double getQtyDisplayFactorByInstrumentCode(String instrumentCode) {
        return getQtyDisplayFactorByInstrumentCode(nativeHandle, instrumentCode);
    }
    public double getQtyDisplayMultiplierByProductCode(String productCode) {
        return getQtyDisplayMultiplierByProductCode(nativeHandle, productCode);
    }
    public String getRestApiKey() {
        return getRestApiKey(nativeHandle);
    }
    
    private native void setLoginInfo(long nativeHandle, String username, String loginAccessToken);
    public void setLoginInfo(String username, String loginAccessToken) {
        setLoginInfo(nativeHandle, username, loginAccessToken);
    }
    private native void removeDeviceAccessRight(long nativeHandle, int registered);
    private native void removeDeviceAccessRight(long nativeHandle, int registered, String denialMsg);
    private native void queryAuthenticatedDeviceList(long nativeHandle); 
    public void queryAuthenticatedDeviceList() {
        queryAuthenticatedDeviceList(nativeHandle);
    }
    
    private native void accountLogin(long nativeHandle, String acctCode);
    
    public void login(String acctCode) {
        accountLogin(nativeHandle, acctCode);
    }

    public void logout(String acctCode) {
        accountLogout(nativeHandle, acctCode);
    }
    
    private native void recalcBuyingPowerAndPL(long nativeHandle, String acctCode);
    public void recalcBuyingPowerAndPL(String acctCode) {
        if (StringUtils.isEmpty(acctCode))
            return;
        recalcBuyingPowerAndPL(nativeHandle, acctCode);
    }
    private native void setDeviceInfo(long nativeHandle, String deviceSerialNo, String deviceInfo);
    public void setDeviceInfo(String deviceSerialNo, String deviceInfo) {
        if (StringUtils.isEmpty(deviceSerialNo))
            return;
        if (StringUtils.isEmpty(deviceInfo))
            return;
        SPLog.d(logTag, "deviceSerialNo: " + deviceSerialNo + ", deviceInfo: " + deviceInfo);
        setDeviceInfo(nativeHandle, deviceSerialNo, deviceInfo);
    }
    private native void accountLogout(long nativeHandle, String acctCode);
    private native void logoutAll(long nativeHandle);
    public void logoutAll() {
        logoutAll(nativeHandle);
    }
    private native void updateLastTouchTime(long nativeHandle);
    public void updateLastTouchTime() {
        updateLastTouchTime(nativeHandle);
    }

    private native boolean connectTServer(long nativeHandle, boolean isResume, boolean forceMainServer, boolean areFingerprintsVerified, int hostIndex);
    private native void resetTServerLoadBalanceTrialCount(long nativeHandle);
    public void resetTServerLoadBalanceTrialCount() {
        resetTServerLoadBalanceTrialCount(nativeHandle);
    }
    
    private native void sendUserChallengeAnswerRequest(long nativeHandle, long referenceNo, int timeoutInSec, char skipFlag, String responseData, char responseType, int responseDataSize);
    private native void sendUserChallengeAnswerRequestWithSignature(long nativeHandle, long referenceNo, int timeoutInSec, char skipFlag, String responseData, char responseType, int responseDataSize, String deviceSelectedIdentityScheme, String deviceSignedResponse);
    private native void sendUserChallengeRequest(long nativeHandle, int regToBePass);
    private native void addOrder(long nativeHandle, SPApiOrder order);
    private native void addOrderForApproval(long nativeHandle, SPApiOrder order, int minNumOfMaker, long orderGroupSeq, int totalNumOfMaker, double checkerLimit, String limitCcy);
    private native void changeOrder(long nativeHandle, SPApiOrder order, double pricePov, double volPov);
    private native void changePassword(long nativeHandle, String oldPass, String pass);

    private native void sendQuoteRequest(long nativeHandle, String prodCode, double apiQid, char side);

    private native double calculateImpliedVolatility(long nativeHandle, char side, double strikePrice, double daysToExpiry, double underlyingPrice, double interestRate, double optionPrice, double dividendYield);
    public double calculateImpliedVolatility(char side, double strikePrice, double daysToExpiry, double underlyingPrice, double interestRate, double optionPrice, double dividendYield) {
        return calculateImpliedVolatility(nativeHandle, side, strikePrice, daysToExpiry, underlyingPrice, interestRate, optionPrice, dividendYield);
    }
    private native void calculateEuropeanOptionsGreeks(long nativeHandle, char side, double strikePrice, double daysToExpiry, double volatility, double underlyingPrice, double interestRate, double dividendYield, double stepSize,
            double dayCount, double daysInAYear, OptionsGreeks o);
    // The result is written into the cached greeks entry of the product
    public OptionsGreeks calculateEuropeanOptionsGreeks(String productCode, char side, double strikePrice, double daysToExpiry, double volatility, double underlyingPrice, double interestRate, double dividendYield, double stepSize,
            double dayCount, double daysInAYear) {
        OptionsGreeks greeks = cacheHolder.getOptionsMasterCache().getOrCreate(productCode);
        calculateEuropeanOptionsGreeks(nativeHandle, side, strikePrice, daysToExpiry, volatility, underlyingPrice, interestRate, dividendYield, stepSize, dayCount, daysInAYear, greeks);
        return greeks;
    }
    
    private SPNativeApiProxyWrapper() {
        SPLog.d(logTag, "alloc");
        nativeHandle = alloc();
        tradeContext = new TradeContextWrapper(nativeHandle);
        setCacheHolderRef(nativeHandle, cacheHolder);
        allocated = true;
    }
    
    public String fetchChartKey() {
        return getChartKey(nativeHandle);
    }
    public String signText(String textToSign,String signingIdentityScheme) {
    	 return signMessage(nativeHandle,textToSign,signingIdentityScheme);
    }
    
    
    private native String signMessage(long nativeHandle,String textToSign,String signingIdentityScheme);
    private native String encryptLocal(long nativeHandle, String localKey, String str, long passwordSeqNo);
    private native String encryptFinal(long nativeHandle, String str, String localKeyType, long len, long height);
    private native String generateClientTotp(long nativeHandle, String tag1, int tag2, int i);

    public String encryptLocal(String localKey, String str, long passwordSeqNo) {
        return encryptLocal(nativeHandle, localKey, str, passwordSeqNo);
    }

    public String encryptFinal(String str, String localKeyType, long len, long height) {
        return encryptFinal(nativeHandle, str, localKeyType, len, height);
    }

    public String generateClientTotp(String tag1, int tag2, int i) {
        return generateClientTotp(nativeHandle, tag1, tag2, i);
    }
    
    public void revokeDevice(int refId) {
        removeDeviceAccessRight(nativeHandle, refId);
    }
    
    public void revokeDeviceWithInfo(int refId, String accessId) {
        removeDeviceAccessRight(nativeHandle, refId, accessId);
    }
    
    public boolean connectServer(boolean isResume, boolean forceMainServer, int hostIndex) {
        autoReconnect = false;
        return connectTServer(nativeHandle, isResume, forceMainServer, false, hostIndex);
    }
    
    public void answerUserChallenge(long referenceNo, int timeoutInSec, char skipFlag, String responseData, char responseType, int responseDataSize) {
        sendUserChallengeAnswerRequest(nativeHandle, referenceNo, timeoutInSec, skipFlag, responseData, responseType, responseDataSize);
    }
    
    public void answerUserChallengeSigned(long referenceNo, int timeoutInSec, char skipFlag, String responseData, char responseType, int responseDataSize, String deviceSelectedIdentityScheme, String deviceSignedResponse) {
        sendUserChallengeAnswerRequestWithSignature(nativeHandle, referenceNo, timeoutInSec, skipFlag, responseData, responseType, responseDataSize, deviceSelectedIdentityScheme, deviceSignedResponse);
    }
    
    public void requestUserChallenge(int regToBePass) {
        SPLog.d(logTag, "sendUserChallengeRequest, challengeMode: " + regToBePass);
        sendUserChallengeRequest(nativeHandle, regToBePass);
    }
    
    public void addOrder(SPApiOrder order) {
        addOrder(nativeHandle, order);
    }
    
    public void amendOrder(SPApiOrder inactiveOrder, double priceOverVal, double volumeOverVal) {
        changeOrder(nativeHandle, inactiveOrder, priceOverVal, volumeOverVal);
    }
    
    public void updatePassword(String oldPass, String pass) {
        changePassword(nativeHandle, oldPass, pass);
    }

    public void submitOrderForApproval(SPApiOrder order, int minNumOfMaker, long orderGroupSeq, int totalNumOfMaker, double checkerLimit, String limitCcy) {
        addOrderForApproval(nativeHandle, order, minNumOfMaker, orderGroupSeq, totalNumOfMaker, checkerLimit, limitCcy);
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }
    
    public void sendQuote(String prodCode,double apiQId,char side) {
        if (StringUtils.isEmpty(prodCode))
            return;
        sendQuoteRequest(nativeHandle, prodCode, apiQId, side);
    }
    
    public CacheHolder getCacheHolder() {
        return cacheHolder;
    }

    public TradeContextWrapper getTradeContext() {
        return tradeContext;
    }

    public boolean isTradingEnabled() {
        return tradingEnabled;
    }

    public void setTradingEnabled(boolean tradingEnabled) {
        this.tradingEnabled = tradingEnabled;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    
    public synchronized ConnectionStatusInfo getConnectionStatus() {
        return getUpdatedConnectionsStatus(nativeHandle);
    }
    
    private native ConnectionStatusInfo getUpdatedConnectionsStatus(long nativeHandle);
    private native boolean isServerReady(long nativeHandle);
    public boolean isServerReady() {
        return isServerReady(nativeHandle);
    }
    
    public boolean isSpecialPriceMode(String productCode) {
        TProduct product = cacheHolder.getProductCache().getProduct(productCode, false);
        return product != null && product.PriceMode == '\u0004';
    }
    
    public void setLanguage(types.Language language) {
        setLanguageId(nativeHandle, language.getId());
    }
    
    private native void setLanguageId(long nativeHandle, int languageId);

    public static SPNativeApiProxyWrapper getInstance(){
        if(!loaded){
            SPLog.d("SPNativeApiProxyWrapper", "loading spapi-jni");
            System.loadLibrary("spapi-jni");
            instance = new SPNativeApiProxyWrapper();
            loaded = true;
        }
        return instance;
    }

    @Override
    public void finalize() {
        if (allocated) {
            SPLog.d(logTag, "finalize");
            dealloc(nativeHandle);
        }
    }

	public void switchAccount(String acctCode){
		if(StringUtils.isEmpty(acctCode)||StringUtils.isEmpty(lastAccount)|| lastAccount.equals(acctCode)){
			setLoginId(acctCode);
			login(acctCode);	
		}else {
			setLoginId(acctCode);
			logout(lastAccount);
		}
	}
    
	public String getLastAccount() {
		return lastAccount;
	}

	public void setLastAccount(String lastAccount) {
		this.lastAccount = lastAccount;
	}
}
