/*
 * Holds one nullable security question, which is null when it is not set.
 */
package com.callazo.novel.data.model

data class ForgotPassSecurityResp(
        var securityQuestion: String? = null
)
