/*
 * Shows reading text as RecyclerView rows, one HTML string per item, rendered into a TextView.
 * Font size, text color and typeface come from UserPrefs at bind time, so a preference change
 * shows only when rows are rebound. The adapter keeps its own list, filled from the constructor
 * and replaced by setItem. A tap on the text is passed to AdapterListener, which must be set
 * through setNovelContentAdapterListener before any tap; otherwise the lateinit field throws.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.NovelContentRowBinding
import app.prefs.UserPrefs
import com.callazo.novel.R

class NovelContentAdapter(private val context: Context, private val dataList: List<CharSequence>, private val type: String): RecyclerView.Adapter<NovelContentAdapter.NovelContentViewHolder>() {

    /**
     * Holds its own references, so later changes to the caller's list are not seen until setItem
     * is called.
     */
    private var itemList = ArrayList<CharSequence>()

    private lateinit var adapterListener: AdapterListener

    interface AdapterListener{
        fun onPageClick()
    }

    init {
        itemList.addAll(dataList)
    }

    /**
     * Replaces every item and redraws all rows.
     */
    fun setItem(currentContentList: List<CharSequence>) {
        itemList.clear()
        itemList.addAll(currentContentList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NovelContentViewHolder, position: Int) {
        if (itemList.isNotEmpty()) {
            // Uses 37dp of horizontal padding, converted to pixels.
            holder.binding.tvContent.setPadding(dpToPx(37),0,dpToPx(37),0)
            // Sizes are dp turned into px and set as COMPLEX_UNIT_PX, so the system font scale is
            // not applied. For example, "M" at density 2.0 gives 40px. Any other value leaves the
            // size a recycled view already had.
            when (UserPrefs.fontSize) {
                "XS" -> holder.binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(16).toFloat() )
                "S" -> holder.binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(18).toFloat() )
                "M" -> holder.binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(20).toFloat() )
                "L" -> holder.binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(22).toFloat() )
                "XL"-> holder.binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(24).toFloat() )
            }
            // set text color
            holder.binding.tvContent.setTextColor(ContextCompat.getColor(context,
                if (UserPrefs.vision == "N") R.color.white else R.color.black))
            // set text style
            holder.binding.tvContent.typeface = when (UserPrefs.fontStyle) {
                "V" -> ResourcesCompat.getFont(context, R.font.verdana)
                "C" -> ResourcesCompat.getFont(context, R.font.courier)
                "G" -> ResourcesCompat.getFont(context, R.font.georgia)
                else -> ResourcesCompat.getFont(context, R.font.roboto_regular)
            }
            // The listener is read when the tap happens, not when the row is bound.
            holder.binding.tvContent.setOnClickListener {
                adapterListener.onPageClick()
            }
            // The item is turned into a plain String before HTML parsing, so spans already on the
            // CharSequence are dropped.
            holder.binding.tvContent.text = HtmlCompat.fromHtml(itemList[position].toString(),63)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelContentViewHolder {
        val viewBinding = NovelContentRowBinding.inflate(LayoutInflater.from(context), parent, false)
        return NovelContentViewHolder(viewBinding)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Convert dp to px
     */
    private fun dpToPx(dp: Int): Int {
        // Uses the system display density, not the context's. The product is truncated, so 37dp at
        // density 2.75 gives 101px.
        val density: Float = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    fun setNovelContentAdapterListener(adapterListener: AdapterListener){
      this.adapterListener = adapterListener
    }

    inner class NovelContentViewHolder(val binding: NovelContentRowBinding) : RecyclerView.ViewHolder(binding.root)

}
