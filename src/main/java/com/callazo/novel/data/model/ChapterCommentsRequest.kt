/*
 * Pairs a required chapter id with a page number that defaults to zero.
 */
package com.callazo.novel.data.model

class ChapterCommentsRequest(var chapterId: String, var page: Int = 0)
