/*
 * Shows a paged, flat list of comments and replies for either a title or a chapter, and posts new
 * comments to it. A non-empty titleId selects the title endpoints; otherwise chapterId is used,
 * and every fetch, post and reload repeats that same test. Each request runs through
 * AppRequestTask, which calls back onAppRequestStart, onAppRequestComplete and onAppRequestError
 * with the tag given to requestSend, and that tag picks the parsing branch. Parsed comments go
 * into one list shared with the adapter, and each parent's replies are also grouped by parent id
 * for the reply screen. On resume, a stored preference flag chooses between a full reload from
 * block 0 and splicing in replies added on the reply screen.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.R;
import com.callazo.novel.adapters.CommentsListAdapter;
import com.callazo.novel.custom.EndlessScrollListener;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.model.Comment;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import com.callazo.novel.util.AnalyticsEvents;
import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.util.KeyboardUtils;
import com.callazo.novel.util.NetworkUtils;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, CommentsListAdapter.OnReplyBtnClickListener, UrlConstants, AppRequestListener {

    private final String TAG = "Comment Screen";
    /**
     * True while the list is being touched or flung, false when idle; loadMore fetches another
     * page only while this is true.
     */
    private boolean listScrollState;
    /**
     * Maps each parsed top-level comment id to its replies, in the same reversed order they appear
     * in mCommentDataList; the reply screen receives one of these lists.
     */
    private HashMap<String, ArrayList<Comment>> mCommentMap;
    private ArrayList<Comment> mCommentDataList;
    private CommentsListAdapter mCommentsListAdapter;
    private ProgressDialog progressDialog;
    private EditText etComment;
    private String titleId = "";
    private String chapterId = "";
    /**
     * Page index sent as "nextblock"; 0 is the first page, loadMore increments it and every full
     * reload resets it to 0.
     */
    private int block = 0;
    /**
     * Copied from the server's "nextload" flag after each successful page, so scrolling stops
     * requesting pages once the server reports no more.
     */
    private boolean _nextLoad = false;
    /**
     * Index in mCommentDataList of the parent whose reply screen was last opened; onResume uses it
     * to find where new replies go.
     */
    private int replyPosition = 0;
    private String commentId = "";
    /**
     * Reply count of that parent when its reply screen opened, so onResume can count how many
     * replies were added since.
     */
    private int subCommentListSize = 0;


    /**
     * Must run after setContentView because it looks up views. The adapter is given
     * mCommentDataList, the list every later branch mutates and passes back through
     * onDataSetChanged.
     */
    private void init() {

        TextView tvHeader = (TextView) findViewById(R.id.tv_pageTitle);
        tvHeader.setTypeface(BOLD);
        tvHeader.setText(getResources().getString(R.string.comments));
        etComment = (EditText) findViewById(R.id.etComment);
        etComment.setTypeface(REGULAR);
        mCommentDataList = new ArrayList<>();
        mCommentMap = new HashMap<>();
        mCommentsListAdapter = new CommentsListAdapter(CommentListActivity.this, mCommentDataList);
        mCommentsListAdapter.setOnReplyBtnClickListener(this);
        ((ListView) findViewById(R.id.lvComments)).setAdapter(mCommentsListAdapter);
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.ivSendBtn).setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Bundle.getString returns null for a missing key, which is why the mode checks test
            // titleId and chapterId for null as well as empty.
            titleId = extras.getString("title_id");
            chapterId = extras.getString("chapter_id");
        }

        // No comments are fetched here; the first page is requested from onResume, which runs
        // after onCreate, when the reply flag reads "N".
        init();
        ((ListView) findViewById(R.id.lvComments)).setOnScrollListener(new EndlessScrollListener(0) {
            @Override
            public void onScrollState(AbsListView view, int scrollState) {
                // Scroll state 0 is AbsListView's idle state, so any touch or fling counts as
                // scrolling.
                listScrollState = scrollState != 0;
            }

            @Override
            public void onSwipeLayout(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }


            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Both conditions must hold: a page is requested only during a user scroll and
                // only if the last response allowed more. The counter advances before the request,
                // so after the first page, block 0, the next call sends nextblock "1".
                if (listScrollState) {
                    if (_nextLoad) {

                        if (titleId != null && !titleId.equals("")) {
                            block++;
                            sendCommentListRequest();
                        } else {
                            block++;
                            sendGetCommentByChapterRequest();
                        }

                    }
                }
            }
        });


    }

    /**
     * Posts a new comment on a title as a JSON body with the token in an "auth-token" header,
     * unlike the chapter and list calls, which send form fields. The "create-comment" branch of
     * onAppRequestComplete handles the reply.
     */
    private void sendCommentCreateRequest(final String comment) {
        Request request = null;
        if (NetworkUtils.isNetworkAvailable(CommentListActivity.this)) {
            String url = ApiUrls.commentCreate();
            try {
                JSONObject innerJson = new JSONObject();
                innerJson.put("title_id", titleId);
                innerJson.put("comment", comment);
                RequestBody requestBody = RequestBody.create(JSON, innerJson.toString());
                Request.Builder builder = new Request.Builder();
                builder.url(url).header("Content-Type", "application/json").header("auth-token", UserPrefs.getAccessToken()).post(requestBody);
                request = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestTask requestTask = new AppRequestTask(CommentListActivity.this);
            requestTask.requestSend("create-comment", request);
            requestTask.execute();
        } else {
            // Offline: Retry calls this method again with the same text, which checks the network
            // again; Cancel just closes the dialog and the text stays in the field.
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(CommentListActivity.this);
            errorDialog.setTitle(getResources().getString(R.string.internet_error));
            errorDialog.setMessage(getResources().getString(R.string.internet_error_message));
            errorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            errorDialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    sendCommentCreateRequest(comment);
                }
            });
            errorDialog.show();

        }
    }

    /**
     * Requests page `block` of a title's comments as a form POST with m="comments"; the
     * "comments-list" branch appends the result to the shown list rather than replacing it.
     */
    private void sendCommentListRequest() {
        Request request = null;
        if (NetworkUtils.isNetworkAvailable(CommentListActivity.this)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("m", "comments");
            formBuilder.add("title_id", titleId);
            formBuilder.add("authToken", UserPrefs.getAccessToken());
            formBuilder.add("nextblock", String.valueOf(block));

            RequestBody formBody = formBuilder.build();
            Request.Builder urlBuilder = new Request.Builder();
            urlBuilder.url("https://api.books.example/api/v2/").post(formBody);
            request = urlBuilder.build();


            AppRequestTask requestTask = new AppRequestTask(CommentListActivity.this);
            requestTask.requestSend("comments-list", request);
            requestTask.execute();
        } else {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(CommentListActivity.this);
            errorDialog.setTitle(getResources().getString(R.string.internet_error));
            errorDialog.setMessage(getResources().getString(R.string.internet_error_message));
            errorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            errorDialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    sendCommentListRequest();
                }
            });
            errorDialog.show();

        }
    }

    /**
     * Chapter counterpart of sendCommentListRequest, using m="chapter_comments" and the chapter
     * id. It shows no progress dialog, because onAppRequestStart only shows one for two other
     * tags.
     */
    private void sendGetCommentByChapterRequest() {

        if (NetworkUtils.isNetworkAvailable(CommentListActivity.this)) {
            Request request = null;
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("m", "chapter_comments");
            formBuilder.add("authToken", UserPrefs.getAccessToken());
            formBuilder.add("chapter_id", chapterId);
            formBuilder.add("nextblock", String.valueOf(block));
            RequestBody formBody = formBuilder.build();
            Request.Builder urlBuilder = new Request.Builder();
            urlBuilder.url("https://api.books.example/api/v2/").post(formBody);
            request = urlBuilder.build();

            AppRequestTask requestTask = new AppRequestTask(CommentListActivity.this);
            requestTask.requestSend("get-comment-by-chapter-id", request);
            requestTask.execute();
        } else {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
            errorDialog.setTitle(getResources().getString(R.string.internet_error));
            errorDialog.setMessage(getResources().getString(R.string.internet_error_message));
            errorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            errorDialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    sendGetCommentByChapterRequest();


                }
            });
            errorDialog.show();
        }


    }


    /**
     * Posts a comment on a chapter with m="insert_chapcomments"; on success the
     * "post-comment-by-chapter-id" branch clears the list and refetches the first page.
     */
    private void sendPostCommentByChapterRequest(final String comment) {

        if (NetworkUtils.isNetworkAvailable(CommentListActivity.this)) {
            Request request = null;
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("m", "insert_chapcomments");
            formBuilder.add("authToken", UserPrefs.getAccessToken());
            formBuilder.add("chapter_id", chapterId);
            formBuilder.add("comment", comment);
            RequestBody formBody = formBuilder.build();
            Request.Builder urlBuilder = new Request.Builder();
            urlBuilder.url("https://api.books.example/api/v2/").post(formBody);
            request = urlBuilder.build();

            AppRequestTask requestTask = new AppRequestTask(CommentListActivity.this);
            requestTask.requestSend("post-comment-by-chapter-id", request);
            requestTask.execute();
        } else {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
            errorDialog.setTitle(getResources().getString(R.string.internet_error));
            errorDialog.setMessage(getResources().getString(R.string.internet_error_message));
            errorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            errorDialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    sendPostCommentByChapterRequest(comment);


                }
            });
            errorDialog.show();
        }


    }

    /**
     * Runs for every finished request, with the tag set in requestSend. It first dismisses any
     * progress dialog, then parses according to the tag.
     */
    @Override
    public void onAppRequestComplete(String tag, String response, int statusCode) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Both list tags share one parser because title and chapter responses are read with the
        // same keys.
        switch (tag) {
            case "get-comment-by-chapter-id":
            case "comments-list":
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    // The status is matched regardless of case here, while the post branch below
                    // needs it in exact upper case.
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        JSONArray comments = jsonObject.getJSONArray("comments");
                        if (comments != null && comments.length() > 0) {
                            for (int i = 0; i < comments.length(); i++) {
                                JSONObject commentsObj = comments.getJSONObject(i);
                                String id = "";

                                Comment comment = new Comment();

                                String userName = commentsObj.getString("username");
                                String created = commentsObj.getString("created");
                                String content = commentsObj.getString("content");
                                String profileImage = commentsObj.getString("profile_image");
                                id = commentsObj.getString("id");
                                boolean subscribed = commentsObj.getBoolean("subscriber");
                                String userId = commentsObj.getString("userId");

                                comment.setUserName(userName);
                                comment.setCreated(created);
                                comment.setContent(content);
                                comment.setProfileImage(profileImage);
                                comment.setCommentId(id);
                                comment.setSubscribed(subscribed);
                                comment.setUserId(userId);
                                // Type 0 marks a top-level comment; replies get type 1 below.
                                comment.setCommentType(0);

                                // The parent is added before its replies so they follow it
                                // directly. For example, a parent at index 4 with two replies puts
                                // them at 5 and 6, the layout onResume relies on through
                                // replyPosition + subCommentListSize.
                                mCommentDataList.add(comment);


                                JSONArray sub_comments = commentsObj.getJSONArray("sub_comments");

                                ArrayList<Comment> commnetReplyList = new ArrayList<>();
                                if (sub_comments != null && sub_comments.length() > 0) {

                                    // replies are listed right after their parent, in reverse server order
                                    for (int j = sub_comments.length() - 1; j >= 0; j--) {
                                        Comment subcommentsObj = new Comment();
                                        JSONObject obj = sub_comments.getJSONObject(j);

                                        userName = obj.getString("username");
                                        created = obj.getString("created");
                                        content = obj.getString("content");
                                        profileImage = obj.getString("profile_image");
                                        String subId = obj.getString("id");
                                        subscribed = obj.getBoolean("subscriber");
                                        userId = obj.getString("userId");

                                        subcommentsObj.setCommentId(subId);
                                        subcommentsObj.setContent(content);
                                        subcommentsObj.setUserName(userName);
                                        subcommentsObj.setCreated(created);
                                        subcommentsObj.setProfileImage(profileImage);
                                        subcommentsObj.setSubscribed(subscribed);
                                        subcommentsObj.setUserId(userId);
                                        subcommentsObj.setCommentType(1);

                                        commnetReplyList.add(subcommentsObj);
                                        // Each reply goes both into the per-parent list and into
                                        // the shown list.
                                        mCommentDataList.add(subcommentsObj);


                                    }
                                }
                                // An entry is stored even when there are no replies, as an empty
                                // list, so every parsed top-level id has a key; a repeated id
                                // replaces the earlier list.
                                mCommentMap.put(id, commnetReplyList);
                            }

                        }
                        // Read only after every comment has parsed. A missing key throws
                        // JSONException, which skips this line, leaves _nextLoad unchanged and
                        // keeps the comments parsed before the failure in the list.
                        _nextLoad = jsonObject.getBoolean("nextload");


                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String message = jsonObject.getString("message");

                        AlertDialog.Builder errorDialog = new AlertDialog.Builder(CommentListActivity.this);
                        errorDialog.setTitle("Alert");
                        errorDialog.setMessage(message);
                        errorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
                        errorDialog.show();
                    } else {
                        Toast.makeText(CommentListActivity.this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every outcome, including the error dialog, the toast and a parse
                // failure, so the adapter always sees the current list.
                mCommentsListAdapter.onDataSetChanged(mCommentDataList);

                break;
            case "create-comment":
            case "post-comment-by-chapter-id":
                JSONObject json = null;
                try {
                    json = new JSONObject(response);

                    String status = json.getString("status");
                    String message = "";
                    // On success the new comment is not inserted locally; the list is cleared and
                    // page 0 is fetched again, so the comment shows up where the server orders it.
                    if (status.equals("SUCCESS")) {
                        etComment.setText("");
                        mCommentDataList.clear();
                        mCommentsListAdapter.onDataSetChanged(mCommentDataList);
                        block = 0;
                        if (titleId != null && !titleId.equals("")) {
                            sendCommentListRequest();
                        } else {
                            sendGetCommentByChapterRequest();
                        }

                    } else if (status.equals("ERROR")) {
                        // Errors show the server message. Any status other than "SUCCESS" or
                        // "ERROR" does nothing.
                        message = json.getString("message");

                        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
                        errorDialog.setTitle("Alert");
                        errorDialog.setMessage(message);
                        errorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
                        errorDialog.show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }


    /**
     * Failures are only logged after the progress dialog is closed; the list and the input text
     * stay as they were.
     */
    @Override
    public void onAppRequestError(String err) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, err);
    }

    @Override
    public void onAppRequestStart(String tag) {
        // Only these two tags show a modal progress dialog; chapter requests load without one.
        if (tag.equals("comments-list") || tag.equals("create-comment")) {
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_backBtn:
                KeyboardUtils.hide_keyboard(this);
                finish();
                break;
            case R.id.ivSendBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Post Comment");
                // Posting needs a logged-in user; otherwise the login screen opens and the typed
                // text stays in the field.
                if (UserPrefs.isUserLogIn()) {
                    // Title mode wins when titleId is non-empty. The chapter branch only checks
                    // chapterId for null, so an empty chapter id still posts, and blank or
                    // whitespace-only text falls through to the toast.
                    if (titleId != null && !titleId.equals("") && etComment.getText().toString().trim().length() != 0) {
                        sendCommentCreateRequest(etComment.getText().toString().trim());
                    } else if (chapterId != null && etComment.getText().toString().trim().length() != 0) {
                        sendPostCommentByChapterRequest(etComment.getText().toString().trim());
                    } else {
                        displayToast(getResources().getString(R.string.text_empty));
                    }
                    // The keyboard is hidden after every logged-in tap, including the empty-text
                    // case.
                    KeyboardUtils.hide_keyboard(this);
                } else {
                    Toast.makeText(this, getString(R.string.login_to_continue), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(CommentListActivity.this, SocialLoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.sendScreenView(TAG);
    }


    /**
     * Opens the reply screen for the comment at `position`, passing its fields as extras and its
     * reply list through a static field.
     */
    @Override
    public void onReplyBtnClickListener(int position, String id) {
        // The static field gets the same list object stored in mCommentMap, so the reply screen
        // and this map refer to one list.
        CommentReplyActivity.mDataList = mCommentMap.get(id);
        Intent p = new Intent(CommentListActivity.this, CommentReplyActivity.class);
        Bundle b = new Bundle();

        b.putString("title_id", titleId);
        b.putString("chapter_id", chapterId);
        b.putString("content", mCommentDataList.get(position).getContent());
        b.putString("id", mCommentDataList.get(position).getCommentId());
        b.putString("created", mCommentDataList.get(position).getCreated());
        b.putString("userName", mCommentDataList.get(position).getUserName());
        b.putString("userImg", mCommentDataList.get(position).getProfileImage());
        b.putString("userId", mCommentDataList.get(position).getUserId());
        replyPosition = position;
        commentId = id;
        // This size is taken before the reply screen starts, so onResume can tell how many entries
        // were added while it was open.
        subCommentListSize = CommentReplyActivity.mDataList.size();
        p.putExtras(b);
        startActivity(p);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag of "N" means a full reload from page 0, which also covers the first showing after
        // onCreate; any other value means the reply screen just closed.
        if (UserPrefs.getCommentReply().equalsIgnoreCase("N")) {

            block = 0;
            mCommentDataList.clear();
            mCommentsListAdapter.onDataSetChanged(mCommentDataList);
            if (titleId != null && !titleId.equals("")) {
                sendCommentListRequest();
            } else {
                sendGetCommentByChapterRequest();
            }

        } else {
            // The flag is reset first so the next resume reloads normally.
            UserPrefs.setCommentReply("N");
            try {
                // insert the replies added in the reply screen after the parent's existing replies
                if (CommentReplyActivity.mDataList != null && CommentReplyActivity.mDataList.size() != 0) {

                    // Example: parent at replyPosition 4 with subCommentListSize 2 and a reply
                    // list now of size 5 gives difference 3 and pos 6. For i = 1, 2, 3 it inserts
                    // at 7, 8, 9 the reply-list entries 2, 3, 4, so the last three entries land in
                    // order right after the parent's two existing replies.
                    if (CommentReplyActivity.mDataList.size() - subCommentListSize > 0) {
                        int difference = CommentReplyActivity.mDataList.size() - subCommentListSize;
                        int pos = replyPosition + subCommentListSize;
                        for (int i = 1; i <= difference; i++) {
                            mCommentDataList.add(pos + i, CommentReplyActivity.mDataList.get(CommentReplyActivity.mDataList.size() - (difference - i) - 1));
                        }
                    }
                }
                mCommentsListAdapter.onDataSetChanged(mCommentDataList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
