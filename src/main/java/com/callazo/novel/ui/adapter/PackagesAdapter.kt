/*
 * Lists the packages of one PackagesResponse as padded TextViews built in code, with the selected
 * one on a light grey background. Selection lives in each item's isSelected flag, so anything
 * holding the same response shares it. A tap clears every flag, sets the tapped one and redraws
 * all rows.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callazo.novel.data.response.PackageItem
import com.callazo.novel.data.response.PackagesResponse

/** The coin packages, one row each; tapping a row makes it the only selected package. */
class PackagesAdapter(private val context: Context, response: PackagesResponse) :
    RecyclerView.Adapter<PackagesAdapter.PackageViewHolder>() {

    private val packages: List<PackageItem> = response.packagesList

    class PackageViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val textView = TextView(context)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * Converts 16dp to pixels; at density 2.0 this is 32.
         */
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return PackageViewHolder(textView)
    }

    override fun getItemCount(): Int = packages.size

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val item = packages[position]
        // A blank or "0" bonus is left out. An amount of 100 with a bonus of 20 reads "100 + 20
        // nCoins", followed by the cost.
        val bonus = if (item.bonusAmount.isBlank() || item.bonusAmount == "0") "" else " + ${item.bonusAmount}"
        holder.textView.text = "${item.coinsAmount}$bonus nCoins  ${item.coinsCosts}"
        holder.textView.setBackgroundColor(if (item.isSelected) Color.LTGRAY else Color.TRANSPARENT)
        holder.textView.setOnClickListener {
            packages.forEach { it.isSelected = false }
            item.isSelected = true
            // All rows redraw so the previous selection loses its highlight.
            notifyDataSetChanged()
        }
    }
}
