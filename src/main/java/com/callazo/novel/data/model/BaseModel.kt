/*
 * Open generic wrapper that pairs a status code, message and errors with a nullable payload of
 * type T.
 */
package com.callazo.novel.data.model

open class BaseModel<T>(
    var statusCode: String? = null,
    var message: String? = null,
    var errors: NewErrorResponse? = null,
    var data: T? = null
)
