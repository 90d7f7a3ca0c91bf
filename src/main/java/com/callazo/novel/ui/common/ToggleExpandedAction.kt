package com.callazo.novel.ui.common

/**
 * Each call flips the shared expanded flag between true and false.
 */
private object ToggleExpandedAction : Function0<Unit> {
  override fun invoke() {
    expanded.value = !expanded.value
  }
}
