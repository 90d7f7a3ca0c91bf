/*
 * Shows and edits one title owned by the signed-in writer, identified by the title_id extra. A
 * resume with a usable titleId fetches the title, unless it follows an image result; the get-title
 * response fills the views through setValues and then chains a chapter-list request. Category,
 * status, language and un-publish edits all go through sendTitleActionRequest("update-title")
 * using the REQUEST_TYPE and REQUEST_TYPE_VALUE pair, which onAppRequestComplete reads again to
 * pick its toast. A new cover is copied from the gallery into mFileTemp, passed through the
 * cropper, shrunk in place by saveBitmapToFile and uploaded as multipart. Every request runs
 * through AppRequestTask with this activity as listener and is answered by tag, while isActive
 * decides whether progress and selection dialogs may appear.
 */
package com.callazo.novel.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.callazo.novel.R;
import com.bumptech.glide.Glide;
import com.callazo.novel.ui.activity.SearchActivity;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.adapters.CategoryNameListAdapter;
import com.callazo.novel.adapters.WriterChapterRowsAdapter;
import com.callazo.novel.custom.ExpandedHeightListView;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.WriterChapterItem;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import eu.janmuller.android.simplecropimage.CropImage;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestListener;
/**
 * Activity class - details of titles created by writer
 */
