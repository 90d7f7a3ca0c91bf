/*
 * Shows each followed user's display name and profile picture in the shared simple row. A tap
 * opens that user's profile by user id.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.content.Intent
import com.bumptech.glide.Glide
import com.callazo.novel.R
import com.callazo.novel.data.response.FollowingItem
import com.callazo.novel.ui.activity.ProfileActivity

/** The users someone follows; a tap opens that user's profile. */
class FollowingAdapter(context: Context, list: List<FollowingItem>) : SimpleRowsAdapter<FollowingItem>(context, list) {
    override fun bind(holder: Holder, item: FollowingItem, position: Int) {
        holder.title.text = item.displayName
        // The placeholder icon shows while the picture loads.
        Glide.with(context).load(item.profileImage).placeholder(R.drawable.login_profile_icon).into(holder.icon)
        holder.itemView.setOnClickListener {
            // The user id travels under the "id" key.
            context.startActivity(Intent(context, ProfileActivity::class.java).putExtra("id", item.userId))
        }
    }
}
