/*
 * Plain class, not a data class, holding a page number and a user id, so it gets no generated
 * equals or copy.
 */
package com.callazo.novel.data.model

class CollectionsRequest(var page:Int,var userId:String)
