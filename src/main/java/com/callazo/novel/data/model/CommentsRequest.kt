/*
 * Title id and page number for a comments request, where the page defaults to 0 when omitted.
 */
package com.callazo.novel.data.model

class CommentsRequest(var titleId:String,var page:Int=0)
