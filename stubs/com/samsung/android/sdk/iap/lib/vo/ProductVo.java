// Stand-in for Samsung in-app purchase (com.samsung.android.sdk.iap.lib.vo.ProductVo): an item the stand-in store
// sells. It has no price list: every item costs 0 in the device locale's currency.
package com.samsung.android.sdk.iap.lib.vo;

import java.util.Currency;
import java.util.Locale;

public class ProductVo {
    private final String itemId, currencyCode;
    private final Double itemPrice;

    public ProductVo(String itemId) {
        this.itemId = itemId;
        itemPrice = 0d;
        String currency;
        try {
            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            currency = "USD";
        }
        currencyCode = currency;
    }

    public String getItemId() { return itemId; }

    public Double getItemPrice() { return itemPrice; }

    public String getCurrencyCode() { return currencyCode; }

    /** The price as plain decimal text. */
    public String getItemPriceString() { return String.format(Locale.US, "%.2f", itemPrice); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{itemId=" + itemId + ", price=" + getItemPriceString() + " " + currencyCode + "}"; }
}
