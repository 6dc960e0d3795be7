// Stand-in for Google Play Billing (com.android.billingclient.api, 7.x): the ConsumeResponseListener callback, called on the main looper.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
