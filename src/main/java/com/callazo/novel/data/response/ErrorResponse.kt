package com.callazo.novel.data.response

/** Why a request to the old API did not come back. */
data class ErrorResponse(val message: String? = null)
