/*
 * Read-only genre record of id, name and image, each nullable and null by default.
 */
package com.callazo.novel.data.model

data class GenreData(
	val encodedId: String? = null,
	val genreName: String? = null,
	val image: String? = null
)
