/*
 * Shows the about screen: a header with a back button, links for the terms and privacy texts, a
 * store rating link and the installed version label. onCreate inflates the binding before init
 * wires the listeners. onResume reports a screen view under the class's simple name each time the
 * screen comes to the front.
 */
package com.callazo.novel.ui.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import app.binding.AboutBinding
import com.callazo.novel.R
import com.callazo.novel.ui.composeActivity.ArticleComposeActivity
import com.callazo.novel.util.AnalyticsEvents

class AboutActivity : BaseActivity() {

    private lateinit var binding: AboutBinding
    private val tag = AboutActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }

    @SuppressLint("SetTextI18n")
    private fun init() {

        binding.header.tvPageTitle.text = resources.getString(R.string.about_us)
        binding.header.ivBackBtn.setOnClickListener { finish() }

        // Both text links open ArticleComposeActivity and differ only in the integer request
        // extra: 0 for terms and conditions, 1 for the privacy policy.
        binding.tvTermsCond.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "about_t&c")
            startActivity(Intent(this, ArticleComposeActivity::class.java).putExtra("request", 0))
        }
        binding.tvPrivacyPolicy.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "privacy_policy")
            startActivity(Intent(this, ArticleComposeActivity::class.java).putExtra("request", 1))
        }

        binding.tvRateUs.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "rate_us")
            val url = "https://play.google.com/store/apps/details?id=" + "com" + ".mmo" + "de.novel"
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // If no installed app can handle the view intent, startActivity throws
            // ActivityNotFoundException. Catching it keeps the click from crashing and shows a
            // toast instead.
            try {
                startActivity(myAppLinkToMarket)
            } catch (e: ActivityNotFoundException) {
                displayToast("unable to find market app")
            }
        }

        // Looking up the app's own package is expected to succeed. If it throws, the version label
        // keeps its layout text and the stack trace is printed.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            binding.tvAppVersion.text = "v$version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }
}
