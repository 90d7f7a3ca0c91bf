// Stand-in for Google Play Billing's ProductDetails (the Play Billing SDK is not served): the details of a product id, priced from the number the id names; a subscription has one offer with one pricing phase.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    /** The price in the device's currency: the first number in the id, in hundredths (580_ncoins costs 5.80, premium_30d 0.30). */
    private final String formattedPrice;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        Matcher number = Pattern.compile("\\d+").matcher(productId);
        this.formattedPrice = NumberFormat.getCurrencyInstance().format(number.find() ? Long.parseLong(number.group()) / 100.0 : 0);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** A subscription is on sale with one offer, whose token names the product, at its price; other products have none. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) return null;
        PricingPhase phase = () -> formattedPrice;
        return Collections.singletonList(new SubscriptionOfferDetails() {
            @Override
            public String getOfferToken() {
                return productId + ":offer";
            }

            @Override
            public PricingPhases getPricingPhases() {
                return () -> Collections.singletonList(phase);
            }
        });
    }

    public interface SubscriptionOfferDetails {
        String getOfferToken();

        PricingPhases getPricingPhases();
    }

    public interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    public interface PricingPhase {
        /** The formatted price (the caller reads it under this short name). */
        String a();
    }
}
