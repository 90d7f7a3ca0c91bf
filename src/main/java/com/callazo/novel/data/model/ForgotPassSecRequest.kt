/*
 * Pairs a required username with an answer, both non-null strings.
 */
package com.callazo.novel.data.model

class ForgotPassSecRequest(
        var username: String,
        var answer: String
)
