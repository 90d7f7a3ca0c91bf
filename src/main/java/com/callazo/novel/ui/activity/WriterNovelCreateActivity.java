/*
 * Runs the screen where a writer creates a novel. onCreate inflates the binding and then calls
 * init, which wires every listener, maps network state onto a progress dialog and registers the
 * cover image picker. The user types a title and description, picks a category from a slide-up
 * panel filled from the view model, and picks a cover whose file is kept in imgFile. Next
 * validates these fields in a fixed order, asks the view model to create the novel, uploads the
 * cover on success, and then opens WriterChapterActivity with the new title id. The fields
 * binding, categoryId, imgFile and titleName are written by callbacks and read later, so binding
 * must be set before init runs.
 */
package com.callazo.novel.ui.activity;

import app.binding.ActivityWriterNovelCreateBinding;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.callazo.novel.data.response.CategoryResponse;
import com.callazo.novel.data.response.CreateNovelResponse;
import com.callazo.novel.data.response.Genre;
import com.callazo.novel.data.response.UpdateImageResponse;
import app.dialog.AlertDialogs;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.adapter.CategoryAdapter;
import com.callazo.novel.ui.viewmodel.WriterNovelViewModel;
import com.callazo.novel.util.AnalyticsEvents;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.core.qualifier.Qualifier;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.Unit;

import com.callazo.novel.data.newrepository.NetworkState;

import app.prefs.UserPrefs;

import com.github.dhaval2404.imagepicker.ImagePicker;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import androidx.core.os.BundleKt;

/**
 * Implements the adapter's click interface so that a tapped category row reports back through
 * onItemClickListener.
 */
public final class WriterNovelCreateActivity extends BaseActivity implements CategoryAdapter.OnItemClickListener {

    /**
     * Serves both as the log tag and as the screen name sent in onResume, for example
     * "WriterNovelCreateActivity".
     */
    private final String tag = WriterNovelCreateActivity.class.getSimpleName();
    private ActivityWriterNovelCreateBinding binding;
    private Dialog progressDialog;
    @NotNull
    private final Lazy viewModelLazy;
    /**
     * Stays null until the picker returns OK with a URI path, and createNovel refuses to send
     * while it is null.
     */
    @Nullable
    private File imgFile;
    /**
     * Starts as "" and is overwritten with the trimmed title just before the create request, so
     * callChapterActivity can send it as the "title" extra.
     */
    @NotNull
    private String titleName;
    /**
     * Set only by onItemClickListener; createNovel treats null or empty as "no category chosen".
     */
    @Nullable
    private String categoryId;

    public WriterNovelCreateActivity() {
        // With mode NONE the lazy takes no lock, which holds only because every read comes from
        // onCreate, click handlers or LiveData observers on the main thread. The Koin lookup waits
        // until the first getViewModel call, which happens in init.
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelSupplier(this, (Qualifier) null, (Function0) null));
        this.titleName = "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWriterNovelCreateBinding inflated = ActivityWriterNovelCreateBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        // Assigned before init runs, because init and every callback throw
        // UninitializedPropertyAccessException when binding is still null.
        this.binding = inflated;

