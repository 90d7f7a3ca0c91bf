/*
 * Callable that maps index 0, 1 and 2 to wallet, top-up and rewards navigation, and does nothing
 * for other indices.
 */
package com.callazo.novel.ui.screen

internal class NavigateByIndex(private val index: Int) : () -> Unit {
    override operator fun invoke() {
        when (index) {
            0 -> navigateToWallet()
            1 -> navigateToTopUp()
            2 -> navigateToRewards()
        }
    }
}
