/*
 * Three required string ids; not a data class, so equality compares references.
 */
package com.callazo.novel.data.model

class SupportAuthorRequest(var rewardDenominationId : String , var userId : String , var titleId : String )
