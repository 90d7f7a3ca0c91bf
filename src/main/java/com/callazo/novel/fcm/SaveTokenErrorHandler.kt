/*
 * Error callback for the token upload that only prints the stack trace.
 */
package com.callazo.novel.fcm

object SaveTokenErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
