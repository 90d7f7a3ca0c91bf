/*
 * Asks for one page of rewards; the page defaults to zero.
 */
package com.callazo.novel.data.model

data class  MyRewardsRequest(
    var page : Int = 0
)
