/*
 * Holds one mutable user id, which defaults to an empty string rather than null.
 */
package com.callazo.novel.data.model

class AuthorRequest(var userId: String? = "")
