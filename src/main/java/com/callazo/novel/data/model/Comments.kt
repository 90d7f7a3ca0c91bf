/*
 * One comment with its author display fields, flags and optional nested replies; every property
 * has a default, so a no-argument constructor is also generated.
 */
package com.callazo.novel.data.model

data class Comments(
    var content: String? = null,
    var created: String? = null,
    var anonymous: Boolean =false,
    var displayName: String? = null,
    var profileImg: String? = null,
    var subComments:List<Comments>? =null,
    var isSelf:Boolean =false,
    var isSubscribed:Boolean =false,
    var encodedId:String? =null,
    var encodedUserId:String? =null
)
