/*
 * Wraps the list of gifts for one tip-screen page.
 */
package com.callazo.novel.model;

import java.util.ArrayList;

/**
 * One page of gifts on the tip screen.
 */
public class TipAnimationGroup {

    private ArrayList<GiftItem> tipRewardAnimationListItems;

    public ArrayList<GiftItem> getTipRewardAnimationListItems() {
        return tipRewardAnimationListItems;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through; the
     * field is null until this runs.
     */
    public void setTipRewardAnimationListItems(ArrayList<GiftItem> tipRewardAnimationListItems) {
        this.tipRewardAnimationListItems = tipRewardAnimationListItems;
    }
}
