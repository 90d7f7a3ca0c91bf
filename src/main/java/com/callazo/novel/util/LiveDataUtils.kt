@file:JvmName("LiveDataUtils")

package com.callazo.novel.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes the first value only: the observer is removed as soon as it has received one, so a
 * one-shot answer (a post, a save) is handled once even if the LiveData is set again.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}
