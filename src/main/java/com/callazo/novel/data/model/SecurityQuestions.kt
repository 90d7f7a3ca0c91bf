/*
 * Pairs one security question's encoded id with its text; both are required.
 */
package com.callazo.novel.data.model

data class SecurityQuestions(
    var encodedId: String,
    var text: String
)
