/*
 * An IOException subtype that carries only the given message.
 */
package com.callazo.novel.data.response

import java.io.IOException

class NoConnectivityException(msg: String) : IOException(msg)
