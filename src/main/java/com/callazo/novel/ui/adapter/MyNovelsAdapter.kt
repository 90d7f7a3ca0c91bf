package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** The logged-in user's own novels on the profile tab. */
class MyNovelsAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list)
