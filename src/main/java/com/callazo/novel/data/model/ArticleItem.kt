/*
 * Holds an article's title, prologue, subtitle and its content item.
 */
package com.callazo.novel.data.model

data class ArticleItem (
    var title: String,
    var prologue: String,
    var subTitle: String,
    var content: ContentItem
)
