/*
 * Requests unique-reader counts for the chapters of one title, identified by the "title_id" intent
 * extra, and shows them in an ExpandableListView grouped by date. onCreate reads the id, creates
 * the two collections and sends the request through AppRequestTask. onAppRequestStart shows the
 * progress bar for the "unique-readers" tag. onAppRequestComplete hides the bar, parses the JSON
 * into mGroupTitleList (group titles) and mDataList (children per title), and hands both to
 * ExpandableChapterAdapter. An empty result or an ERROR status shows tvErrorMsg instead of the
 * list.
 */
package com.callazo.novel.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import com.callazo.novel.R
import com.callazo.novel.adapters.ExpandableChapterAdapter
import com.callazo.novel.model.UniqueReaderChapter
import com.callazo.novel.requests.AppRequestTask
import com.callazo.novel.requests.AppRequestListener
import com.callazo.novel.util.AnalyticsEvents
import app.prefs.UserPrefs
import com.callazo.novel.util.NetworkUtils
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class StatisticsActivity : BaseActivity(), AppRequestListener {
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressBar)!! }
    private val tvErrorMsg by lazy { findViewById<TextView>(R.id.tvErrorMsg)!! }
    private val expandableList by lazy { findViewById<ExpandableListView>(R.id.expandableList)!! }

    /**
     * Keyed by the date string that also appears in mGroupTitleList. Both collections are lateinit
     * and are created in onCreate before the request is sent.
     */
    private lateinit var mDataList: HashMap<String, ArrayList<UniqueReaderChapter>>
    private lateinit var mGroupTitleList: ArrayList<String>
    private var isActive = false
    /**
     * Stays null when the intent has no extras or no "title_id" key, and
     * sendGetUniqueReadersRequest then throws at titleId!!.
     */
    var titleId: String? = null
    private val TAG: String = StatisticsActivity::class.java.simpleName

    private fun sendGetUniqueReadersRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            val builder: FormBody.Builder = FormBody.Builder()
            builder.add("m", "uniquereaders")
            builder.add("authToken", UserPrefs.accessToken!!)
            builder.add("uuid", titleId!!)
            val formBody: FormBody = builder.build()

            val requestBuilder: Request.Builder = Request.Builder()
            requestBuilder.url("https://api.books.example/api/v2/").post(formBody)

            val request: Request = requestBuilder.build()
            val apiRequestTask: AppRequestTask = AppRequestTask(this)
            apiRequestTask.requestSend("unique-readers", request)
            apiRequestTask.execute()
        } else {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
            alertDialog.setTitle(resources.getString(R.string.internet_error))
            alertDialog.setMessage(resources.getString(R.string.internet_error_message))
            alertDialog.setNeutralButton(resources.getString(R.string.cancel), null)
            // Retry re-runs the request, which checks connectivity again.
            alertDialog.setPositiveButton(resources.getString(R.string.btn_retry)) { dialog, which ->
                sendGetUniqueReadersRequest()
            }

            alertDialog.show()
        }
    }

    override fun onAppRequestComplete(requestTag: String?, response: String?, resultCode: Int) {
        // Hidden for every tag, before the tag is checked.
        progressBar.setVisibility(View.GONE)
        if (requestTag == "unique-readers") {
            try {
                val jsonObject: JSONObject = JSONObject(response)
                var status: String = jsonObject.getString("status")
                // Exact, case-sensitive match, so any other spelling reaches neither branch and
                // leaves the screen as it was.
                if (status == "SUCCESS") {
                    var list: ArrayList<UniqueReaderChapter>

                    var jsonArray: JSONArray = jsonObject.getJSONArray("data")
                    // Each element holds a "date" and a "chapters" array. A date with no chapters
                    // is skipped entirely. For example, two dates with three and zero chapters
                    // give one group with three children.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        var date: String

                        var jMap: JSONObject
                        var jArray: JSONArray
                        for (index in 0 until jsonArray.length()) {
                            jMap = jsonArray.getJSONObject(index)
                            date = jMap.getString("date")
                            jArray = jMap.getJSONArray("chapters")
                            list = ArrayList<UniqueReaderChapter>()
                            if (jArray != null && jArray.length() > 0) {
                                for (ind in 0 until jArray.length()) {
                                    jMap = jArray.getJSONObject(ind)
                                    val chapter: UniqueReaderChapter = UniqueReaderChapter()
                                    chapter.setChapterName(jMap.getString("chapter_name"))
                                    chapter.setPublishDate(jMap.getString("publish_date"))
                                    chapter.setUniqueReaders(jMap.getString("unique_readers"))
                                    list.add(chapter)

                                    // Puts the same list once per chapter, so the map ends up
                                    // holding the full list for that date. If two elements share a
                                    // date, the later list replaces the earlier one, while the
                                    // date is added to mGroupTitleList twice.
                                    mDataList.put(date, list)
                                }

                                mGroupTitleList.add(date)
                            }
                        }
                    }
                    if (mGroupTitleList.size > 0) {
                        tvErrorMsg.setVisibility(View.GONE)
                        val adapter: ExpandableChapterAdapter = ExpandableChapterAdapter(
                            this,
                            mGroupTitleList, mDataList
                        )
                        expandableList.setAdapter(adapter)
                    } else {
                        // Shows whatever text tvErrorMsg already holds, since this branch sets
                        // none.
                        tvErrorMsg.setVisibility(View.VISIBLE)
                    }
                } else if (status == "ERROR") {
                    val errorMsg = jsonObject.getString("message")
                    tvErrorMsg.setText(errorMsg)
                    tvErrorMsg.setVisibility(View.VISIBLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAppRequestError(errorMsg: String) {
        Log.e(TAG, errorMsg)
    }

    override fun onAppRequestStart(requestTag: String?) {
        if (requestTag == "unique-readers") {
            progressBar.setVisibility(View.VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)

        val intent: Intent = getIntent()
        if (intent.getExtras() != null) {
            titleId = intent.getExtras()!!.getString("title_id")
        }

        findViewById<View>(R.id.iv_backBtn)!!.setOnClickListener { finish() }
        (findViewById<View>(R.id.tv_pageTitle) as TextView).setText(getResources().getString(R.string.statistics))
        (findViewById<View>(R.id.tv_pageTitle) as TextView).setTypeface(BOLD)
        mDataList = HashMap<String, ArrayList<UniqueReaderChapter>>()
        mGroupTitleList = ArrayList<String>()

        // Sent once per creation, not on resume, so the statistics do not refresh when returning
        // to the screen.
        sendGetUniqueReadersRequest()
    }

    override fun onPause() {
        // Hides the bar on pause and stop, so a reply that arrives later cannot leave it showing.
        progressBar.setVisibility(View.GONE)
        isActive = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        AnalyticsEvents.sendScreenView(TAG)
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    override fun onStop() {
        progressBar.setVisibility(View.GONE)
        isActive = false
        super.onStop()
    }
}
