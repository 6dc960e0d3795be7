// Stand-in for Google Play Billing (com.android.billingclient.api, 7.x): the BillingClientStateListener callback, called on the main looper.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
