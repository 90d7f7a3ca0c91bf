/*
 * Collects a name, an author name, an e-mail address and a phone number for a meet-up, validates
 * them and posts them as a form, and it also fetches the registration deadline each time the
 * screen resumes. Both requests run through AppRequestTask with this activity as the listener. The
 * tag passed to requestSend ("meet-up-detail" or "meet-up-register") is what onAppRequestStart and
 * onAppRequestComplete compare to decide which part of the UI to update. One progressDialog field
 * is shared: it is created only when the register request starts, and it is dismissed on
 * completion, error, pause, stop and destroy.
 */
package com.callazo.novel.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.util.PatternsCompat
import com.callazo.novel.R
import com.callazo.novel.requests.AppRequestTask
import com.callazo.novel.requests.AppRequestListener
import com.callazo.novel.util.AnalyticsEvents
import app.prefs.UserPrefs
import com.callazo.novel.util.NetworkUtils
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat

class AuthorRegistrationActivity : BaseActivity(), AppRequestListener {
    /**
     * These views are resolved lazily on first access, so they must not be read before
     * setContentView runs in onCreate.
     */
    private val etName by lazy { findViewById<EditText>(R.id.etName)!! }
    private val etAuthorName by lazy { findViewById<EditText>(R.id.etAuthorName)!! }
    private val etEmail by lazy { findViewById<EditText>(R.id.etEmail)!! }
    private val etPhoneNumber by lazy { findViewById<EditText>(R.id.etPhoneNumber)!! }
    private val tvDate by lazy { findViewById<TextView>(R.id.tvDate)!! }
    private val tv_pageTitle by lazy { findViewById<TextView>(R.id.tv_pageTitle)!! }
    private val iv_backBtn by lazy { findViewById<View>(R.id.iv_backBtn)!! }
    private val tvRegisterBtn by lazy { findViewById<View>(R.id.tvRegisterBtn)!! }

    /**
     * Stays null until the first register request starts, and each later start replaces it with a
     * new dialog.
     */
    private var progressDialog: ProgressDialog? = null
    private val TAG = "AuthorRegistration"

    @SuppressLint("SimpleDateFormat")
    private fun dateFormat(dateStr: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = inputFormat.parse(dateStr)
        val outputFormat = SimpleDateFormat("dd MMMM yyyy")

        return outputFormat.format(date)
    }

    /**
     * Checks the fields in a fixed order and toasts only the first failure. The e-mail pattern is
     * tested only after the field is known to be non-empty.
     */
    private fun isValidate(): Boolean {
        if (etName.getText() == null || etName.getText().length == 0) {
            displayToast("Please enter your Name(as per NRIC)")
            return false
        } else if (etAuthorName.getText() == null || etAuthorName.getText().length == 0) {
            displayToast("Please enter your Name")
            return false
        } else if (etEmail.getText() == null || etEmail.getText().length == 0) {
            displayToast("Please enter your e-mail address")
            return false
        } else if (!PatternsCompat.EMAIL_ADDRESS.matcher(etEmail.text.toString())
                .matches()
        ) {
            displayToast("Please enter VALID EMAIL Address")
            return false
        } else if (etPhoneNumber.getText() == null || etPhoneNumber.getText().length == 0) {
            displayToast("Please enter your Phone Number")
            return false
        } else if (etPhoneNumber.getText().toString().length < 10) {
            displayToast("Please enter VALID Phone Number")
            return false
        }

        return true
    }

