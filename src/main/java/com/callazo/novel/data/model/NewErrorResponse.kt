/*
 * Error payload mapping each key to a list of message strings.
 */
package com.callazo.novel.data.model

data class NewErrorResponse(var errorMapping: Map<String, ArrayList<String>>)
