/*
 * Lists users in one mode fixed at construction: viewType 0 for followers, 1 for following and 2
 * for blocked users. onBindViewHolder casts each item to the model for that mode, so the list must
 * hold only that type or the cast throws ClassCastException. A row tap reports the user's
 * encodedId through onUserSelect. Only followers mode can show a follow button, and its tap goes
 * to onBtnClickListener. setOnBtnClickListener must be called before any tap, because the listener
 * is lateinit.
 */
package com.callazo.novel.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.binding.FollowersListRowBinding
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.model.BlockedUserInfo
import com.callazo.novel.data.model.FollowerUserInfo
import com.callazo.novel.data.model.FollowingUserInfo
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils

/**
 * The ownProfile flag only affects follow button visibility in followers mode.
 */
class UserListAdapter(private val context: Context, private var dataList: ArrayList<out Any>,private val viewType:Int, private val ownProfile: Boolean = false): RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    private lateinit var onBtnClickListener: UserActionListener

    interface UserActionListener{
        fun onBtnClickListener(url:String, position: Int, follow: Boolean)
        fun onUserSelect(encodedId:String?)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onDataSetChanged(dataList: ArrayList<out Any>){
         // Keeps the given list reference rather than copying it, then redraws every row.
         this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        if (dataList.isNotEmpty()) {
            val data = dataList[position]
            // Uses the constructor's viewType, which is the same for every row. Any other value
            // binds nothing, so the row keeps whatever content it was recycled with.
            when (viewType) {
                0 -> holder.bindTypeOneData(data as FollowerUserInfo)
                1 -> holder.bindTypeTwoData(data as FollowingUserInfo)
                2 -> holder.bindTypeThreeData(data as BlockedUserInfo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val viewBinding = FollowersListRowBinding.inflate(LayoutInflater.from(context), parent, false)
        return UserViewHolder(viewBinding)
    }

    /**
     * Every row reports the same type, so all view holders can be swapped with one another.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    inner class UserViewHolder(private val binding: FollowersListRowBinding) : RecyclerView.ViewHolder(binding.root){

        fun bindTypeOneData(data: FollowerUserInfo){
            binding.root.setOnClickListener {
                onBtnClickListener.onUserSelect(data.encodedId)
            }
            // Glide loads only a non-empty URL, else the default icon is set; the placeholder and
            // error drawables cover loading and failure.
            if (!data.profileImg.isNullOrEmpty()) {
                Glide.with(context).load(data.profileImg)
                    .apply(RequestOptions().circleCrop().placeholder(R.drawable.login_profile_icon).error(R.drawable.login_profile_icon))
                    .into(binding.ivUserImg)
            } else {
                // Clearing cancels any Glide load still pending from the recycled row, so an old
                // image cannot arrive after the default icon is set.
                Glide.with(context).clear(binding.ivUserImg)
                binding.ivUserImg.setImageResource(R.drawable.login_profile_icon)
            }
            binding.tvUserName.text = data.displayName
            binding.ivVipBadge.visibility = View.GONE
            // The button shows only on the user's own profile, and only for followers they do not
            // yet follow.
            binding.tvFollowBtn.visibility = if (ownProfile && !data.isFollowing) View.VISIBLE else View.GONE
            // Background, color and label are reset on every bind, because recycled holders may
            // carry older state.
            binding.tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner)
            binding.tvFollowBtn.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.tvFollowBtn.text = context.resources.getString(R.string.follow)
            binding.tvFollowBtn.setOnClickListener {
                AnalyticsEvents.sendSelectEvent("btn_click", "follow")
                // If the row's encodedId contains the current user's id, a toast is shown and no
                // follow request is made.
                if(data.encodedId.orEmpty().contains(UserPrefs.userId)){
                    ToastUtils.showToast(context.getString(R.string.sorry_fail_to_follow))
                }else {
                    // The follow flag comes from the button label: true when it reads the follow
                    // string, false otherwise.
                    if (binding.tvFollowBtn.text == context.resources.getString(R.string.follow)) {
                        // bindingAdapterPosition is read at tap time, so it reflects the row's
                        // current place and is NO_POSITION if the row has been removed.
                        onBtnClickListener.onBtnClickListener("api/v1/followUser", bindingAdapterPosition, true)
                    } else {
                        onBtnClickListener.onBtnClickListener("api/v1/followUser", bindingAdapterPosition, false)
                    }
                }
            }
        }

        fun bindTypeTwoData(data: FollowingUserInfo){
            binding.root.setOnClickListener {
                onBtnClickListener.onUserSelect(data.encodedId)
            }
            // The image is loaded only when a URL is present.
            if (!data.profileImg.isNullOrEmpty()) {
                Glide.with(context).load(data.profileImg)
                    .apply(RequestOptions().circleCrop().placeholder(R.drawable.login_profile_icon).error(R.drawable.login_profile_icon))
                    .into(binding.ivUserImg)
            }
            binding.tvUserName.text = data.displayName
            binding.ivVipBadge.visibility = View.GONE
            // Following and blocked modes never show the follow button.
            binding.tvFollowBtn.visibility = View.GONE
        }

        fun bindTypeThreeData(data: BlockedUserInfo){
            binding.root.setOnClickListener {
                onBtnClickListener.onUserSelect(data.encodedId)
            }
            if (!data.profileImg.isNullOrEmpty()) {
                Glide.with(context).load(data.profileImg)
                    .apply(RequestOptions().circleCrop().placeholder(R.drawable.login_profile_icon).error(R.drawable.login_profile_icon))
                    .into(binding.ivUserImg)
            }
            binding.tvUserName.text = data.displayName
            binding.ivVipBadge.visibility = View.GONE
            binding.tvFollowBtn.visibility = View.GONE
        }
    }

    /**
     * Must be called before any row or button is tapped.
     */
    fun setOnBtnClickListener(onBtnClickListener: UserActionListener){
        this.onBtnClickListener = onBtnClickListener
    }
}
