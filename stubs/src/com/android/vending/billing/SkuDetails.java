// Stand-in for the Play billing sample's SkuDetails: a product that the billing stand-in knows.
package com.android.vending.billing;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String description;

    /**
     * Built from plain fields, unlike the sample's class, which parses JSON.
     */
    public SkuDetails(String sku, String price, String description) {
        this.sku = sku;
        this.price = price;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
