/*
 * Holds a chapter's unlock requirement, unlocked state and coin cost.
 */
package com.callazo.novel.data.model

data class ChapterUnlockDataInfo(var requireUnlock: Boolean = false, var unlocked: Boolean = false, var unlockCoins: String? = null)
