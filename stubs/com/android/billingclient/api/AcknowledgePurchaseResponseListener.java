// Stand-in for Google Play Billing (com.android.billingclient.api, 7.x): the AcknowledgePurchaseResponseListener callback, called on the main looper.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
