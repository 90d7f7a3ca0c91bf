// Stand-in for the Adjust SDK's AdjustEvent (Adjust is not served): an event token with its revenue and order id.
package com.adjust.sdk;

public final class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "AdjustEvent{" + eventToken + ", revenue=" + revenue + " " + currency + ", orderId=" + orderId + "}";
    }
}
