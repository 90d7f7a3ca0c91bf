/*
 * Carries a title id, platform and integer rating, all three required at construction.
 */
package com.callazo.novel.data.model

class RatingRequest(
    var titleId: String,
    var platform: String,
    var rating: Int
)
