/*
 * Wraps one mutable tag string, and as a plain class its equality is by identity.
 */
package com.callazo.novel.data.model

class TagRequest(var tag: String)
