package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** The novels the user's rewards came from. */
class RewardedNovelsAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list)
