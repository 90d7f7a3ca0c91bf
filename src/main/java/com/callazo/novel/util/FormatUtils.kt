/*
 * Turns raw strings and numbers into display text: decimal strings are cut to a fixed count of
 * places, timestamps in the form yyyy-MM-dd HH:mm:ss are reformatted, integers get digit grouping
 * and numeric strings become MYR prices. Each method stands alone, keeps no state and builds its
 * formatters on every call.
 */
package com.callazo.novel.util

import android.content.Context
import android.os.Build
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Currency
import java.util.Locale

class FormatUtils {

    // Cuts the value down to the given number of decimal places
    fun convertStringWithDecimal(amt: String?, decimalDigit:Int = 2): Float {
        // Null or empty input gives 0.0. Any other non-numeric text makes toFloat throw
        // NumberFormatException.
        if (amt.isNullOrEmpty()) {
            return "0.00".toFloat()
        }

        var price = amt
        val priceLength = price.length
        val checkIndex = price.indexOf('.')

        // Without a dot, or with fewer places than asked, the zeros added parse to zero, so the
        // value comes back unchanged. For example, "3.4" with 2 places gives 3.4.
        return if (checkIndex ==  -1) {
            price.toFloat() + "0".repeat(decimalDigit).toFloat()
        } else if (checkIndex + decimalDigit >= priceLength) {
            price.toFloat() + "0".repeat(decimalDigit - (priceLength - checkIndex - 1)).toFloat()
        } else {
            // Truncates rather than rounds. For "3.14159" with 2 places the substring ends before
            // index 1+2+1, giving 3.14.
            price = price.substring(0, checkIndex + decimalDigit + 1)
            price.toFloat()
        }
    }

    fun formatDate(inputDate: String): String {
        if (inputDate.isEmpty()) {
            return ""
        }
        // Both patterns use English, so month names and AM/PM stay English on any device. A time
        // of 14:07 comes out as 02:07 PM.
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val outputFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH)

        // Only a parse failure is caught, and it yields a fixed message rather than an empty
        // string.
        return try {
            val localDateTime = LocalDateTime.parse(inputDate, inputFormatter)
            localDateTime.format(outputFormatter)
        } catch (e: DateTimeParseException) {
            "Invalid date format"
        }
    }

    fun formatDateWithFormat(dateString: String, format:String="dd MMM yyyy hh:mm a"): String {
        if (dateString.isEmpty()) {
            return ""
        }

        // Unlike formatDate, month names follow the device locale, and a ParseException from input
        // that does not match is not caught.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return SimpleDateFormat(format, Locale.getDefault()).format(sdf.parse(dateString))
    }

    fun formatNumberToDecimal(number: Int): String {
        // Groups thousands with the locale's separator, so 1234567 becomes 1,234,567 in an English
        // locale.
        val df =  DecimalFormat("#,###,###,###")
        return df.format(number)
    }

    fun formatStringToPrice(givenString: String, context: Context): String {
        var locale = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                context.applicationContext.resources.configuration.locales[0]
            }
            else -> {
                @Suppress("DEPRECATION")
                context.applicationContext.resources.configuration.locale
            }
        }

        if (givenString.isEmpty()) {
            return ""
        }

        // Text that does not parse as a double is returned untouched rather than failing.
        val number =   givenString.toDoubleOrNull()
        return number?.let {
            locale = Locale.getDefault()
            var currency: Currency
            currency = try {
                Currency.getInstance(locale)
            } catch (e: IllegalArgumentException) {
                Currency.getInstance("MYR")
            }

            // Always shows two decimals, rounded half-even by DecimalFormat's default, so 1234.5
            // gives "MYR 1,234.50". The label is fixed to MYR whatever locale or currency is
            // looked up above.
            val formatter =  DecimalFormat("#,###,###,###.00")
            val formattedPrice = formatter.format(

                number
            )
            "MYR $formattedPrice"
        } ?: givenString
    }


}
