package app.compose.util

import s3.e_2

/**
 * Built from the shared factory, whose invoke always returns null.
 */
val local = e_2.a(NullLocalFactory.Companion.instance)