public class MyNovelDetailActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Simple class name, used both as the log tag and as the screen and event name sent through
     * AnalyticsEvents.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Server uuid of the title, read from the title_id extra. It is sent as "uuid" in every title
     * request body and handed to child screens. It becomes null when the extras lack that key, a
     * case onResume guards against.
     */
    private String titleId = "";
    /**
     * Publish state from the get-title response. menuPopUp compares it with "P" to decide whether
     * the view-as-reader and share items appear. It is set to "DF" locally as soon as un-publish
     * is chosen.
     */
    private String publishStatus = "";

    private ImageView ivCoverImage;

    /**
     * Scratch file that the picked gallery image is copied into before cropping; its location is
     * fixed once in onCreate.
     */
    private File mFileTemp;

    /**
     * File name used for mFileTemp in either storage location.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Request codes for the two startActivityForResult calls, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;

    /**
     * Title fields as last read from get-title. title and coverImage are also handed to child
     * screens, so they keep their previous values until the next successful fetch.
     */
    private String title = "";
    private String description = "";
    private String categoryName = "";
    private String languageName = "";
    private String keyword = "";
    private String status = "";
    /**
     * Sent as the "template" extra to EditMyNovelActivity. It is replaced by is_template of the
     * first cover image when the response has one.
     */
    private String isTemplate = "0";
    /**
     * Cover location, first taken from key "1" of images[0] in get-title, then from "path" after
     * an upload. It is passed as cover_image to the chapter screens.
     */
    private String coverImage = "";

    /**
     * Cleared by onActivityResult so that the resume following a picker or cropper result skips
     * the get-title reload, which would otherwise draw the server cover over the image just
     * chosen. onResume sets it back to true after skipping once.
     */
    private boolean shouldExecuteOnResume = true;

    /**
     * Path returned by the cropper under the image-path extra; stays null when the cropper
     * returned none.
     */
    private String croppedImgPath = null;

    // chapter list
    private ArrayList<WriterChapterItem> mWriterChapterListItems;
    /**
     * The adapter and the activity share the same mWriterChapterListItems instance. The
     * chapter-list handler clears and refills it before notifying the adapter.
     */
    private WriterChapterRowsAdapter mWriterChapterListAdapter;

    // category
    private LinearLayout llCategory;
    /**
     * Filled only by a SUCCESS category-list response and cleared each time the category panel
     * opens, so a list-view position maps straight onto this list.
     */
    private ArrayList<com.callazo.novel.model.CategoryItem> mCategoryNameDataList;
    private CategoryNameListAdapter mCategoryNameListAdapter;

    /**
     * Holds the dialog from the latest onAppRequestStart; it is dismissed on completion or on
     * error.
     */
    private ProgressDialog progressDialog;

    // slide animation for category layout
    private Animation bottomUp, bottomDown;

    /**
     * Which field the next update-title changes ("category", "status", "language" or "un_publish")
     * and the value to send. Both are set right before sendTitleActionRequest and read twice: once
     * when the JSON body is built and once when the response picks its toast.
     */
    private String REQUEST_TYPE = "NA";
    private String REQUEST_TYPE_VALUE = "NA";

    /**
     * True from onStart and onResume until onPause. It is checked before showing the progress
     * dialog, the overflow menu, the language picker and the share grid, so none of these open on
     * an activity that is not in the foreground.
     */
    private boolean isActive = false;


    /**
     * Reads the title id, wires the views and binds both list adapters before any request can fill
     * them. The title itself is loaded in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_novel_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            titleId = extras.getString("title_id");
        }

        // initializing all basic required views
        init();

        // initializing title chapter list
        mWriterChapterListItems = new ArrayList<>();
        // The adapter is built over the still-empty list; later refreshes pass that same list back
        // through onDataSetChanged.
        mWriterChapterListAdapter = new WriterChapterRowsAdapter(MyNovelDetailActivity.this, mWriterChapterListItems);
        ((ExpandedHeightListView)findViewById(R.id.lvChapters)).setAdapter(mWriterChapterListAdapter);
        // set on item click listener
        ((ExpandedHeightListView)findViewById(R.id.lvChapters)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // page_no is the zero-based list position as text, so tapping the third row
                    // sends "2". It does not come from the chapter data.
                    Bundle bundle = new Bundle();
                    // pass title id
                    bundle.putString("title_id", titleId);
                    // pass chapter id
                    bundle.putString("chapter_id", mWriterChapterListItems.get(position).getChapterId());
                    //pass chapter number to update chapter screen
                    bundle.putString("page_no", String.valueOf(position));
                    //pass Novel cover to update/add chapter screen
                    bundle.putString("cover_image", coverImage);
                    bundle.putString("title", title);
                    // calls next activity
                    startActivity(new Intent(MyNovelDetailActivity.this, UpdateChapterActivity.class).putExtras(bundle));

            }
        });

        // initializing category name list
        mCategoryNameDataList = new ArrayList<>();
        mCategoryNameListAdapter = new CategoryNameListAdapter(MyNovelDetailActivity.this, mCategoryNameDataList);
        ((ListView)findViewById(R.id.lvCategoryName)).setAdapter(mCategoryNameListAdapter);
        // set on item click listener
        ((ListView)findViewById(R.id.lvCategoryName)).setOnItemClickListener((parent, view, position, id) -> {
            // get category uuid
            String categoryId = mCategoryNameDataList.get(position).getCategoryId();
            // On a category pick, the toast shows the chosen name and the update goes out with the
            // category id as genre_id. The label changes at once, without waiting for the server
            // reply.
            displayToast(mCategoryNameDataList.get(position).getCategoryName());
            // send request for update title
            REQUEST_TYPE = "category";
            REQUEST_TYPE_VALUE = categoryId;
            // The REQUEST_TYPE pair must be set before this call, because the request body is
            // built from it synchronously inside sendTitleActionRequest.
            sendTitleActionRequest("update-title");
            // update view
            ((TextView) findViewById(R.id.tvCategoryName)).setText(mCategoryNameDataList.get(position).getCategoryName());
            // hide the category selection layout
            llCategory.startAnimation(bottomDown);
            // Hides the panel the same way the back arrow and onBackPressed do.
            llCategory.setVisibility(View.GONE);
        });

        // check for SD card
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "file init 1");
            // Uses the external storage root when media is mounted, otherwise the app's private
            // files directory. Every gallery copy lands at this one path and overwrites the
            // previous one.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        }
        else {
            Log.e(TAG, "file init 2");
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }


    /**
     * On return from the picker or cropper this runs after onActivityResult, which is why the skip
     * flag set there is seen here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        //show adv
        showAdv();
        // A normal resume refetches the title, so the screen is refilled from the server each time
        // it comes back to the foreground; the get-title response then requests the chapter list.
        if(shouldExecuteOnResume) {
            // titleId may be null, empty or the literal text "null"; in none of these cases is a
            // request sent.
            if (titleId != null && !titleId.equals("") && !titleId.equals("null")) {
                // send request to get title details for writer
                sendTitleActionRequest("get-title");
            }
        }else{
            // Skips only once: the next resume fetches again.
            shouldExecuteOnResume = true;
        }

        // send analytics event
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onPause() {
        // onPause, onStop and onDestroy each clear isActive before calling super, so from the
        // first of them on, gated dialogs are no longer shown.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    /**
     * Function to copy an input stream into an output stream
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        // Copies in 1024-byte chunks until read returns -1; an empty input writes nothing. Neither
        // stream is closed here, because the caller owns both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    /**
     * A cancelled or failed result returns before anything else runs, including the super call. A
     * successful result also suppresses the next onResume reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode != RESULT_OK){
            return;
        }

        // Set before the switch so that it holds even when the handling below fails.
        shouldExecuteOnResume = false;

        switch (requestCode){

            case REQUEST_CODE_GALLERY:
                try {
                    Log.e(TAG, "FILE PATH GALLERY DATA : " + data.getData());
                    // load the image
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    // The picked content is copied into mFileTemp because the cropper is given a
                    // file path, not a content URI.
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    Log.e(TAG, "FILE PATH GALLERY : " + mFileTemp.getPath());
                    // copy the image stream to temp file
                    copyStream(inputStream, fileOutputStream);
                    // close temp image file stream
                    fileOutputStream.close();
                    // close stream of selected image
                    inputStream.close();
                    // starts the crop image
                    startCropImage();

                } catch (Exception e) {

                    // Any failure while copying ends up here, so the cropper is not started and
                    // the picked image is dropped.
                    Log.e(TAG, "Error while creating temp file", e);
                }
                break;

            case REQUEST_CODE_CROP_IMAGE:
                try {
                    // The cropper reports its output file under the same image-path key it was
                    // given.
                    croppedImgPath = data.getStringExtra("image-path");
                    if (croppedImgPath == null) {
                        // With no path there is nothing to show or upload, so this returns without
                        // calling super.
                        return;
                    }
                    // set image in image view
                    setImg(ivCoverImage, croppedImgPath);

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * start cropping the image and save as temp image
     */
    private void startCropImage() {
        // Asks the crop screen for a 3:4 crop scaled to 150 x 200, a size that keeps that ratio
        // (150/200 = 3/4). The source is the temp copy of the gallery pick.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 200);

        // The result comes back to onActivityResult as REQUEST_CODE_CROP_IMAGE.
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Function to initialize all required views
     */
    private void init(){

        // animation for category layout
        bottomUp = AnimationUtils.loadAnimation(MyNovelDetailActivity.this,R.anim.bottom_up);
        // Both animations are loaded once and reused for every show and hide of llCategory.
        bottomDown = AnimationUtils.loadAnimation(MyNovelDetailActivity.this,R.anim.bottom_dowm);

        // back button
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        // page title
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.edit_novel));
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        // menu more
        ((ImageView) findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_more_white);
        // The header's search button is reused as an overflow button: it gets the more icon here,
        // and onClick opens menuPopUp from it.
        findViewById(R.id.iv_searchBtn).setOnClickListener(this);

        //set regular / bold font
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTitleName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvSummary)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTitleSummary)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvEditCoverText)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvCategory)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvCategoryName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLanguage)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLanguageName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvKeyword)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvKeywordName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvStatus)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvStatusName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvChapters)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAddNewChapter)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tv_categoryPageTitle)).setTypeface(BOLD);

        // Kept in a field because both the cropper result and the get-title response draw into it.
        ivCoverImage = (ImageView) findViewById(R.id.ivCoverImage);

        // category select list
        llCategory = (LinearLayout) findViewById(R.id.llCategory);

        // click listener
        findViewById(R.id.llAllChapters).setOnClickListener(this);
        // All these rows route to onClick, which switches on the view id.
        findViewById(R.id.llTitle).setOnClickListener(this);
        findViewById(R.id.llSummary).setOnClickListener(this);
        findViewById(R.id.tvAddNewChapter).setOnClickListener(this);
        findViewById(R.id.llEditCover).setOnClickListener(this);
        findViewById(R.id.iv_categoryBackBtn).setOnClickListener(this);
        findViewById(R.id.llEditCategory).setOnClickListener(this);
        findViewById(R.id.llStatus).setOnClickListener(this);
        findViewById(R.id.llLanguage).setOnClickListener(this);

        //set statistics view
        ((ImageView) findViewById(R.id.iv_statistics)).setImageResource(R.drawable.ic_statistic);
        // The statistics icon is made visible and opens StatisticsActivity for this title.
        findViewById(R.id.iv_statistics).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_statistics).setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Each case that opens another screen builds a fresh Bundle carrying at
     * least title_id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_backBtn:
                finish();
                break;

            case R.id.iv_searchBtn:
                AnalyticsEvents.sendEvent(TAG,"button_click","Search");
                // isActive keeps the popup from opening on an activity that is not in the
                // foreground.
                if(isActive) {
                    menuPopUp(findViewById(R.id.iv_searchBtn));
                }
                break;

            case R.id.llAllChapters:
                AnalyticsEvents.sendEvent(TAG,"button_click","View All Chapters");
                Bundle bundle = new Bundle();
                // pass title id
                bundle.putString("title_id", titleId);
                startActivity(new Intent(MyNovelDetailActivity.this, WriterChapterListActivity.class).putExtras(bundle));
                break;

            case R.id.llTitle:
                AnalyticsEvents.sendEvent(TAG,"button_click","Edit Title");
                // Title and summary share EditMyNovelActivity. Here it gets edit_type 0 with the
                // title text; below it gets edit_type 1 with the description under the same
                // "title" key.
                bundle = new Bundle();
                // pass title id
                bundle.putString("title_id", titleId);
                bundle.putString("title",title);
                bundle.putString("template",isTemplate);
                bundle.putInt("edit_type", 0);
                startActivity(new Intent(MyNovelDetailActivity.this, EditMyNovelActivity.class).putExtras(bundle));
                break;

            case R.id.llSummary:
                AnalyticsEvents.sendEvent(TAG,"button_click",title);
                bundle = new Bundle();
                // pass title id
                bundle.putString("title_id", titleId);
                bundle.putString("title",description);
                bundle.putString("template",isTemplate);
                bundle.putInt("edit_type", 1);
                startActivity(new Intent(MyNovelDetailActivity.this, EditMyNovelActivity.class).putExtras(bundle));
                break;

            // From this button the new-chapter screen also gets the cover and the title, while the
            // overflow menu's add-chapter item passes only title_id.
            case R.id.tvAddNewChapter:
                AnalyticsEvents.sendEvent(TAG,"button_click","Add new chapter");
                bundle = new Bundle();
                // pass title id
                bundle.putString("title_id", titleId);
                bundle.putString("cover_image", coverImage);
                bundle.putString("title",title);
                startActivity(new Intent(MyNovelDetailActivity.this, CreateNewChapterActivity.class).putExtras(bundle));
                break;

            // From API 23 on, storage access is a runtime permission. Request code 1 is matched in
            // onRequestPermissionsResult, which opens the gallery once access is granted.
            case R.id.llEditCover:
                // check for the android Marshmallow
                if(Build.VERSION.SDK_INT >= 23) {
                    // check for the required permission
                    if (androidx.core.content.ContextCompat.checkSelfPermission(MyNovelDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // request for this permission
                        androidx.core.app.ActivityCompat.requestPermissions(MyNovelDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }else{
                        // if permission already granted open gallery
                        openGallery();
                    }
                }else{
                    // if android less than Marshmallow
                    openGallery();
                }
                break;

            // Opening the panel clears the old categories and shows an empty list until
            // category-list responds, so entries never pile up across openings.
            case R.id.llEditCategory:
                // animation for popup
                llCategory.startAnimation(bottomUp);
                llCategory.setVisibility(View.VISIBLE);
                // clear the category list
                mCategoryNameDataList.clear();
                mCategoryNameListAdapter.onDataSetChanged(mCategoryNameDataList);
                // send the request to get category list
                sendCategoryListRequest();
                break;

            case R.id.iv_categoryBackBtn:
                // animation for popup
                llCategory.startAnimation(bottomDown);
                llCategory.setVisibility(View.GONE);
                break;

            case R.id.llStatus:
                popUpSelectStatus();
                break;

            case R.id.llLanguage:
                if(isActive) {
                    popUpSelectLanguage();
                }
                break;

            case R.id.iv_statistics:
                AnalyticsEvents.sendEvent(TAG,"button_click","Statics");
                bundle = new Bundle();
                // pass title id
                bundle.putString("title_id", titleId);
                startActivity(new Intent(MyNovelDetailActivity.this, StatisticsActivity.class).putExtras(bundle));
                break;

        }
    }

    /**
     * Function to open device media
     */
    private void openGallery(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Only request code 1, the storage request from llEditCover, is handled. An empty grantResults
     * array, which Android returns when the request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case 1:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // open gallery for selecting image from device
                    openGallery();
                }
                else{
                    // On denial the gallery is not opened and the user is told why.
                    displayToast("Permission Denied, You cannot use local drive .");
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;

        }
    }

    /**
     * Function to hide the category view
     */
    @Override
    public void onBackPressed() {
        // hide category layout if it is visible
        if(llCategory.getVisibility()==View.VISIBLE){
            // Back first closes an open category panel; only when the panel is already gone does
            // the default handling run.
            llCategory.startAnimation(bottomDown);
            llCategory.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Function to pop up the select status layout at middle of screen
     */
    private void popUpSelectStatus() {
        //creates custom dialog object
        final Dialog dialog = new Dialog(MyNovelDetailActivity.this);

        //disable dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Builds a fullscreen, untitled dialog on a transparent background from the shared
        // two-choice layout. requestFeature has to run before setContentView, as Android requires.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //set xml resource layout
        dialog.setContentView(R.layout.pop_up_select_image);
        //sets transparent background for dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //initializing popup items
        TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
        TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancelBtn);

        //set regular font for textview
        tv1.setTypeface(REGULAR);
        tv2.setTypeface(REGULAR);
        tvCancel.setTypeface(BOLD);

        //sets listener to text views
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first choice sends status "S" and the second sends "C". Both set the label
                // from a string resource before the request goes out, so the label shows the
                // choice whatever the server replies.
                dialog.dismiss();
                // update status selection
                ((TextView) findViewById(R.id.tvStatusName)).setText(R.string.status_series);
                // send request for update title
                REQUEST_TYPE = "status";
                REQUEST_TYPE_VALUE = "S";
                sendTitleActionRequest("update-title");
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // update status selection
                ((TextView) findViewById(R.id.tvStatusName)).setText(R.string.status_completed);
                // send request for update title
                REQUEST_TYPE = "status";
                REQUEST_TYPE_VALUE = "C";
                sendTitleActionRequest("update-title");
            }
        });

        // Cancel only dismisses the dialog; REQUEST_TYPE keeps whatever the last update set.
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Function to pop up the select language layout at middle of screen
     */
    private void popUpSelectLanguage(){
        //creates custom dialog object
        final Dialog dialog = new Dialog(MyNovelDetailActivity.this);

        //disable dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout as the status picker, with its third row made visible for a third
        // option.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //set xml resource layout
        dialog.setContentView(R.layout.pop_up_select_image);
        //sets transparent background for dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //initializing popup items
        TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
        // The rows map to codes: the first to "ms", the second to "id" and the third to "en". The
        // label then shows the raw code that was sent.
        tv1.setText(R.string.bhasa_malay);
        TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
        tv2.setText(R.string.bhasa_indonesia);
        TextView tv3 = (TextView) dialog.findViewById(R.id.tv3);
        tv3.setText(R.string.english);
        tv3.setVisibility(View.VISIBLE);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancelBtn);

        //set regular font for textview
        tv1.setTypeface(REGULAR);
        tv2.setTypeface(REGULAR);
        tv3.setTypeface(REGULAR);
        tvCancel.setTypeface(BOLD);

        //sets listener to text views
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // update language selection
                ((TextView) findViewById(R.id.tvLanguageName)).setText("ms");
                // send request for update title
                REQUEST_TYPE = "language";
                REQUEST_TYPE_VALUE = "ms";
                sendTitleActionRequest("update-title");
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // update language selection
                ((TextView) findViewById(R.id.tvLanguageName)).setText("id");
                // send request for update title
                REQUEST_TYPE = "language";
                REQUEST_TYPE_VALUE = "id";
                sendTitleActionRequest("update-title");
            }
        });

        tv3.setOnClickListener(v -> {
            dialog.dismiss();
            // update language selection
            ((TextView) findViewById(R.id.tvLanguageName)).setText("en");
            // send request for update title
            REQUEST_TYPE = "language";
            REQUEST_TYPE_VALUE = "en";
            sendTitleActionRequest("update-title");
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Function to pop up the menu at top right corner
     */
    private void menuPopUp(View view){
        // PopupMenu hides item icons by default. The loop finds its private mPopup helper by
        // reflection and calls setForceShowIcon(true) on it; any failure is caught, and the menu
        // still opens, just without icons.
        PopupMenu popup = new PopupMenu(MyNovelDetailActivity.this, view);
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items are inflated before their visibility is set, because findItem cannot find them
        // earlier.
        popup.getMenuInflater().inflate(R.menu.menu_edit_novel, popup.getMenu());

        // show view-as-reader and share items only for a published title
        if(publishStatus.equalsIgnoreCase("P")){
            popup.getMenu().findItem(R.id.menuViewAsReader).setVisible(true);
            popup.getMenu().findItem(R.id.menuShare).setVisible(true);
        }else{
            popup.getMenu().findItem(R.id.menuViewAsReader).setVisible(false);
            popup.getMenu().findItem(R.id.menuShare).setVisible(false);
        }

        popup.setOnMenuItemClickListener(item -> {
            Bundle bundle;
            switch (item.getItemId()){
                // Un-publish sends publish_status "DF" and updates publishStatus at once, so the
                // next opening of the menu already hides the view-as-reader and share items,
                // before the server has answered.
                case R.id.menuUnPublish:
                    AnalyticsEvents.sendEvent(TAG,"tab_click","Un Publish");
                    // send request for un-publish title
                    REQUEST_TYPE = "un_publish";
                    REQUEST_TYPE_VALUE = "DF";
                    publishStatus = "DF";
                    sendTitleActionRequest("update-title");
                    break;
                case R.id.menuViewAsReader:
                    bundle = new Bundle();
                    // pass title id
                    bundle.putString("title_id", titleId);
                    startActivity(new Intent(MyNovelDetailActivity.this, BookDetailActivity.class).putExtras(bundle));
                    break;
                case R.id.menuShare:
                    AnalyticsEvents.sendEvent(TAG,"tab_click","Share");
                    shareText();
                    break;
                case R.id.menuAddNewChapter:
                    AnalyticsEvents.sendEvent(TAG,"tab_click","Add new chapter");
                    bundle = new Bundle();
                    // pass title id
                    bundle.putString("title_id", titleId);
                    startActivity(new Intent(MyNovelDetailActivity.this, CreateNewChapterActivity.class).putExtras(bundle));
                    break;
                // Deletion runs only from the dialog's positive button. Cancel is a neutral button
                // with no listener, so it just closes the dialog.
                case R.id.menuDelete:
                    AnalyticsEvents.sendEvent(TAG,"tab_click","Delete");
                    // open dialog to confirm the delete
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyNovelDetailActivity.this);
                    builder.setTitle(getResources().getString(R.string.title_delete_popup_title));
                    builder.setMessage(getResources().getString(R.string.title_delete_popup_msg));
                    builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                    builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendTitleActionRequest("delete-title");
                        }
                    });
                    builder.show();
                    break;

            }
            // Returning true marks every click as handled, including ids that no case matches.
            return true;
        });

        popup.show();
    }

    /**
     * Function to send request for title action
     */
    private void sendTitleActionRequest(String reqTag){
        // if internet available
        if(NetworkUtils.isNetworkAvailable(MyNovelDetailActivity.this)) {
            // check if user login
            if (UserPrefs.getAccessToken() != null && !UserPrefs.getAccessToken().equals("") && !UserPrefs.getAccessToken().equals("null")) {
                // Needs a network and a stored access token that is not null, empty or the text
                // "null"; otherwise it shows a retry dialog or a toast and sends nothing. The tag
                // picks the URL and is also the tag the task reports back with, so it selects the
                // branch in onAppRequestComplete.
                String postUrl = "";
                // This activity passes only these four tags. update-title posts to
                // ApiUrls.createNewTitle(), carrying the existing uuid in the body.
                switch (reqTag){
                    case "get-title":
                        postUrl = ApiUrls.getTitleWriter();
                        break;

                    case "delete-title":
                        postUrl = ApiUrls.deleteTitle();
                        break;

                    case "update-title":
                        postUrl = ApiUrls.createNewTitle();
                        break;

                    case "chapter-list":
                        postUrl = ApiUrls.chaptersList();
                        break;
                }
                Request okHttpRequest = null;
                try {
                    // The body carries the title uuid. update-title adds one field chosen by
                    // REQUEST_TYPE, so type "status" with value "C" gives
                    // {"uuid":"<titleId>","status":"C"}; a REQUEST_TYPE matching none of the four
                    // adds nothing.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uuid", titleId);
                    if(reqTag.equals("update-title")){
                        if(REQUEST_TYPE.equalsIgnoreCase("category")){
                            jsonObject.put("genre_id", REQUEST_TYPE_VALUE);
                        }else if(REQUEST_TYPE.equalsIgnoreCase("status")) {
                            jsonObject.put("status", REQUEST_TYPE_VALUE);
                        }else if(REQUEST_TYPE.equalsIgnoreCase("language")){
                            jsonObject.put("language", REQUEST_TYPE_VALUE);
                        }else if(REQUEST_TYPE.equalsIgnoreCase("un_publish")){
                            jsonObject.put("publish_status", REQUEST_TYPE_VALUE);
                        }
                    }
                    RequestBody body = RequestBody.create(JSON, jsonObject.toString());
                    Request.Builder builder = new Request.Builder();
                    builder.url(postUrl).addHeader("Content-Type","application/json").addHeader("auth-token", UserPrefs.getAccessToken()).post(body);
                    okHttpRequest = builder.build();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // execute the request
                AppRequestTask asyncHttpPost = new AppRequestTask(MyNovelDetailActivity.this);
                // The task gets this activity as listener, the tag and the request, and is then
                // started; its outcome arrives through onAppRequestStart, onAppRequestComplete or
                // onAppRequestError.
                asyncHttpPost.requestSend(reqTag,okHttpRequest);
                asyncHttpPost.execute();

            } else {
                displayToast("User may not login");
            }

        }else{
            // When offline, Retry calls this method again with the same tag, which checks the
            // network anew; Cancel just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(MyNovelDetailActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendTitleActionRequest(reqTag);
                }
            });
            builder.show();
        }
    }

    /**
     * Function to send the request of categories list
     */
    private void sendCategoryListRequest(){
        // if internet available
        if(NetworkUtils.isNetworkAvailable(MyNovelDetailActivity.this)) {
            // The category list is requested in the app's UI language (see getLanguageCode) as a
            // POST with an empty body and no auth-token header.
            String postUrl = ApiUrls.categoryListUrl(getLanguageCode());

            // An empty byte array with no media type gives OkHttp the body it requires for a POST.
            RequestBody body = RequestBody.create(null, new byte[0]);
            Request.Builder builder = new Request.Builder();
            builder.url(postUrl).method("POST", body);
            Request okHttpRequest = builder.build();
            // execute the api request
            AppRequestTask asyncHttpPost = new AppRequestTask(MyNovelDetailActivity.this);
            asyncHttpPost.requestSend("category-list",okHttpRequest);
            asyncHttpPost.execute();

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(MyNovelDetailActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendCategoryListRequest();
                }
            });
            builder.show();
        }
    }

    /**
     * Function to return language code
     */
    private String getLanguageCode(){
        // Maps the app language setting to the code the category URL takes: "EN" gives "en", "IN"
        // gives "id", and "BM" or any other value falls back to "ms".
        String lName;
        switch (AppSettings.getLanguage(MyNovelDetailActivity.this)){
            case "EN" :
                lName = "en";
                break;
            case "IN":
                lName = "id";
                break;
            case "BM":
            default:
                lName = "ms";
        }
        return lName;
    }

    /**
     * Function to save cover image
     */
    private void sendSaveCoverImgRequest(File imageFile){

        // if internet available
        if(NetworkUtils.isNetworkAvailable(MyNovelDetailActivity.this)) {
            // Uploads the compressed cover as a multipart form: the image in part "file" with file
            // name "tempfile", plus template "0", title_uuid and image_type "0". Unlike the title
            // requests, it checks no access token and sends no auth-token header.
            Request okHttpRequest = null;

            String postUrl = ApiUrls.saveCoverImg();

            try {

                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file","tempfile", RequestBody.create(MediaType.parse("image/png"), imageFile))
                        .addFormDataPart("template", "0")
                        .addFormDataPart("title_uuid",titleId)
                        .addFormDataPart("image_type","0").build();

                Request.Builder builder1 = new Request.Builder();
                builder1.url(postUrl).post(requestBody);
                okHttpRequest = builder1.build();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // execute the api request
            AppRequestTask asyncHttpPost = new AppRequestTask(MyNovelDetailActivity.this);
            // The response is handled under save-cover-img, which stores the returned path in
            // coverImage.
            asyncHttpPost.requestSend("save-cover-img",okHttpRequest);
            asyncHttpPost.execute();

        }else{
            // Retry sends the same File object again, so the compressed file must still exist at
            // that time.
            AlertDialog.Builder builder = new AlertDialog.Builder(MyNovelDetailActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSaveCoverImgRequest(imageFile);
                }
            });
            builder.show();
        }
    }

    /**
     * Function to set image from file path and compress it
     */
    private void setImg(ImageView imageView, String imgPath){

        // The local crop is shown at once with Glide; the same file is then compressed in place
        // and uploaded, so the image on screen does not wait for the upload.
        File newFile = new File(imgPath);
        Uri imageUri = Uri.fromFile(newFile);

        // glide load image from uri
        Glide.with(MyNovelDetailActivity.this).load(imageUri).into(imageView);
        try {
            //Compresses the image
            sendSaveCoverImgRequest(saveBitmapToFile(newFile));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Function to handle the responses of all requests and set the values
     */
    @Override
    public void onAppRequestComplete(String requestTag, String responseBody, int httpCode) {

        //close progress dialog
        if(progressDialog!=null && progressDialog.isShowing()) {
            // Any open progress dialog is dismissed first, whatever the tag. Each branch then
            // parses the body for its tag; a JSON error is only logged, and any steps a branch has
            // after its try block still run.
            progressDialog.dismiss();
        }

        switch (requestTag) {
            // A successful upload returns the stored path, which replaces coverImage, so chapter
            // screens opened later get the new cover.
            case "save-cover-img":
                try {
                    Log.e(TAG, "COVER RESULT : " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    coverImage = jsonObject.getString("path");
                    // display toast msg
                    displayToast("Image Saved");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // After parsing, setValues runs even if parsing failed, and then chapter-list is
            // requested; this is the only place that request is made.
            case "get-title":
                try {
                    // Fields are read in order, so a missing key stops parsing there and leaves
                    // the later fields with their previous values. genre is a nested object, and
                    // its name is the one shown.
                    JSONObject jsonObject = new JSONObject(responseBody);
                    title = jsonObject.getString("title");
                    description = jsonObject.getString("description");
                    languageName = jsonObject.getString("language");
                    status = jsonObject.getString("status");
                    categoryName = jsonObject.getJSONObject("genre").getString("name");
                    keyword = jsonObject.getString("keyword");
                    publishStatus = jsonObject.getString("publish_status");
                    JSONArray coverImgArray = jsonObject.getJSONArray("images");

                    // Only the first image is used: its key "1" holds the cover location and
                    // is_template the template flag. Glide shows the placeholder while loading and
                    // on failure.
                    if(coverImgArray != null && coverImgArray.length()>0) {
                        coverImage = coverImgArray.getJSONObject(0).getString("1");
                        isTemplate = coverImgArray.getJSONObject(0).getString("is_template");
                        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
                        Glide.with(MyNovelDetailActivity.this)
                                .load(coverImage)
                                .apply(requestOptions.placeholder(R.drawable.default_imgload)
                                        .error(R.drawable.default_imgload))
                                .into(ivCoverImage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // set view values with fetched values
                setValues();

                // send request to get list of all chapters
                sendTitleActionRequest("chapter-list");
                break;

            case "chapter-list":
                // The list is cleared before parsing, so a failed response leaves the chapter list
                // empty rather than stale. Each entry adds one WriterChapterItem, in the order the
                // server sent them.
                mWriterChapterListItems.clear();

                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    if(jsonArray!=null && jsonArray.length()>0){
                        for(int i=0; i<jsonArray.length(); i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            WriterChapterItem wModel = new WriterChapterItem();
                            wModel.setChapterId(jsonObject.getString("uuid"));
                            wModel.setCreated(jsonObject.getString("created"));
                            wModel.setUpdated(jsonObject.getString("updated"));
                            wModel.setChapterTitle(jsonObject.getString("chapter_title"));
                            wModel.setStatus(jsonObject.getString("publish_status"));
                            mWriterChapterListItems.add(wModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // data set changed
                mWriterChapterListAdapter.onDataSetChanged(mWriterChapterListItems);
                break;

            case "category-list":
                try {
                    // Only a "SUCCESS" status appends genres. "ERROR" is ignored without a
                    // message, and any other status shows a generic toast. Names pass through
                    // SearchActivity.categoryName before they are shown.
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String responseStatus = jsonObject.getString("status");
                    switch (responseStatus) {
                        case "SUCCESS":
                            // if status is success
                            JSONArray jsonArray = jsonObject.getJSONArray("genres");
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    com.callazo.novel.model.CategoryItem cModel = new com.callazo.novel.model.CategoryItem();
                                    String categoryId = jsonObject.getString("id");
                                    String categoryName = SearchActivity.categoryName(MyNovelDetailActivity.this,jsonObject.getString("name"));
                                    cModel.setCategoryId(categoryId);
                                    cModel.setCategoryName(categoryName);
                                    mCategoryNameDataList.add(cModel);
                                }
                            }
                            break;

                        case "ERROR":
                            break;

                        default:
                            Toast.makeText(MyNovelDetailActivity.this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // data set changed
                mCategoryNameListAdapter.onDataSetChanged(mCategoryNameDataList);
                break;

            case "delete-title":
                // Deletion is judged by the HTTP code alone, not by the body. Only 200 finishes
                // the activity, which returns to the previous screen.
                if(httpCode ==200){
                    // display toast msg
                    displayToast("Successfully deleted");
                    // close activity
                    finish();
                }else{
                    // display toast msg
                    displayToast("Oh! Something is wrong,Plz try again later.");
                }
                break;

            case "update-title":
                try {
                    // Success is taken to mean the response contains "uuid"; without it no toast
                    // is shown at all. The toast text follows REQUEST_TYPE as it stands when the
                    // reply arrives.
                    JSONObject jsonObject = new JSONObject(responseBody);

                    if(jsonObject.has("uuid")){
                        if(REQUEST_TYPE.equalsIgnoreCase("category")){
                            displayToast("Category Updated");
                        }else if(REQUEST_TYPE.equalsIgnoreCase("status")){
                            displayToast("Status Updated");
                        }else if(REQUEST_TYPE.equalsIgnoreCase("language")){
                            displayToast("Language Updated");
                        }else if(REQUEST_TYPE.equalsIgnoreCase("un_publish")){
                            displayToast("Un-Publish Updated");
                            displayToast("Un-Publish Updated");
                        }else{
                            displayToast("Not Updated now.Try Later!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The parameter named String is the request tag. Each of the six tags this activity sends gets
     * a blocking progress dialog, but only while isActive.
     */
    @Override
    public void onAppRequestStart(String String) {
        if(String.equals("get-title") || String.equals("chapter-list") || String.equals("delete-title") || String.equals("update-title") || String.equals("category-list") || String.equals("save-cover-img")){
            if(isActive) {
                // show the progress dialog
                progressDialog = ProgressDialog.show(MyNovelDetailActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
            }
        }
    }

    /**
     * An error only dismisses the dialog and is logged; the screen keeps its current values and
     * nothing is retried.
     */
    @Override
    public void onAppRequestError(String err) {
        //close progress dialog
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // print error
        Log.e(TAG, err);
    }

    /**
     * Function to set fetched values in their text views
     */
    private void setValues(){
        ((TextView)findViewById(R.id.tvTitleName)).setText(title);
        ((TextView)findViewById(R.id.tvTitleSummary)).setText(description);
        ((TextView)findViewById(R.id.tvCategoryName)).setText(categoryName);
        ((TextView)findViewById(R.id.tvLanguageName)).setText(languageName);
        ((TextView)findViewById(R.id.tvKeywordName)).setText(keyword);
        ((TextView)findViewById(R.id.tvStatusName)).setText(AppSettings.getTitleStatusName(MyNovelDetailActivity.this,status));
    }

    //Function to compresses the selected image
    public File saveBitmapToFile(File file){
        // Decodes in two passes: the first reads only the bounds (inJustDecodeBounds), the second
        // decodes with the computed power-of-two sample size. The result is written as JPEG at
        // quality 100 back over the same file, and the same File is returned; any exception yields
        // null.
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;

            InputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_HEIGHT = 75;
            final int REQUIRED_WIDTH = 75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale while halving once more still leaves both sides at 75 px or more. For
            // a 150 x 200 crop, scale 1 gives 75 and 100, so scale becomes 2; at 2 the width is
            // 37, so the image decodes at 75 x 100. A 600 x 800 image ends at scale 8, also 75 x
            // 100.
            while (options.outWidth / scale / 2 >= REQUIRED_HEIGHT && options.outHeight / scale / 2 >= REQUIRED_WIDTH) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            FileInputStream fileInputStream =  new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, options2);
            fileInputStream.close();

            // createNewFile does nothing when the file already exists; the output stream then
            // truncates it, so the original bytes are replaced.
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    // application sharing for android
    public void shareText() {
        // Lists the activities that accept a plain-text ACTION_SEND and, while isActive, offers
        // them in a custom grid instead of the system chooser.
        try {
            // create share intent
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // set share content type to text
            sendIntent.setType("text/plain");
            // create list of all available applications in Android device
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);
            if (isActive) {
                sharePopup(resInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Function to pop up grid for all sharing applications
     */
    private void sharePopup(List<ResolveInfo> resInfo){
        // The grid adapter and the click handler read the same resInfo list, so a grid position
        // indexes straight into it.
        Dialog dialog = new Dialog(MyNovelDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_share_layout);
        GridView gridView = dialog.findViewById(R.id.gv_share);
        gridView.setAdapter(new SharePopUpGridAdapter(MyNovelDetailActivity.this,resInfo));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            ResolveInfo info = resInfo.get(position);
            String pName = info.activityInfo.packageName;
            try {
                // Subject and body both put the title in quotes, and the body ends with a details
                // address built from titleId.
                String sub = getResources().getString(R.string.share_msg_1)+" \""+title+"\" "+getResources().getString(R.string.share_msg_2);
                String body = getResources().getString(R.string.i_just_posted_my_novel)+" \""+title+"\" "+getResources().getString(R.string.on_novelPlus)+"\n\n"+getResources().getString(R.string.share_msg_5)+" https://m.story-site.example/details?id="+titleId;
                //email and google mail has subject and body
                AnalyticsEvents.sendEvent(TAG,"title_share",title);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Package names containing "gm" or "email" also get the subject; all other targets
                // receive only the text.
                if (pName.contains("gm") || pName.contains("email")) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                }else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                }
                // Targets the chosen activity directly by package and class name, so no chooser
                // appears.
                sendIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                startActivity(sendIntent);

            }catch (Exception e){
                e.printStackTrace();
            }

        });

        dialog.show();
    }

    //function for advertisement
    private void showAdv(){
        // Users who are not subscribed get a 320 x 50 banner, using the ad unit id from resources,
        // initialised and loaded on every resume; for subscribers the banner view is hidden.
        if(!UserPrefs.isSubscribed()) {
            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);
            HwAds.init(this);
            BannerView bannerView = findViewById(R.id.hw_banner_view);
            bannerView.setAdId(getResources().getString(R.string.unit_id_edit_novel_banner_small));
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);
            // send event to analytics
            AnalyticsEvents.sendEvent(TAG,"advertisement","Banner");
        }else{
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        }
    }
}
