/*
 * Pairs a string identifier with a display name in one immutable value.
 */
package com.callazo.novel.data.response

data class CommonData(
  val id: String,
  val name: String
)
