/*
 * Wraps a non-null list of comments returned in one response.
 */
package com.callazo.novel.data.model

data class CommentsDataResp(var comments:List<Comments>)
