/*
 * Holds one recharge option as plain fields: coin count, cost text, message, product id and a
 * selection flag.
 */
package com.callazo.novel.model;

/**
 * One coin denomination of the recharge screen, with its store product and whether it is chosen.
 */
public class CoinPackItem {

    /**
     * The count is an int, while the cost is a string that nothing here parses.
     */
    private int nCoins;
    private String coinCost;
    private String message;
    private String productId;
    /**
     * A mutable flag; nothing here limits how many items are selected at once.
     */
    private boolean selected;

    public int getnCoins() {
        return nCoins;
    }

    public void setnCoins(int nCoins) {
        this.nCoins = nCoins;
    }

    public String getCoinCost() {
        return coinCost;
    }

    public void setCoinCost(String coinCost) {
        this.coinCost = coinCost;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
