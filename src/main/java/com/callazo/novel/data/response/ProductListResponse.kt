/*
 * Gson reads printed books from the "printedBooks" key into productList, which is empty by
 * default.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class ProductListResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("printedBooks") val productList: ArrayList<PrintedBook> = ArrayList(),
)
