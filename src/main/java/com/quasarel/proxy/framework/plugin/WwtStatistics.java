/*
 * A stateless singleton that turns each event into one log line, the event name followed by its
 * parameters as JSON, written through WWTLogUtil with the tag "statistics". The named setters only
 * fix the event name and build the parameter map.
 */
package com.quasarel.proxy.framework.plugin;

import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Statistics reporter behind sdkStatistics and the pay platforms: each event is recorded in the
 * SDK log as its name with its parameters in JSON.
 */
public class WwtStatistics {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final WwtStatistics INSTANCE = new WwtStatistics();

    public static WwtStatistics getInstance() {
        return INSTANCE;
    }

    private void record(String event, Map<String, ?> params) {
        // A null map logs "{}"; otherwise the map becomes JSON, so setRegisterWithAccountID("42")
        // logs register {"accountId":"42"}.
        WWTLogUtil.i("statistics", event + " " + (params == null ? "{}" : new JSONObject(params).toString()));
    }

    private static Map<String, Object> payment(String payMode, String productName, String productID, String orderID,
                                               String currencyType, String currencyAmount) {
        // payment_start and payment use the same six keys, so their log lines can be paired by
        // orderID.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("payMode", payMode);
        p.put("productName", productName);
        p.put("productID", productID);
        p.put("orderID", orderID);
        p.put("currencyType", currencyType);
        p.put("currencyAmount", currencyAmount);
        return p;
    }

    /**
     * Logs the event with "{}" as its parameters.
     */
    public void setEvent(String event) {
        record(event, null);
    }

    public void setEvent(String event, Map<String, Object> params) {
        record(event, params);
    }

    public void setRegisterWithAccountID(String accountId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("accountId", accountId);
        record("register", p);
    }

    public void setLoginSuccessBusiness(String loginMode) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("loginMode", loginMode);
        record("login_success", p);
    }

    public void setPaymentStart(String payMode, String productName, String productID, String orderID,
                                String currencyType, String currencyAmount) {
        record("payment_start", payment(payMode, productName, productID, orderID, currencyType, currencyAmount));
    }

    public void setPayment(String payMode, String productName, String productID, String orderID,
                           String currencyType, String currencyAmount) {
        record("payment", payment(payMode, productName, productID, orderID, currencyType, currencyAmount));
    }

    public void exitSdk() {
        // Logs "exit" with "{}", like setEvent with no parameters.
        record("exit", null);
    }
}
