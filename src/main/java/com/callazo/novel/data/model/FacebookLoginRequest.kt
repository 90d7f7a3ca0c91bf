/*
 * Is a plain class rather than a data class, so it gets no generated equals or toString, and all
 * four strings are required.
 */
package com.callazo.novel.data.model

class FacebookLoginRequest (
        var email: String,
        var facebookId: String,
        var deviceId: String,
        var deviceToken: String
)
