/*
 * Shows one parent comment as the header of a reply list and lets the signed-in user post a reply
 * to it. onCreate reads the parent's id, text and author, plus a title or chapter id, from the
 * launching intent, then init fills the header and binds the static reply list to the adapter.
 * Tapping send picks one of two endpoints, both run through AppRequestTask, whose callbacks come
 * back here through onAppRequestStart and onAppRequestComplete. On a success status the reply is
 * built locally and appended to the list, so nothing is reloaded from the server.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;

import com.callazo.novel.R;
import com.bumptech.glide.Glide;
import com.callazo.novel.adapters.CommentRepliesAdapter;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.profile.UserProfileActivity;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.util.KeyboardUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.model.Comment;
public class CommentReplyActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Used as the screen name sent to analytics on resume, as the event category for the send
     * button and as the log tag for request errors.
     */
    private final String TAG = "Comment Reply Screen";
    private ProgressDialog progressDialog;
    /**
     * Never assigned in this class: init hands this same instance to the adapter and
     * onAppRequestComplete appends to it, so both always work on one shared list.
     */
    public static ArrayList<Comment> mDataList;
    private CommentRepliesAdapter mCommentReplyListAdapter;
    private EditText etComment;
    private View listHeader;
    /**
     * Which of titleId and chapterId is non-null decides the endpoint on send; the empty defaults
     * are replaced by the extras, and Bundle.getString returns null for a missing key.
     */
    private String titleId = "";
    private String chapterId = "";
    /**
     * id is the parent comment's id, sent as the reference so the server files the new text as a
     * reply to it; the other values only fill the header.
     */
    private String id = "", created = "", content = "", userName = "", profilePic = "";
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);

        Bundle extras = getIntent().getExtras();
        if (getIntent() != null) {

            //get Reply Data
            titleId = extras.getString("title_id");
            // A chapter id reaches the chapter endpoint only if title_id is absent, because send
            // tests titleId first.
            chapterId = extras.getString("chapter_id");
            content = extras.getString("content");
            id = extras.getString("id");
            created = extras.getString("created");
            userName = extras.getString("userName");
            profilePic = extras.getString("userImg");
            // userId is the parent author's id, used when the header name or picture is tapped.
            userId = extras.getString("userId");

        }

        init();

        // Stores a fixed marker in preferences each time the screen is created.
        UserPrefs.setCommentReply("SubComment");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from a profile or login screen counts as another
        // view.
        AnalyticsEvents.sendScreenView(TAG);

    }

    // init the view and variables
    private void init(){

        //init comment header layout
        listHeader =  getLayoutInflater().inflate(R.layout.header_comment_reply_list, null,false);

        // adds the header layout to the lisview
        ((ListView) findViewById(R.id.lvComments)).addHeaderView(listHeader,null,false);

        ((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView)findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.comments));

        // The header was added to the list with selectable set to false, so tapping it never fires
        // a list item click; only its own name and picture views react.
        etComment = findViewById(R.id.etComment);
        etComment.setTypeface(REGULAR);

        // Placeholder and error image both switch to the admin logo when the display name equals
        // the fixed admin name; otherwise the generic profile icon is used, circle-cropped like
        // the loaded picture.
        try {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(this)
                    .load(profilePic)
                    .apply(requestOptions.circleCrop()
                            .placeholder(userName.equals("Novel Admin")?R.drawable.novel_adminlogo:R.drawable.login_profile_icon)
                            .error(userName.equals("Novel Admin")?R.drawable.novel_adminlogo:R.drawable.login_profile_icon))
                    .into(((ImageView) listHeader.findViewById(R.id.ivProfileImg)));
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

        ((TextView) listHeader.findViewById(R.id.tvUserName)).setText(userName);
        ((TextView) listHeader.findViewById(R.id.tvUserName)).setTypeface(BOLD);
        ((TextView) listHeader.findViewById(R.id.tvContent)).setText(content);
        ((TextView) listHeader.findViewById(R.id.tvContent)).setTypeface(REGULAR);
        ((TextView) listHeader.findViewById(R.id.tvCreated)).setText(created);
        ((TextView) listHeader.findViewById(R.id.tvCreated)).setTypeface(REGULAR);

        // The header is already in place before this adapter is set, the order older ListView
        // versions require; later appends to the shared list show once onDataSetChanged is called.
        mCommentReplyListAdapter = new CommentRepliesAdapter(this, mDataList);
        ((ListView)findViewById(R.id.lvComments)).setAdapter(mCommentReplyListAdapter);

        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.ivSendBtn).setOnClickListener(this);
        // Both the name and the picture in the header route to the profile branch of onClick.
        listHeader.findViewById(R.id.tvUserName).setOnClickListener(this);
        listHeader.findViewById(R.id.ivProfileImg).setOnClickListener(this);
    }

    // Comment Create Request
    private void sendCommentCreateRequest(final String comment){
        // Builds a JSON POST with the title id, the reply text and the parent id, with the stored
        // access token in the auth-token header.
        if(NetworkUtils.isNetworkAvailable(this)){
            Request homePageReq = null;
            String endpoint = ApiUrls.commentCreate();
            try{
                JSONObject object = new JSONObject();
                object.put("title_id", titleId);
                object.put("comment", comment);
                // refer_comment_id ties the new comment to the parent id taken from the intent.
                object.put("refer_comment_id", id);

                RequestBody body = RequestBody.create(UrlConstants.JSON, object.toString());
                Request.Builder builder = new Request.Builder();
                builder.url(endpoint).addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken()).post(body);

                homePageReq = builder.build();

            }catch (JSONException e){
                e.printStackTrace();
            }

            AppRequestTask request = new AppRequestTask(this);
            // This tag makes onAppRequestStart show the progress dialog and routes the response to
            // the shared success handling in onAppRequestComplete.
            request.requestSend("create-comment-reply", homePageReq);
            request.execute();

        }
        else{
            // Offline: retry calls this method again with the same text, so the network check runs
            // once more; cancel only closes the dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.internet_error));
            alertDialog.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialog.setNeutralButton(getResources().getString(R.string.cancel),null);
            alertDialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendCommentCreateRequest(comment);
                }
            });
            alertDialog.show();
        }
    }

    private void sendPostCommentByChapterRequest(final String comment){
        if(NetworkUtils.isNetworkAvailable(this)){
            // Form-encoded instead of JSON: the field m selects the operation on this endpoint,
            // and the access token travels as a form field rather than a header.
            FormBody formBody = new FormBody.Builder()
                    .add("m", "insert_chapcomments")
                    .add("authToken", UserPrefs.getAccessToken())
                    .add("chapter_id", chapterId)
                    .add("comment", comment)
                    .add("refer_chapter_comment_id", id)
                    .build();

            String endPoint = "https://api.stories.example/api/v2/";
            Request.Builder builder = new Request.Builder();
            builder.url(endPoint).post(formBody);
            Request request = builder.build();

            AppRequestTask task = new AppRequestTask(this);
            // No case in onAppRequestStart matches this tag, so chapter replies get no progress
            // dialog; their response is handled together with the title path.
            task.requestSend("post-comment-by-chapter-id", request);
            task.execute();

        }else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.internet_error));
            alertDialog.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialog.setNeutralButton(getResources().getString(R.string.cancel),null);
            alertDialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendPostCommentByChapterRequest(comment);
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onAppRequestStart(String tag) {

        switch (tag){

            case "create-comment-reply":
                // Replaces the field each time, so the completion and error callbacks dismiss the
                // dialog from the latest request.
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
                break;

        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onAppRequestComplete(String tag, String responseString, int StatusCode) {

        // Dismissed before the tag check so a dialog opened by the start callback never stays up.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        switch (tag){

            case "create-comment-reply":
            case "post-comment-by-chapter-id":

                try {
                    JSONObject object = new JSONObject(responseString);
                    String status = object.getString("status");
                    if (status.equals("SUCCESS")){
                        Comment replyData = new Comment();
                        // The local copy takes its text from the input field at response time, so
                        // it relies on the field still holding what was sent; the stored display
                        // name and picture stand in for the author.
                        replyData.setContent(etComment.getText().toString().trim());
                        replyData.setUserName(UserPrefs.getDisplayName());
                        replyData.setProfileImage(UserPrefs.getProfilePic());
                        // Uses device time in day/month/year order, then hour, minutes and an
                        // AM/PM marker, not a time from the server.
                        replyData.setCreated(new SimpleDateFormat("dd/MM/yyyy HH:mm a").format(new Date()));
                        replyData.setCommentType(1);

                        mDataList.add(replyData);
                        // Cleared only on success, so after an ERROR status the typed text is
                        // still there to send again.
                        etComment.setText("");
                    }
                    else if (status.equals("ERROR")){
                        // The server's message is shown in a plain alert; any other status adds
                        // nothing and only the refresh below runs.
                        String message = object.getString("message");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("Alert");
                        alertDialog.setMessage(message);
                        alertDialog.setNeutralButton(getResources().getString(R.string.cancel),null);
                        alertDialog.show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Runs after success, error and a parse failure alike for both tags, so the
                // adapter redraws from the shared list every time.
                mCommentReplyListAdapter.onDataSetChanged(mDataList);
                break;
        }
    }

    @Override
    public void onAppRequestError(String error) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Failures are only logged after the dialog closes; the user sees no message and the typed
        // text stays.
        Log.e(TAG, error);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_backBtn:
                // Keyboard is hidden before finishing so it does not stay open over the previous
                // screen.
                KeyboardUtils.hide_keyboard(this);
                this.finish();
                break;

            case R.id.ivProfileImg:
            case R.id.tvUserName:

                if (UserPrefs.isUserLogIn()){
                    // A null id, an empty one or the literal text null in any case means there is
                    // no profile to open.
                    if (userId!=null && !userId.isEmpty() && !userId.equalsIgnoreCase("null")){
                        // The signed-in user's own id opens their own profile; any other id is
                        // passed to the public profile screen as the extra id.
                        if (userId.equals(UserPrefs.getUserId()))
                            startActivity(new Intent(this, ProfileActivity.class));
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", userId);
                            startActivity(new Intent(this, UserProfileActivity.class).putExtras(bundle));
                        }
                    }
                    else displayToast("Sorry! This user's profile not available");
                }else {
                    // Logged-out users get a toast and are sent to login instead of a profile.
                    displayToast(getResources().getString(R.string.login_to_continue));
                    startActivity(new Intent(this, SocialLoginActivity.class));
                }
                break;

            case R.id.ivSendBtn:

                AnalyticsEvents.sendEvent(TAG, "button_click", "Post Comment");

                if(UserPrefs.isUserLogIn()){
                    // Trimmed text must be non-empty on either path; because titleId is tested
                    // first, any non-null titleId, even an empty one, chooses the title endpoint.
                    if (titleId!= null && etComment.getText().toString().trim().length() != 0)
                        sendCommentCreateRequest(etComment.getText().toString().trim());
                    else if (chapterId!= null && etComment.getText().toString().trim().length() != 0)
                        sendPostCommentByChapterRequest(etComment.getText().toString().trim());
                    else{
                        displayToast(getResources().getString(R.string.text_empty));
                    }
                    // Runs whether or not a request was sent.
                    KeyboardUtils.hide_keyboard(this);
                }else{
                    // 1 is the value of Toast.LENGTH_LONG.
                    Toast.makeText(this,getString(R.string.login_to_continue),1).show();
                    Intent intent = new Intent(this, SocialLoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
