/*
 * Holds one transaction's amount, title, description and date, all as nullable strings.
 */
package com.callazo.novel.data.model

data class TransactionHistory(
    var amount: String? = null,
    var title: String? = null,
    var desc: String? = null,
    var date: String? = null
)
