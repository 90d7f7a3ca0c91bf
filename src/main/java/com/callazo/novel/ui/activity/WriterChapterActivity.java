/*
 * Chapter editor screen. It loads an existing chapter when the intent carries title and chapter
 * ids, keeps a live word count, and creates or saves the chapter through the view model as draft
 * ("DF") or published ("P"). Back and draft actions go through onBackBtnClick, which stores new
 * non-empty text as a draft, finishes when nothing changed, or asks for confirmation. Publishing
 * opens the publish dialog, and its callback onClickListener fills the authorThought and
 * scheduleDate fields. handleChapterSaveResponse then chains saveAuthorThought,
 * savePublishSchedule and share, and each step runs only after the step before it reports SUCCESS.
 * One progress dialog follows the view model's network state.
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity;
import app.binding.ActivityWriterChapterBinding;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.ads.AdRequest;
import com.callazo.novel.data.response.AuthorThoughtResponse;
import app.dialog.ProgressDialogs;
import app.dialog.AlertDialogs;
import com.callazo.novel.dialogwidgets.WriterNovelDialogs;
import com.callazo.novel.ui.viewmodel.ChapterEditorViewModel;

import java.util.Objects;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;

import com.callazo.novel.data.newrepository.NetworkState;

public final class WriterChapterActivity extends BaseActivity implements WriterNovelDialogs.OnClickListener {
    /**
     * Used as the log tag, the ad analytics source and the screen-view name.
     */
    private final String tag = WriterChapterActivity.class.getSimpleName();
    private ActivityWriterChapterBinding binding;

    // View models
    private final Lazy viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new WriterChapterActivity$viewModel$2(this, null, null));
    private Dialog progressDialog;
    private WriterNovelDialogs writerNovelDialogs;

    // update variables
    private String titleId = "";
    private String titleName = "";
    /**
     * An empty chapterId means a new chapter: back or draft creates it, and publishing from the
     * dialog creates it instead of updating it.
     */
    private String chapterId = "";
    private String chapterName = "";
    /**
     * chapterName and chapterContent hold the loaded server values, and onBackBtnClick compares
     * the trimmed editor text against them to detect edits. An empty value counts as unchanged.
     */
    private String chapterContent = "";
    /**
     * authorThought and scheduleDate are filled by onClickListener from the publish dialog and
     * read later by the save chain.
     */
    private String authorThought = "";
    private String scheduleDate = "";
    private String coverImg = "";

    /**
     * handleChapterSaveResponse compares against statusPublish. Any other status simply finishes
     * after a successful save.
     */
    private final String statusDraft = "DF";
    private final String statusPublish = "P";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityWriterChapterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot_2());

        // share forwards three of these extras to the share screen under the same keys.
        titleId = getIntent().getExtras().getString("title_id");
        chapterId = getIntent().getExtras().getString("chapter_id");
        titleName = getIntent().getExtras().getString("title");
        coverImg = getIntent().getExtras().getString("cover_image");

        // init runs before getChapter so that the network-state observer and text watcher exist
        // when loaded text is set. Setting the loaded content then fires the word count.
        init();

        writerNovelDialogs = new WriterNovelDialogs(this);
        writerNovelDialogs.setOnClickListener(this);

        // A new chapter (empty chapterId) starts blank. When the user is logged out, prefs are
        // cleared and the login screen is started, but this activity stays open and showAdv still
        // runs.
        if (app.prefs.UserPrefs.INSTANCE.isUserLogIn()) {
            if (!titleId.isEmpty() && !chapterId.isEmpty()) {
                getChapter();
            }
        } else {
            app.prefs.UserPrefs.INSTANCE.logout();
            Intent intent = new Intent(this, LoginSelectionComposeActivity.class);
            startActivity(intent);
        }
        showAdv();
    }

    @SuppressLint("SetTextI18n")
    private void init() {

        progressDialog = ProgressDialogs.Companion.progressDialog(this, "", "");
        // LOADING shows the dialog unless the activity is finishing. Every other state dismisses
        // it.
        getViewModel().getNetworkState().observe(this, state -> {
            if (Objects.equals(state, NetworkState.Companion.getLOADING())) {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            } else {
                progressDialog.dismiss();
            }
        });

        // Set listener
        binding.etChapterContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                String text = StringsKt.trim(s.toString()).toString();
                // Example: "  one two\n three " trims to "one two\n three", and splitting on
                // whitespace runs gives 3. Text made only of spaces trims to "", which splits into
                // one empty element, so the label shows 1.
                int words = new Regex("\\s+").split(text, 0).size();
                binding.tvWordCount.setText(words + " Words");
            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {

            }
        });

        // Action 0 for back and 1 for draft only differ for an existing, unedited chapter, where 1
        // saves it again as a draft.
        binding.ivBackBtn.setOnClickListener(view -> onBackBtnClick(0));

        binding.ivDraftBtn.setOnClickListener(view -> onBackBtnClick(1));

        // Both the title and the content must be non-blank. An existing chapter first fetches its
        // author thought to prefill the dialog, while a new chapter opens the dialog empty.
        binding.ivPublishBtn.setOnClickListener(view -> {
            if (StringsKt.trim(binding.etChapterTitle.getText().toString()).toString().isEmpty()) {
                displayToast("Plz enter Name of Chapter");
            } else if (StringsKt.trim(binding.etChapterContent.getText().toString()).toString().isEmpty()) {
                displayToast("Plz write Story of Chapter");
            } else {
                if (!chapterId.isEmpty()) {
                    getAuthorThought();
                } else {
                    writerNovelDialogs.publishDialog("");
                }
            }
        });

        // handle phone back button actions
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackBtnClick(0);
            }
        });
    }

    /**
     * The response is handled with the same status that was sent, so a draft finishes and a
     * publish continues the chain. A blank title is sent as "Untitled".
     */
    private void createChapter(String publishStatus) {
        getViewModel().createChapter(
                app.prefs.UserPrefs.INSTANCE.getAccessToken(), titleId,
                getChapterName(), StringsKt.trim(binding.etChapterContent.getText().toString()).toString(), publishStatus
        ).observe(
                this,
                response -> handleChapterSaveResponse(publishStatus, response)
        );
    }

    private void getChapter() {
        getViewModel().getChapter(
                app.prefs.UserPrefs.INSTANCE.getAccessToken(), titleId, chapterId
        ).observe(
                this,
                response -> {
                    String id = response.getChapterId();
                    // A response without a chapter id is ignored, so the editor stays blank and
                    // the compare fields stay empty.
                    if (id == null || id.isEmpty()) {
                        return;
                    }
                    chapterName = response.getChapterName();
                    chapterContent = response.getContent();

                    binding.etChapterTitle.setText(response.getChapterName());
                    binding.etChapterContent.setText(response.getContent());
                }
        );
    }

    private String getChapterName() {
        if (StringsKt.trim(binding.etChapterTitle.getText().toString()).toString().isEmpty()) {
            return "Untitled";
        } else {
            return StringsKt.trim(binding.etChapterTitle.getText().toString()).toString();
        }
    }

    private void getAuthorThought() {
        getViewModel().getAuthorThought(
                chapterId
        ).observe(
                this,
                response -> {
                    // SUCCESS prefills the dialog with any stored thought, ERROR opens it empty
                    // and logs the message, and any other status opens no dialog.
                    String status = response.getStatus();
                    if ("SUCCESS".equals(status)) {
                        String thought = response.getAuthorThought();
                        if (thought == null || thought.isEmpty()) {
                            writerNovelDialogs.publishDialog("");
                        } else {
                            writerNovelDialogs.publishDialog(thought);
                        }
                    } else if ("ERROR".equals(status)) {
                        writerNovelDialogs.publishDialog("");
                        Log.e(tag, "ERROR : " + response.getErrMsg());
                    } else {
                        Log.e(tag, "Get author thought problem");
                    }
                }
        );
    }

    /**
     * The parameter is the id from the save response. For a new chapter this differs from the
     * field, which stays empty.
     */
    private void saveAuthorThought(String chapterId) {
        com.callazo.novel.util.LiveDataUtils.observeOnce(getViewModel().saveAuthorThought(
                app.prefs.UserPrefs.INSTANCE.getAccessToken(), chapterId, authorThought
        ), this, (AuthorThoughtResponse response) -> {
            if ("SUCCESS".equals(response.getStatus())) {
                // The schedule is saved only after the thought succeeds. Without a schedule, the
                // chain goes straight to share.
                if (!scheduleDate.isEmpty()) {
                    savePublishSchedule(chapterId);
                } else {
                    share();
                }
            } else if ("ERROR".equals(response.getStatus())) {
                AlertDialogs.Companion.errorDialog(this, response.getErrMsg(), "").show();
            } else {
                displayToast("Thought not saved.");
            }
        });
    }

    private void savePublishSchedule(String chapterId) {
        com.callazo.novel.util.LiveDataUtils.observeOnce(getViewModel().schedulePublish(
                app.prefs.UserPrefs.INSTANCE.getAccessToken(), titleId, chapterId, scheduleDate
        ), this, (AuthorThoughtResponse response) -> {
            String status = response.getStatus();
            // Only SUCCESS reaches share. Failures show an error dialog or a toast and keep the
            // editor open.
            if ("SUCCESS".equals(status)) {
                share();
            } else if ("ERROR".equals(status)) {
                AlertDialogs.Companion.errorDialog(this, response.getErrMsg(), "").show();
            } else {
                displayToast("Schedule not saved.");
            }
        });
    }

    private void handleChapterSaveResponse(String publishStatus, com.callazo.novel.data.response.WriterChapterResponse response) {
        String id = response.getChapterId();
        // An empty id is treated as a failed save. A successful draft finishes the screen.
        if (id == null || id.isEmpty()) {
            displayToast("Chapter not created.");
        } else {
            if (publishStatus.equals(statusPublish)) {
                // Order is thought, then schedule, then share, and steps with empty input are
                // skipped. Example: thought "" and schedule "X" go straight to
                // savePublishSchedule.
                if (!authorThought.isEmpty()) {
                    saveAuthorThought(response.getChapterId());
                } else if (!scheduleDate.isEmpty()) {
                    savePublishSchedule(response.getChapterId());
                } else {
                    share();
                }
            } else {
                finish();
            }
        }
    }

    private ChapterEditorViewModel getViewModel() {
        return (ChapterEditorViewModel) viewModel$delegate.getValue();
    }

    /**
     * For a new chapter, any non-blank title or content is created as a draft, and an entirely
     * blank editor just finishes.
     */
    private void onBackBtnClick(int action) {
        if (chapterId.isEmpty()) {
            if (!StringsKt.trim(binding.etChapterTitle.getText().toString()).toString().isEmpty()
                    || !StringsKt.trim(binding.etChapterContent.getText().toString()).toString().isEmpty()) {
                createChapter(statusDraft);
            } else {
                finish();
            }
        } else {
            // Example: the loaded title is "Ch 1" and the editor now holds "Ch 2", so the confirm
            // dialog opens and the screen does not finish.
            if ((chapterName.isEmpty() || StringsKt.trim(binding.etChapterTitle.getText().toString()).toString().equals(chapterName)) &&
                    (chapterContent.isEmpty() || StringsKt.trim(binding.etChapterContent.getText().toString()).toString().equals(chapterContent))) {
                if (action == 1) {
                    saveChapter(statusDraft);
                } else {
                    finish();
                }
            } else {
                writerNovelDialogs.updateConfirmDialog();
            }
        }
    }

    private void saveChapter(String status) {

        // Unlike createChapter, this call sends the current chapterId, so the server updates that
        // chapter.
        getViewModel().saveChapter(
                app.prefs.UserPrefs.INSTANCE.getAccessToken(), titleId,
                chapterId, getChapterName(), StringsKt.trim(binding.etChapterContent.getText().toString()).toString(),
                status
        ).observe(
                this,
                response -> handleChapterSaveResponse(status, response)
        );
    }

    private void share() {
        // The chapter name is read from the editor, so "Untitled" replaces a blank title.
        startActivity(
                new Intent(this, ShareNovelActivity.class)
                        .putExtras(
                                androidx.core.os.BundleKt.bundleOf(
                                        TuplesKt.to("title_id", titleId),
                                        TuplesKt.to("title", titleName),
                                        TuplesKt.to("cover_image", coverImg),
                                        TuplesKt.to("chapter_name", getChapterName())
                                )
                        )
        );
        // Finishing here means back from the share screen does not return to the editor.
        finish();
    }

    @Override
    public void onClickListener(@NotNull String btnType, @NotNull String value) {
        // "later" closes without saving, and "save" saves as draft. Any other btnType is taken as
        // the author-thought text, with value as the schedule date, and saved as published.
        if (btnType.equals("later")) {
            finish();
        } else {
            String sType;
            if (btnType.equals("save")) {
                sType = statusDraft;
            } else {
                // Publishing needs a title id. The draft path skips this check.
                if (titleId.isEmpty()) {
                    displayToast("Title not found.");
                    return;
                }
                authorThought = btnType;
                scheduleDate = value;
                sType = statusPublish;
                // A new chapter is created with the publish status, and the same response chain
                // then applies.
                if (chapterId.isEmpty()) {
                    createChapter(sType);
                    return;
                }
            }
            saveChapter(sType);
        }
    }

    @SuppressLint("VisibleForTests")
    private void showAdv() {
        // Subscribers get no banner. Everyone else gets a loaded banner and an ad analytics event.
        if (app.prefs.UserPrefs.INSTANCE.isSubscribed()) {
            binding.adView.setVisibility(View.GONE);
        } else {
            binding.adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            binding.adView.loadAd(adRequest);
            com.callazo.novel.util.AnalyticsEvents.Companion.sendAdEvent("banner", "ad_mob", tag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including returns from other screens.
        com.callazo.novel.util.AnalyticsEvents.Companion.sendScreenView(tag);
    }
}
