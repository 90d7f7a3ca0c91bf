/*
 * Wraps a single verification outcome flag, false unless set to true.
 */
package com.callazo.novel.data.model

data class VerificationDataClass (
    var verifySuccess: Boolean = false
)
