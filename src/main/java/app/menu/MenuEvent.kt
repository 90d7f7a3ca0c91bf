package app.menu

import java.time.LocalDateTime

/**
 * One-off events a view model hands its screen through a StateFlow.
 */
sealed class MenuEvent {
    /** Time for an interstitial ad; the timestamp keeps a repeated request from equalling the last. */
    data class Ads(val showSkip: Boolean, val at: LocalDateTime) : MenuEvent()

    /** Show the interstitial ad now, with or without a skip button. */
    data class ShowInterstitial(val showSkip: Boolean) : MenuEvent()
}