    /**
     * Posts only the method name, with no token. The reply, tagged "meet-up-detail", fills tvDate,
     * and no progress dialog is shown because onAppRequestStart ignores this tag.
     */
    private fun sendMeetUpDetailRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
            }

            val builder: FormBody.Builder = FormBody.Builder()
            builder.add("m", "getmeetupdetails")
            val formBody: FormBody = builder.build()

            val request: Request.Builder = Request.Builder()
            request.url("https://api.books.example/api/v2/").post(formBody)

            val requestTask: AppRequestTask = AppRequestTask(this)
            // create unique tag to identify the requests
            requestTask.requestSend("meet-up-detail", request.build())
            requestTask.execute()
        } else {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
            alertDialog.setTitle(resources.getString(R.string.internet_error))
            alertDialog.setMessage(resources.getString(R.string.internet_error_message))
            alertDialog.setNeutralButton(resources.getString(R.string.cancel), null)
            // Retry calls the method again, which checks connectivity anew and can reopen this
            // same dialog while the device stays offline. Cancel only closes the dialog.
            alertDialog.setPositiveButton(resources.getString(R.string.btn_retry)) { dialog, which ->
                dialog.dismiss()
                sendMeetUpDetailRequest()
            }

            alertDialog.show()
        }
    }

    /**
     * Sends the four field values and the stored token. It is reached only after isValidate
     * returns true in the register click handler.
     */
    private fun sendMeetUpRegisterRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
            }

            val builder: FormBody.Builder = FormBody.Builder()
            builder.add("m", "registermeetup")
            builder.add("name", etName.getText().toString())
            builder.add("author_name", etAuthorName.getText().toString())
            builder.add("phone", etPhoneNumber.getText().toString())
            builder.add("email", etEmail.getText().toString())
            // The !! throws NullPointerException when no access token is stored, before any
            // request is made.
            builder.add("authToken", UserPrefs.accessToken!!)
            val formBody: FormBody = builder.build()

            val request: Request.Builder = Request.Builder()
            request.url("https://api.books.example/api/v2/").post(formBody)

            val requestTask: AppRequestTask = AppRequestTask(this)
            // create unique tag to identify the requests
            requestTask.requestSend("meet-up-register", request.build())
            requestTask.execute()
        } else {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
            alertDialog.setTitle(resources.getString(R.string.internet_error))
            alertDialog.setMessage(resources.getString(R.string.internet_error_message))
            alertDialog.setNeutralButton(resources.getString(R.string.cancel), null)
            alertDialog.setPositiveButton(resources.getString(R.string.btn_retry)) { dialog, which ->
                dialog.dismiss()
                sendMeetUpRegisterRequest()
            }

            alertDialog.show()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onAppRequestComplete(requestTag: String?, response: String?, resultCode: Int) {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
        }

        try {
            if (requestTag == "meet-up-register") {
                val jsonObject: JSONObject = JSONObject(response)
                val status: String = jsonObject.getString("status")

                // Status is matched ignoring case. Any value other than SUCCESS or ERROR does
                // nothing.
                if (status.equals("SUCCESS", true)) {
                    displayToast("Successfully Registered")
                    finish()
                } else if (status.equals("ERROR", true)) {
                    val message: String = jsonObject.getString("message")
                    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
                    alertDialog.setTitle(resources.getString(R.string.alert))
                    alertDialog.setMessage(message)
                    alertDialog.setNeutralButton(resources.getString(R.string.cancel), null)
                    alertDialog.show()
                }
            } else if (requestTag == "meet-up-detail") {
                val jsonObject: JSONObject = JSONObject(response)
                val lastDate: String = jsonObject.getString("end")
                // Appends a fixed time to the formatted deadline.
                tvDate.text = "(Deadline: " + dateFormat(lastDate) + ", 5PM)"
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Failures are only logged, and the user sees no message.
     */
    override fun onAppRequestError(errorMsg: String) {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
        }

        Log.e(TAG, errorMsg)
    }

    override fun onAppRequestStart(requestTag: String?) {
        // Only registration blocks the screen with a modal dialog. The deadline fetch runs
        // silently.
        if (requestTag == "meet-up-register") {
            progressDialog = ProgressDialog.show(
                this,
                resources.getString(R.string.please_wait),
                resources.getString(R.string.fetching_data)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_registration)

        tv_pageTitle.setText(getResources().getString(R.string.meet_up_novelplus))
        iv_backBtn.setOnClickListener { finish() }
        tvRegisterBtn.setOnClickListener(View.OnClickListener {
            if (isValidate()) {
                sendMeetUpRegisterRequest()
            }
        })
    }

    /**
     * The dialog is dismissed before super so that it does not outlive the activity's window;
     * onPause and onStop do the same.
     */
    override fun onDestroy() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
        }

        super.onDestroy()
    }

    override fun onPause() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(TAG)

        // Runs on every resume, including a return from the background, so the deadline is
        // refreshed each time.
        sendMeetUpDetailRequest()
    }

    override fun onStop() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
        }

        super.onStop()
    }
}
