/*
 * Carries a single non-null title id that has no default, so it must always be given.
 */
package com.callazo.novel.data.model

class BookmarksRequest(var titleId: String)
