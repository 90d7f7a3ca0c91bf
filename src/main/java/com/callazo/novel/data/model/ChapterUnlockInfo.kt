/*
 * Holds unlock data for three neighbouring chapters (previous, current and next), and none of the
 * three may be null.
 */
package com.callazo.novel.data.model

data class ChapterUnlockInfo(var previousChapter: ChapterUnlockDataInfo,var currentChapter:ChapterUnlockDataInfo,var nextChapter:ChapterUnlockDataInfo
)
