/*
 * Checks sign-up style input without keeping state. Each check returns false for empty text before
 * matching a pattern against the whole string.
 */
package com.callazo.novel.util

import android.text.TextUtils
import android.util.Patterns
import java.util.regex.Pattern

class InputValidator {
    companion object {
        /**
         * Checks format only, using the platform email pattern.
         */
        fun isValidEmail(target: CharSequence): Boolean {
            return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(
                target
            ).matches())
        }

        // Requires an uppercase letter, a lowercase letter and a digit, 8 to 30 characters long
        fun isValidPassword(target: CharSequence): Boolean {
            // Each lookahead requires one character of its class somewhere, and .{8,30} bounds the
            // total length. The pattern is recompiled on every call.
            val pattern = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9]).{8,30}\$")
            return (!TextUtils.isEmpty(target) && pattern.matcher(target).matches())
        }

        fun isValidUsername(target: CharSequence): Boolean {
            // Only ASCII letters and digits pass, so spaces, underscores and accented letters
            // fail.
            val pattern = Pattern.compile("^[A-Za-z0-9]+\$")
            return (!TextUtils.isEmpty(target) && pattern.matcher(target).matches())
        }
    }
}
