/*
 * Serves the pages of a reading view to a ViewPager, one view per entry in the first inner list of
 * pageTexts. instantiateItem inflates each page through horizontalBinding, styles its text from
 * UserPrefs (size, colour, typeface), adds it to the container and returns its root view, which
 * isViewFromObject and destroyItem then use as the page key. Taps on the text and on the support
 * button go to the AdapterListener. setNovelReadingPagerAdapterListener must be called before any
 * page can be tapped. When authorThought is non-empty, the last page shows the author-thought
 * block.
 */
package com.callazo.novel.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import app.binding.BookReadingHorizontalBinding
import app.prefs.UserPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.callazo.novel.R
import java.util.regex.Pattern

/**
 * Only pageTexts[0] is read, by getCount and horizontalBinding, so an empty outer list throws
 * IndexOutOfBoundsException as soon as the pager asks for its count.
 */
class NovelReadingPagerAdapter(
    private val context: Context,
    private val pageTexts: List<List<CharSequence>>, // List of List of pages
    private val type: String,
    private val authorName: String,
    private val authorImg: String?,
    private val authorThought: String?
) : PagerAdapter(), NovelContentAdapter.AdapterListener {
    private var hasReachedEnd = false
    /**
     * This is lateinit: a page tap or support tap before the listener is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapterListener: AdapterListener

    override fun getCount(): Int = pageTexts[0].size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The object returned by instantiateItem is the page's root view, so an identity check is
        // enough to match them.
        return view == obj
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return horizontalBinding(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // This undoes the addView done in horizontalBinding, so the pager keeps only the pages it
        // has live.
        container.removeView(obj as View)
    }

    fun setNovelReadingPagerAdapterListener(listener: AdapterListener) {
        this.adapterListener = listener
    }

    /**
     * The view is inflated with attachToParent false and added by hand at the end, because
     * instantiateItem must return it and the pager expects it to be in the container already.
     */
    private fun horizontalBinding(container: ViewGroup, position: Int): LinearLayout {
        val pageText = pageTexts[0]
        val binding = BookReadingHorizontalBinding.inflate(LayoutInflater.from(context), container, false)

        binding.tvAuthorName.text = authorName
        if (!authorImg.isNullOrEmpty()) {
            Glide.with(context).load(authorImg)
                .apply(
                    RequestOptions().circleCrop().placeholder(R.drawable.login_profile_icon)
                        .error(R.drawable.login_profile_icon)
                )
                .into(binding.ivAuthorImg)
        }

        // The horizontal padding is 37 dp, which is 74 px at density 2.0. A font size code not
        // listed below leaves the size set in the layout.
        binding.tvContent.setPadding(dpToPx(37), 0, dpToPx(37), 0)
        // Font Size
        when (UserPrefs.fontSize) {
            "L" -> binding.tvContent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dpToPx(22).toFloat()
            )

            "M" -> binding.tvContent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dpToPx(20).toFloat()
            )

            "S" -> binding.tvContent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dpToPx(18).toFloat()
            )

            "XL" -> binding.tvContent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dpToPx(24).toFloat()
            )

            "XS" -> binding.tvContent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dpToPx(16).toFloat()
            )

        }
        // The vision code "N" gives white text, and any other value, null included, gives black.
        val vision = UserPrefs.vision
        binding.tvContent.setTextColor(ContextCompat.getColor(context, if (vision == "N") R.color.white else R.color.black))
        // Any font style code other than V, G or C, null included, falls back to Roboto Regular.
        binding.tvContent.typeface = when (UserPrefs.fontStyle) {
            "V" -> {
                ResourcesCompat.getFont(context, R.font.verdana)
            }
            "G" -> {
                ResourcesCompat.getFont(context, R.font.georgia)
            }
            "C" -> {
                ResourcesCompat.getFont(context, R.font.courier)
            }
            else -> {
                ResourcesCompat.getFont(context, R.font.roboto_regular)
            }
        }
        binding.tvContent.setOnClickListener {
            adapterListener.onPageClick()
        }
        if (authorThought.isNullOrEmpty()) {
            binding.tvAuthorThoughtMsg.visibility = View.GONE
            binding.tvContent.text = pageText[position].toString()
        } else {
            // Only the last index, size minus one, gets the author-thought block and support
            // button. Every earlier page hides the block and shows its text.
            if (pageText.size - 1 == position) {
                binding.llAuthorThought.visibility = View.VISIBLE
                binding.tvAuthorThoughtMsg.visibility = View.VISIBLE
                binding.btnSupport.setOnClickListener {
                    adapterListener.onRewardBtnClick()
                }
                binding.tvAuthorThoughtMsg.text = authorThought
            } else {
                binding.tvAuthorThoughtMsg.visibility = View.GONE
                binding.llAuthorThought.visibility = View.GONE
                binding.tvContent.text = pageText[position].toString()
            }
        }

        // Scrolling inside the page is turned off. The touch listener returns false so the event
        // is not consumed, and it lets the parent intercept, so horizontal swipes still reach the
        // pager.
        binding.svPage.setScrollingEnabled(false)
        binding.svPage.setOnTouchListener { view, event ->
            binding.svPage.parent.requestDisallowInterceptTouchEvent(false)
            false
        }
        container.addView(binding.root)
        return binding.root
    }

    /**
     * This uses the system display density rather than the context's, and truncates the result: 37
     * dp at density 2.625 is 97.125, which gives 97 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Taps reported by a NovelContentAdapter are passed on unchanged to this adapter's own
     * listener.
     */
    override fun onPageClick() {
        adapterListener.onPageClick()
    }
    private fun hasHTMLTags(text: String): Boolean {
        val pattern = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>"
        val regex = Pattern.compile(pattern)
        val matcher = regex.matcher(text)
        return matcher.find()
    }
    /**
     * Resets the scroller's state
     */
    fun resetScroller() {
        // Only the hasReachedEnd flag is cleared; no view is touched.
        hasReachedEnd = false
    }
    /**
     * This adapter itself calls only onPageClick and onRewardBtnClick; the paging and scroll
     * callbacks are left for other callers.
     */
    interface AdapterListener {
        fun onPageClick()
        fun onRewardBtnClick()
        fun onPreviousPage(isScrolled: Boolean = false)
        fun onNextPage(isScrolled: Boolean = false)
        fun onScrollStart()

    }
}