        this.setContentView(inflated.getRoot());
        this.init();
    }

    private final void init() {
        // Built once with an empty title and message, then reused for every loading cycle.
        this.progressDialog = ProgressDialogs.Companion.progressDialog((BaseActivity) this, "", "");
        this.getViewModel().getNetworkState().observe((LifecycleOwner) this, (Observer) (new Observer<NetworkState>() {
            public void onChanged(NetworkState state) {
                Dialog dialog;
                // Only LOADING shows the dialog; any other value, including a null state (areEqual
                // returns false for it), dismisses it.
                if (Intrinsics.areEqual(state, NetworkState.Companion.getLOADING())) {
                    dialog = WriterNovelCreateActivity.this.progressDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    }

                    dialog.show();
                } else {
                    dialog = WriterNovelCreateActivity.this.progressDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    }

                    dialog.dismiss();
                }

            }
        }));
        ActivityWriterNovelCreateBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.ivBackBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                WriterNovelCreateActivity.this.finish();
            }
        });
        // Must run during onCreate because registerForActivityResult is allowed only before the
        // activity reaches STARTED.
        this.selectTitleImg();
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.tvNextBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                WriterNovelCreateActivity.this.createNovel();
            }
        });
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.llAddCategory.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Update novel category");
                // Every tap sends a new category request and adds another observer to the LiveData
                // it returns.
                WriterNovelCreateActivity.this.getCategories();
            }
        });
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.ivCategoryBackBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ActivityWriterNovelCreateBinding currentBinding = WriterNovelCreateActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                // 0 is View.VISIBLE and 8 is View.GONE, so the slide-down animation plays only
                // when the panel is actually showing.
                if (currentBinding.llSelectCategory.getVisibility() == 0) {
                    currentBinding = WriterNovelCreateActivity.this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    currentBinding.llSelectCategory.startAnimation(AnimationUtils.loadAnimation(WriterNovelCreateActivity.this, com.callazo.novel.R.anim.bottom_dowm));
                    currentBinding = WriterNovelCreateActivity.this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    currentBinding.llSelectCategory.setVisibility(8);
                }

            }
        });
        // Back closes the category panel first when it is open, otherwise leaves the screen.
        this.getOnBackPressedDispatcher().addCallback((LifecycleOwner) this, new OnBackPressedCallback(true) {
            public void handleOnBackPressed() {

                ActivityWriterNovelCreateBinding currentBinding = WriterNovelCreateActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                if (currentBinding.llSelectCategory.getVisibility() == 0) {
                    currentBinding = WriterNovelCreateActivity.this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    currentBinding.llSelectCategory.startAnimation(AnimationUtils.loadAnimation(WriterNovelCreateActivity.this, com.callazo.novel.R.anim.bottom_dowm));
                    currentBinding = WriterNovelCreateActivity.this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    // GONE is set right after the animation starts, in the same way as the close
                    // button handler.
                    currentBinding.llSelectCategory.setVisibility(8);
                } else {
                    WriterNovelCreateActivity.this.finish();
                }

            }
        });
    }

    /**
     * Each call builds a new adapter over the given list, lays it out vertically with a divider,
     * and then slides the panel in and makes it visible.
     */
    private final void setupCategory(ArrayList<Genre> categoryList) {
        CategoryAdapter adapter = new CategoryAdapter((Context) this, (ArrayList) categoryList);
        adapter.setOnItemClickListener((CategoryAdapter.OnItemClickListener) this);
        ActivityWriterNovelCreateBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        RecyclerView rvCategory = currentBinding.rvCategory;
        rvCategory.setAdapter((RecyclerView.Adapter) adapter);
        // Orientation 1 is vertical; false keeps the items in normal, non-reversed order.
        rvCategory.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager((Context) this, 1, false)));
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.rvCategory.addItemDecoration((RecyclerView.ItemDecoration) (new DividerItemDecoration((Context) this, 1)));
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.llSelectCategory.startAnimation(AnimationUtils.loadAnimation((Context) this, com.callazo.novel.R.anim.bottom_up));
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.llSelectCategory.setVisibility(0);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        // Replaces the handler set in init. This one hides the panel unconditionally, without
        // checking that it is visible.
        currentBinding.ivCategoryBackBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ActivityWriterNovelCreateBinding currentBinding = WriterNovelCreateActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                currentBinding.llSelectCategory.startAnimation(AnimationUtils.loadAnimation((Context) WriterNovelCreateActivity.this, com.callazo.novel.R.anim.bottom_dowm));
                currentBinding = WriterNovelCreateActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                currentBinding.llSelectCategory.setVisibility(8);
            }
        });
    }

    /**
     * Checks title, description, category and cover in that order, and the first failure shows a
     * toast and stops. For example, with a title typed but an empty description, the user sees
     * "Plz enter Description about Novel" and the category and cover are never checked.
     */
    private final void createNovel() {
        ActivityWriterNovelCreateBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        CharSequence text = currentBinding.etTitle.getText();
        String message;
        // The emptiness check uses the raw text, before the trimming applied further down.
        if (text == null || text.length() == 0) {
            message = "Plz enter Title of your Novel";
            this.displayToast(message);
        } else {
            currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            text = currentBinding.etDescription.getText();
            if (text == null || text.length() == 0) {
                message = "Plz enter Description about Novel";
                this.displayToast(message);
            } else {
                String selectedCategory = this.categoryId;
                if (selectedCategory == null || selectedCategory.length() == 0) {
                    message = "Plz select Novel Category";
                    this.displayToast(message);
                } else if (this.imgFile == null) {
                    message = "Please Select Novel Cover Image";
                    this.displayToast(message);
                } else if (UserPrefs.INSTANCE.isUserLogIn()) {
                    currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    // Stored in the field now so the later response observers can pass it on to
                    // the chapter screen.
                    this.titleName = StringsKt.trim(currentBinding.etTitle.getText().toString()).toString();
                    WriterNovelViewModel viewModel = this.getViewModel();
                    String accessToken = UserPrefs.INSTANCE.getAccessToken();
                    // Throws a NullPointerException if the prefs hold no token even though login
                    // is reported.
                    Intrinsics.checkNotNull(accessToken);
                    String title = this.titleName;
                    currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    String description = StringsKt.trim(currentBinding.etDescription.getText().toString()).toString();
                    String category = this.categoryId;
                    Intrinsics.checkNotNull(category);
                    viewModel.createNovel(accessToken, title, description, category).observe((LifecycleOwner) this, (Observer) (new Observer<CreateNovelResponse>() {
                        public void onChanged(CreateNovelResponse response) {
                            // Status must equal exactly "SUCCESS"; any other value shows the
                            // "Novel not created." toast.
                            if (Intrinsics.areEqual(response.getStatus(), "SUCCESS")) {
                                File coverFile = WriterNovelCreateActivity.this.imgFile;
                                String titleId = response.getTitleId();
                                // Reads imgFile when the response arrives. With no file it goes
                                // straight to the chapter screen; otherwise it uploads the cover
                                // first and navigates from that observer.
                                if (coverFile == null) {
                                    WriterNovelCreateActivity.this.callChapterActivity(titleId);
                                } else {
                                    File file = WriterNovelCreateActivity.this.imgFile;
                                    Intrinsics.checkNotNull(file);
                                    WriterNovelCreateActivity.this.updateNovelImg(titleId, file);
                                }
                            } else {
                                WriterNovelCreateActivity.this.displayToast("Novel not created.");
                            }

                        }
                    }));
                }
            }
        }

    }

    /**
     * Uploads the cover for the new title id. Only a "SUCCESS" status shows the toast and moves
     * on; any other status leaves the user on this screen with no message.
     */
    private final void updateNovelImg(final String titleId, File imgFile) {
        this.getViewModel().updateNovelImg(titleId, imgFile).observe(this, new Observer<UpdateImageResponse>() {
            public void onChanged(UpdateImageResponse response) {
                if (Intrinsics.areEqual(response.getStatus(), "SUCCESS")) {
                    WriterNovelCreateActivity.this.displayToast("Cover image updated.");
                    WriterNovelCreateActivity.this.callChapterActivity(titleId);
                }

            }
        });
    }

    private final void callChapterActivity(String titleId) {
        // finish runs first so this screen leaves the back stack. The extras carry the server's
        // title_id, titleName as "title", and empty strings for chapter_id and cover_image.
        this.finish();
        this.startActivity((new Intent((Context) this, WriterChapterActivity.class)).putExtras(BundleKt.bundleOf(TuplesKt.to("title_id", titleId), TuplesKt.to("chapter_id", ""), TuplesKt.to("title", this.titleName), TuplesKt.to("cover_image", ""))));
    }

    private final void selectTitleImg() {
        ActivityResultLauncher<Intent> resultLauncher;
        // Result codes are handled as follows: OK stores the picked file, 64 logs the picker's
        // error, and anything else is logged as cancelled.
        resultLauncher = this.registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public final void onActivityResult(ActivityResult result) {
                Intent intent = result.getData();
                Log.e(WriterNovelCreateActivity.this.tag, "Image picking Task Called");
                switch (result.getResultCode()) {
                    // -1 is Activity.RESULT_OK.
                    case -1:
                        try {
                            Log.e(WriterNovelCreateActivity.this.tag, "Image picking Task OK");
                            Uri imageUri;
                            if (intent != null) {
                                imageUri = intent.getData();
                            } else {
                                imageUri = null;
                            }

                            // A missing intent or URI throws here; the catch below logs it and
                            // leaves imgFile as it was.
                            Intrinsics.checkNotNull(imageUri);
                            RequestBuilder<Drawable> request = Glide.with(WriterNovelCreateActivity.this).load(imageUri);
                            ActivityWriterNovelCreateBinding currentBinding = WriterNovelCreateActivity.this.binding;
                            if (currentBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                            }

                            // Glide shows the picked image in the cover preview before the file is
                            // recorded.
                            request.into(currentBinding.ivCoverImage);

                            Log.e(WriterNovelCreateActivity.this.tag, "ImageFile :  " + imageUri.getPath());
                            File pickedFile = null;
                            String path = imageUri.getPath();
                            // If the URI has no path, imgFile becomes null and clears any earlier
                            // choice, so createNovel will again ask for a cover.
                            if (path != null) {
                                pickedFile = new File(path);
                            }

                            WriterNovelCreateActivity.this.imgFile = pickedFile;
                            return;
                        } catch (Exception e) {
                            Log.e(WriterNovelCreateActivity.this.tag, "Error while creating temp file: " + e);
                            break;
                        }
                    case 64:
                        // This code is treated as a picker failure, and ImagePicker's error text
                        // for the returned intent is logged.
                        Log.e(WriterNovelCreateActivity.this.tag, "Error : " + ImagePicker.Companion.getError(intent));
                        break;
                    default:
                        Log.e(WriterNovelCreateActivity.this.tag, "Image picking Task Canceled");
                }

            }
        });
        // Kotlin-inserted check that throws if registration returned null.
        Intrinsics.checkNotNullExpressionValue(resultLauncher, "registerForActivityResul\u2026          }\n            }");

        ActivityWriterNovelCreateBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.llAddCover.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Edit cover");
                // The crop ratio is 3:4, and the 150 x 200 size limit keeps that same ratio
                // (150/200 = 3/4). ImagePicker takes the compress value in kilobytes. createIntent
                // hands the built intent to the callback, which launches it through the launcher
                // registered above.
                ImagePicker.Companion.with(WriterNovelCreateActivity.this).crop(3.0f, 4.0f)
                        .maxResultSize(150, 200)
                        .compress(1024).createIntent((Function1) (new Function1() {
                    // Generic bridge for Function1: it casts the argument, delegates to the typed
                    // invoke, and returns Unit.
                    public Object invoke(Object intent) {
                        this.invoke((Intent) intent);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(@NotNull Intent it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        resultLauncher.launch(it);
                    }
                }));
            }
        });
    }

    private final void getCategories() {
        // The language code from UserPrefs selects which category list the view model fetches.
        this.getViewModel().getCategoryList(UserPrefs.INSTANCE.getLanguageCode()).observe((LifecycleOwner) this, (Observer) (new Observer<CategoryResponse>() {
            public void onChanged(CategoryResponse response) {
                if (Intrinsics.areEqual(response.getStatus(), "SUCCESS")) {
                    // A successful response with no genres does not open the panel and shows
                    // nothing.
                    if (!response.getGenres().isEmpty()) {
                        setupCategory(response.getGenres());
                    }
                } else {
                    // On failure the server's error message is shown in an error dialog.
                    AlertDialogs.Companion.errorDialog(WriterNovelCreateActivity.this, response.getErrMsg(), "").show();
                }

            }
        }));
    }

    /**
     * The first call triggers the Koin lookup in ViewModelSupplier; later calls return the same
     * cached instance.
     */
    private final WriterNovelViewModel getViewModel() {
        return (WriterNovelViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public void onItemClickListener(@NotNull String id, @NotNull String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        ActivityWriterNovelCreateBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.llSelectCategory.setVisibility(8);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.tvAddCategoryText.setText(name);
        this.categoryId = id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.Companion analytics = AnalyticsEvents.Companion;
        // Runs on every resume, including the return from the image picker, so a screen view is
        // sent each time.
        String screenTag = this.tag;
        Intrinsics.checkNotNullExpressionValue(screenTag, "tag");
        analytics.sendScreenView(screenTag);
    }
}
