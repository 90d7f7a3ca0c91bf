/*
 * Collects menu events from a flow and, for an Ads event, shows an interstitial on the activity
 * with the event's skip flag.
 */
package com.callazo.novel.ui.activity

import android.util.Log
import app.menu.MenuEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class AdEventCollector(private val activity: NovelReadingActivity): FlowCollector<MenuEvent?> {
    override suspend fun emit(value: MenuEvent?) {
        // Null and every event other than Ads (what the view model emits) are ignored.
        when(value){
            is MenuEvent.Ads -> {
                val (showSkip) = value
                // Showing the ad touches views, so it is moved to the main dispatcher whatever
                // thread collects the flow.
                withContext(Dispatchers.Main) {
                    Log.d("NovelReadingAds","Timer 3 emitted")
                    activity.showInterstitial(
                        showSkip
                    )
                }
            }
            else -> {}
        }
    }
}
