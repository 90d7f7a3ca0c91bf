package com.callazo.novel.data.response

import java.io.Serializable

/**
 * A named label of a novel (its genre, premium tier or publisher), as the server sends it.
 * Serializable, because NovelsItem writes it with Parcel.writeValue.
 */
data class NovelTag(val name: String? = null) : Serializable
