// Stand-in for Google Play Billing (com.android.billingclient.api, 7.x): the ProductDetailsResponseListener callback, called on the main looper.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
