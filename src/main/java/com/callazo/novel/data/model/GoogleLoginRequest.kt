/*
 * Carries a Google id, device id and device token, each optional and null by default.
 */
package com.callazo.novel.data.model

class GoogleLoginRequest(
        var googleId: String? = null,
        var deviceId : String? = null,
        var deviceToken : String? = null
)
