/*
 * Carries a required username; as a plain class, its equality compares references.
 */
package com.callazo.novel.data.model

class ForgotPassRequest(
        var username: String
)
