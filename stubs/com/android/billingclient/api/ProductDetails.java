// Stand-in for Google Play Billing (com.android.billingclient.api, 7.x): a product as the stand-in store lists it.
// The stand-in store has no price list: every product is offered at 0 in the device locale's currency.
package com.android.billingclient.api;

import android.util.Base64;

import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId, productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    public String getTitle() { return productId; }

    /** Subscriptions only: one base-plan offer whose token names the product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) return null;
        String token = Base64.encodeToString(("offer:" + productId).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        return Collections.singletonList(new SubscriptionOfferDetails(token));
    }

    /** One-time products only, as in the real client. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        if (!BillingClient.ProductType.INAPP.equals(productType)) return null;
        String currency;
        try {
            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            currency = "USD";
        }
        return new OneTimePurchaseOfferDetails(0L, currency);
    }

    @Override
    public String toString() { return "ProductDetails{productId=" + productId + ", productType=" + productType + "}"; }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) { this.offerToken = offerToken; }

        public String getOfferToken() { return offerToken; }
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() { return priceAmountMicros; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }
}
