/*
 * Feeds the banners of one FeaturedBannersResponse into an image slider, each page a full-size,
 * centre-cropped ImageView loaded with Glide. A tap dispatches on the banner's type. "novel" opens
 * the detail screen with the target as title_id, "list" opens the titles list screen with the
 * target as list_id, and "url" opens the target with ACTION_VIEW.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.callazo.novel.data.response.FeaturedBannersResponse
import com.callazo.novel.ui.activity.FeaturedTitlesListActivity
import com.callazo.novel.ui.activity.NovelDetailActivity
import com.smarteist.autoimageslider.SliderViewAdapter

/** The featured page's banner slider; a tap opens the banner's novel, list or web page. */
class FeaturedBannerAdapter(private val context: Context, private val response: FeaturedBannersResponse) : SliderViewAdapter<FeaturedBannerAdapter.Holder>() {

    /**
     * The holder's view is the ImageView itself, so no layout is inflated.
     */
    class Holder(val image: ImageView) : SliderViewAdapter.ViewHolder(image)

    override fun getCount() = response.banners.size

    override fun onCreateViewHolder(parent: ViewGroup) = Holder(ImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindViewHolder(viewHolder: Holder, position: Int) {
        val banner = response.banners[position]
        Glide.with(context).load(banner.image).into(viewHolder.image)
        // The banner name also serves as the image's accessibility description.
        viewHolder.image.contentDescription = banner.name
        viewHolder.image.setOnClickListener {
            // Any other type value does nothing on tap.
            when (banner.type) {
                "novel" -> context.startActivity(Intent(context, NovelDetailActivity::class.java).putExtra("title_id", banner.target))
                "list" -> context.startActivity(Intent(context, FeaturedTitlesListActivity::class.java)
                    .putExtras(bundleOf("list_name" to banner.name, "type" to "list", "list_id" to banner.target)))
                "url" -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.target)))
            }
        }
    }
}
