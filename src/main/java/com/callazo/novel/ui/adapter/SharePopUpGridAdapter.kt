/*
 * Fills a share pop-up grid with one cell per ResolveInfo, showing the app icon and label loaded
 * through the context's PackageManager. Cells are recycled: a ViewHolder is kept in each inflated
 * view's tag so reused views skip findViewById.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.callazo.novel.R

class SharePopUpGridAdapter(
    private val context: Context,
    private val dataList: List<ResolveInfo>,
): BaseAdapter(){

    override fun getCount(): Int = dataList.size

    override fun getItem(pos: Int): Any = dataList[pos]

    override fun getItemId(id: Int): Long = id.toLong()

    inner class ViewHolder(view: View?) {
        // The !! throws NullPointerException if the view is null or the layout lacks this id.
        val ivAppIcon: ImageView = view?.findViewById<ImageView>(R.id.ivAppIcon)!!
        val tvAppName: TextView = view?.findViewById<TextView>(R.id.tvAppName)!!
    }

    override fun getView(pos: Int, cView: View?, cList: ViewGroup?): View {
        var convertView = cView
        val holder: ViewHolder
        // A view is inflated only when none is offered for reuse. A reused view must carry the
        // ViewHolder tag set here, or the cast fails.
        if(convertView == null){

            convertView = LayoutInflater.from(context).inflate(
                R.layout.column_share_grid, null)
            holder = ViewHolder(convertView)
            convertView.tag = holder

        }else{
            holder = convertView.tag as ViewHolder
        }

        holder.ivAppIcon.setImageDrawable(dataList[pos].loadIcon(context.packageManager))
        holder.tvAppName.text = dataList[pos].loadLabel(context.packageManager)

        return convertView
    }

}
