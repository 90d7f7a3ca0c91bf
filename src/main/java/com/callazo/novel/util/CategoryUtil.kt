package com.callazo.novel.util

import android.content.Context

object CategoryUtil {

    /**
     * A category's name in the app's language: the string resource named after the category
     * ("Sci-Fi" -> sci_fi), or the server's name when the app has no translation for it.
     */
    @JvmStatic
    fun translateCategoryName(name: String, context: Context): String {
        val key = name.lowercase().replace(Regex("[^a-z0-9]+"), "_").trim('_')
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else name
    }
}
