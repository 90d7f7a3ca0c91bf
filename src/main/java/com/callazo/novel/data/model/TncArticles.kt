/*
 * Pairs two required ArticleItem values with no defaults, so both must be given.
 */
package com.callazo.novel.data.model

data class TncArticles(
    var termsConditions: ArticleItem,
    var privacyPolicy: ArticleItem
)
