/*
 * Wraps a mutable list of blocked users that is non-null and has no default, so callers must
 * supply it.
 */
package com.callazo.novel.data.model

import java.util.ArrayList

data class BlockedDataResp(
    var blockedList: ArrayList<BlockedUserInfo>
)
