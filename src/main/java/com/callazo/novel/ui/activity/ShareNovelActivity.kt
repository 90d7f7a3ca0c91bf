/*
 * Shows a confirmation screen after a novel is published and offers ways to share it. onCreate
 * reads the title id, title, cover image and chapter name from the intent extras before calling
 * init, because init and share read those fields. init fills the header and texts and loads the
 * cover. It also wires each share button to share with its own option code, plus a tap area that
 * copies the details link to the clipboard. showAdv then loads a banner ad unless the user is
 * subscribed.
 */
package com.callazo.novel.ui.activity

import app.binding.ActivityShareNovelBinding
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import app.prefs.UserPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.ui.common.ShareDialog as ShareOptionsDialog
import com.callazo.novel.util.AnalyticsEvents

class ShareNovelActivity : BaseActivity() {
    private lateinit var binding: ActivityShareNovelBinding

    private val tag = ShareNovelActivity::class.java.simpleName

    private var titleId = ""
    private var title = ""
    private var coverImg = ""
    private var chapterName = ""

    @SuppressLint("SetTextI18n")
    private fun init() {
        // INVISIBLE rather than GONE, so the back button keeps its space in the header; the save
        // text is reused as a done button that finishes the screen.
        binding.header.ivBackBtn.visibility = View.INVISIBLE
        binding.header.tvPageTitle.text = resources.getString(R.string.congratulations)
        binding.header.tvSave.text = resources.getString(R.string.done)

        binding.tvMsg.text = resources.getString(R.string.you_just_published)
        binding.tvMsg2.text = resources.getString(R.string.share_your_story)
        binding.tvNovelTitle.text = chapterName
        // The same link text is what the llShare click handler copies to the clipboard.
        binding.tvShareLink.text = "https://m.reader-app.example/details?id=${titleId}"

        //Cover Image
        try {
            // The placeholder and error use the same drawable; an exception thrown while starting
            // the load is printed and the rest of init still runs.
            Glide.with(this).load(coverImg)
                .apply(RequestOptions().placeholder(R.drawable.default_img_load)
                    .error(R.drawable.default_img_load)).into(binding.ivCoverImg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.header.tvSave.setOnClickListener { finish() }

        // Each button passes a fixed option code to share: 1, 2, 3, or 0 for ivOther.
        binding.ivFbShare.setOnClickListener { share(1) }
        binding.ivWhatsAppShare.setOnClickListener { share(2) }
        binding.ivEmailShare.setOnClickListener { share(3) }
        binding.ivOther.setOnClickListener { share(0) }
        binding.llShare.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "SHARE_LINK",
                "https://m.reader-app.example/details?id=${titleId}"
            )
            clipboard.setPrimaryClip(clip)
            displayToast("Copied to clipboard")
        }
    }

    private fun share(option: Int) {
        val chapterContent = "Anda mesti suka novel ini."
        // The string resource is formatted with title, chapterName and titleId in that order, and
        // the result becomes the link handed to ShareOptionsDialog.
        val link = resources.getString(
            R.string.share_my_novel_chapter,
            title,
            chapterName,
            titleId,
        )
        val shareDialog = ShareOptionsDialog(this, chapterContent, link)
        shareDialog.shareOn(option)
    }

    @SuppressLint("VisibleForTests")
    private fun showAdv() {
        // Subscribers get the ad view hidden. Everyone else gets a visible view, a fresh ad
        // request and a banner analytics event tagged with this screen.
        val isSubscribed = UserPrefs.isSubscribed
        if (!isSubscribed) {
            binding.adView.visibility = View.VISIBLE
            val request = AdRequest.Builder().build()
            binding.adView.loadAd(request)
            AnalyticsEvents.sendAdEvent("banner", "ad_mob", tag)
        } else {
            binding.adView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareNovelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Requires the launching intent to carry extras; a missing key falls back to an empty
        // string.
        titleId = intent.extras!!.getString("title_id", "")
        title = intent.extras!!.getString("title", "")
        coverImg = intent.extras!!.getString("cover_image", "")
        chapterName = intent.extras!!.getString("chapter_name", "")

        init()
        showAdv()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }

}
