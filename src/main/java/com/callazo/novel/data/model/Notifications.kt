/*
 * Holds a single notification entry whose only non-null field is uuid, which gets a fresh random
 * value on each construction unless one is passed in.
 */
package com.callazo.novel.data.model

/**
 * Since uuid is a constructor property, equals and hashCode include it, so two entries with
 * identical other fields still differ, while copy() keeps the uuid.
 */
data class Notifications(
    var type: String? = null,
    var title: String? = null,
    var content: String? = null,
    var read: Boolean = false,
    var createdAt: String? = null,
    var encodedTargetId: String? = null,
    var contentType: String? = null,
    var encodedId: String? = null,

    var uuid: String = java.util.UUID.randomUUID().toString()
)
