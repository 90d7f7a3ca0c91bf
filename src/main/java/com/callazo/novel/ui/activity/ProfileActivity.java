/*
 * Shows another user's public profile, loaded by the id passed in the "id" extra, and lets the
 * viewer follow, unfollow, block, unblock, report or share that user. onCreate builds the view
 * binding, wires click listeners in init, starts observing the view model's network state and then
 * requests the profile; onProfileResult hands a successful response to bindUi, which fills counts,
 * lists, badges and the follow button. Follow and block requests go through the same view model
 * with the stored access token and this.userId, and their results update the button, the isBlocked
 * flag and section visibility. The isBlocked flag is shared between the profile result, the block
 * results and the popup menu, which reads it to choose between Block and Unblock.
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.ReportComposeActivity;
import app.binding.ActivityProfileBinding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.UserPrefs;

import kotlin.jvm.functions.Function0;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.login.Login;
import com.google.android.gms.ads.AdRequest;
import com.callazo.novel.R;
import com.callazo.novel.data.response.ActionResponse;
import com.callazo.novel.data.response.FollowingItem;
import com.callazo.novel.data.response.NovelsItem;
import com.callazo.novel.data.response.ProfileResponse;
import app.dialog.AlertDialogs;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.common.ShareDialog;
import com.callazo.novel.ui.adapter.CollectionTitlesAdapter;
import com.callazo.novel.ui.adapter.FollowingAdapter;
import com.callazo.novel.ui.adapter.NovelTitlesAdapter;
import com.callazo.novel.ui.viewmodel.ProfileViewModel;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.LiveDataUtils;
import com.callazo.novel.widgets.ItemSpacingDecoration;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.TuplesKt;

import com.bumptech.glide.request.RequestOptions;

import kotlin.text.StringsKt;

import com.callazo.novel.data.newrepository.NetworkState;

public final class ProfileActivity extends BaseActivity {
    /**
     * Assigned once in onCreate; all other code reads it through getBinding so an early access
     * fails loudly instead of returning null.
     */
    private ActivityProfileBinding binding;
    /**
     * Starts as an empty list in onCreate and is replaced by the profile's collections only when
     * that list is non-empty; the same list instance feeds the adapter and is passed on to
     * UserNovelsActivity.
     */
    private List<NovelsItem> collectionsListData;
    private List<FollowingItem> followingsListData;
    /**
     * Taken from the profile response, then flipped by successful block or unblock results;
     * menuPopUp reads it to decide which of the two menu items to show.
     */
    private boolean isBlocked;
    private List<NovelsItem> myNovelsListData;
    /**
     * Created in onCreate before the network-state observer is registered, so that observer always
     * finds it set.
     */
    private Dialog progressDialog;
    /**
     * Used both as the analytics screen name in onResume and as the event category for every click
     * event.
     */
    private final String tag = "User Profile Screen";
    // The view model is resolved from the Koin root scope on first use.
    private final Lazy<ProfileViewModel> viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<ProfileViewModel>() {
        @Override
        public ProfileViewModel invoke() {
            return (ProfileViewModel) ComponentCallbackExtKt.getKoin(ProfileActivity.this).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ProfileViewModel.class), null, null);
        }
    });
    /**
     * Stays empty when the intent has no extras; the profile request, follow and block calls,
     * share text, report screen and own-profile check all use this value.
     */
    private String userId = "";
    /**
     * Empty until a successful profile result reaches bindUi, so sharing or opening lists before
     * then uses an empty name.
     */
    private String displayName = "";

    // The binding is set in onCreate; reading it before that fails like an uninitialized lateinit property.
    private ActivityProfileBinding getBinding() {
        ActivityProfileBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return binding;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityProfileBinding inflate = ActivityProfileBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        setContentView(getBinding().getRoot());
        // Only the "id" key is read; a missing key yields the empty default rather than null.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            Intrinsics.checkNotNull(extras);
            String string = extras.getString("id", "");
            Intrinsics.checkNotNull(string);
            this.userId = string;
        }
        // init only touches the binding, so it must run after the binding is assigned above; the
        // list fields it does not use are set right after.
        init();
        this.myNovelsListData = new ArrayList();
        this.collectionsListData = new ArrayList();
        this.followingsListData = new ArrayList();
        // Created before the observer below, because the observer's first LOADING state would
        // otherwise hit the uninitialized check.
        this.progressDialog = ProgressDialogs.Companion.progressDialog(this, "", "");
        // Registered before getUserProfile so that a loading state raised by that request can show
        // the progress dialog.
        getViewModel().getNetworkState().observe(this, new Observer() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Object obj) {
                ProfileActivity.onNetworkStateChanged(ProfileActivity.this, (NetworkState) obj);
            }
        });
        // With no "id" extra this still sends a request, with an empty user id.
        getUserProfile();
    }

    /**
     * Only the LOADING value shows the dialog; every other state, including a null value,
     * dismisses it, so success and failure states both close it.
     */
    private static final void onNetworkStateChanged(ProfileActivity this$0, NetworkState networkState) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(networkState, NetworkState.Companion.getLOADING())) {
            Dialog dialog = this$0.progressDialog;
            if (dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
            }
            dialog.show();
            return;
        }
        Dialog dialog2 = this$0.progressDialog;
        if (dialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
        }
        dialog2.dismiss();
    }

    @SuppressLint({"SetTextI18n"})
    private final void bindUi(ProfileResponse profileResponse) {
        // A null display name makes this check throw, so bindUi assumes the server always sends
        // one.
        String displayName = profileResponse.getProfile().getDisplayName();
        Intrinsics.checkNotNull(displayName);
        this.displayName = displayName;
        List<NovelsItem> novels = profileResponse.getProfile().getNovels();
        // A null list counts as empty; in that case the whole "my novels" section is hidden with
        // GONE (8) and its title gets no click listener.
        boolean isEmpty = novels == null || novels.isEmpty();
        if (isEmpty) {
            getBinding().layoutMyNovels.setVisibility(8);
        } else {
            getBinding().layoutMyNovels.setVisibility(0);
            this.myNovelsListData = profileResponse.getProfile().getNovels();
            RecyclerView recyclerView = getBinding().hlvMyNovelsTitlesList;
            recyclerView.setAdapter(new NovelTitlesAdapter(this, this.myNovelsListData));
            // Orientation 0 is HORIZONTAL, giving a side-scrolling row; the same setup is used for
            // collections and followings.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
            getBinding().llMyNovelsListTitle.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    ProfileActivity.onMyNovelsTitleClick(ProfileActivity.this, view2);
                }
            });
        }
        // Unlike the novels and following sections, the collections container is never hidden;
        // only the empty-message text toggles, and the title stays without a click listener when
        // the list is empty.
        List<NovelsItem> collections = profileResponse.getProfile().getCollections();
        if (collections == null || collections.isEmpty()) {
            getBinding().tvMyCollectionsEmptyMsg.setVisibility(0);
        } else {
            getBinding().tvMyCollectionsEmptyMsg.setVisibility(8);
            this.collectionsListData = profileResponse.getProfile().getCollections();
            RecyclerView recyclerView2 = getBinding().hlvCollectionsTitlesList;
            recyclerView2.setAdapter(new CollectionTitlesAdapter(this, this.collectionsListData));
            recyclerView2.setLayoutManager(new LinearLayoutManager(this, 0, false));
            getBinding().tvCollectionsListName.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    ProfileActivity.onCollectionsTitleClick(ProfileActivity.this, view2);
                }
            });
        }
        // An empty or null followings list hides the whole following section; otherwise the list
        // field is replaced and shown in a horizontal row.
        if (profileResponse.getProfile().getFollowings() == null || profileResponse.getProfile().getFollowings().isEmpty()) {
            getBinding().layoutFollowing.setVisibility(8);
        } else {
            getBinding().layoutFollowing.setVisibility(0);
            this.followingsListData = profileResponse.getProfile().getFollowings();
            RecyclerView recyclerView3 = getBinding().hlvFollowingList;
            recyclerView3.setAdapter(new FollowingAdapter(this, this.followingsListData));
            recyclerView3.setLayoutManager(new LinearLayoutManager(this, 0, false));
        }
        getBinding().tvName.setText(this.displayName);
        // Gravity value 1 is CENTER_HORIZONTAL.
        getBinding().tvName.setGravity(1);
        getBinding().tvPageTitle.setText(this.displayName);
        // The counts come from the server's number fields, not from list sizes, so they can differ
        // from what the rows show; for example numberOfFollowings 12 gives "12" here and "12
        // profiles" below.
        getBinding().tvTotalNovels.setText(String.valueOf(profileResponse.getProfile().getNumberOfNovels()));
        getBinding().tvTotalFollowers.setText(String.valueOf(profileResponse.getProfile().getNumberOfFollowers()));
        getBinding().tvTotalFollowing.setText(String.valueOf(profileResponse.getProfile().getNumberOfFollowings()));
        getBinding().tvFollowingCount.setText(profileResponse.getProfile().getNumberOfFollowings() + " profiles");
        getBinding().tvMyNovelsCount.setText(profileResponse.getProfile().getNumberOfNovels() + " published novels");
        getBinding().tvMyNovelsListName.setText("Novels by " + this.displayName);
        getBinding().tvCollectionsListName.setText(this.displayName + "'s Collections");
        getBinding().tvCollectionsCount.setText(profileResponse.getProfile().getNumberOfCollections() + " collections");
        // The VIP badge follows the profile's subscription flag.
        if (profileResponse.getProfile().isSubscribed()) {
            getBinding().ivVipBadge.setVisibility(0);
        } else {
            getBinding().ivVipBadge.setVisibility(8);
        }
        // The button's text set here is what onFollowBtnClick later compares to decide between a
        // follow and an unfollow request.
        if (profileResponse.getProfile().isFollowing()) {
            getBinding().tvFollowBtn.setBackgroundResource(R.drawable.shape_light_grey_rect_with_rounded_corners);
            getBinding().tvFollowBtn.setTextColor(ContextCompat.getColor(this, R.color.grey_99));
            getBinding().tvFollowBtn.setText(R.string.following_bold);
        } else {
            getBinding().tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner);
            getBinding().tvFollowBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            getBinding().tvFollowBtn.setText(R.string.follow);
        }
        // Glide falls back to the same default icon while loading and on load error; an exception
        // thrown while building the request is only printed, leaving the image view as it was.
        try {
            RequestBuilder<Drawable> apply = Glide.with(this).load(profileResponse.getProfile().getProfileImage()).apply(((RequestOptions) new RequestOptions().centerCrop().placeholder(R.drawable.login_profile_icon)).error(R.drawable.login_profile_icon));
            apply.into(getBinding().ivProfileImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String about = profileResponse.getProfile().getAbout();
        // The about block is shown only when the text is non-null, not blank and not the literal
        // word "null" in any case; for example "NULL" or "   " both hide it.
        if (!(about == null || StringsKt.isBlank(about)) && !StringsKt.equals(profileResponse.getProfile().getAbout(), "null", true)) {
            getBinding().llAbout.setVisibility(0);
            getBinding().tvAboutText.setText(profileResponse.getProfile().getAbout());
            return;
        }
        getBinding().llAbout.setVisibility(8);
    }

    /**
     * Opens UserNovelsActivity with the display name, list name "Novels" and the same list the
     * row's adapter shows.
     */
    private static final void onMyNovelsTitleClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsEvents.Companion.sendEvent(this$0.tag, "Button Click", "User's Novels");
        Intent intent = new Intent(this$0, UserNovelsActivity.class);
        Pair[] pairArr = new Pair[3];
        pairArr[0] = TuplesKt.to("userName", this$0.displayName);
        pairArr[1] = TuplesKt.to("list_name", "Novels");
        List<NovelsItem> myNovelsListData = this$0.myNovelsListData;
        // The field is set in onCreate and only replaced with non-null lists, so this check does
        // not trip once onCreate has run.
        if (myNovelsListData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("myNovelsListData");
        }
        pairArr[2] = TuplesKt.to("data_list", myNovelsListData);
        this$0.startActivity(intent.putExtras(BundleKt.bundleOf(pairArr)));
    }

    /**
     * Same as the novels handler but with list name "Collections" and the collections list.
     */
    private static final void onCollectionsTitleClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsEvents.Companion.sendEvent(this$0.tag, "Button Click", "User's Collections");
        Intent intent = new Intent(this$0, UserNovelsActivity.class);
        Pair[] pairArr = new Pair[3];
        pairArr[0] = TuplesKt.to("userName", this$0.displayName);
        pairArr[1] = TuplesKt.to("list_name", "Collections");
        List<NovelsItem> collectionsListData = this$0.collectionsListData;
        if (collectionsListData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("collectionsListData");
        }
        pairArr[2] = TuplesKt.to("data_list", collectionsListData);
        this$0.startActivity(intent.putExtras(BundleKt.bundleOf(pairArr)));
    }

    /**
     * Wires every fixed listener once; the list-title listeners are attached later in bindUi
     * because they depend on whether the lists are empty.
     */
    private final void init() {
        getBinding().ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onBackClick(ProfileActivity.this, view);
            }
        });
        getBinding().ivMore.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onMoreClick(ProfileActivity.this, view);
            }
        });
        getBinding().llFollowers.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onFollowersClick(ProfileActivity.this, view);
            }
        });
        getBinding().llFollowing.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onFollowingClick(ProfileActivity.this, view);
            }
        });
        getBinding().tvFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onFollowBtnClick(ProfileActivity.this, view);
            }
        });
        getBinding().layoutFollowing.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onFollowingLayoutClick(ProfileActivity.this, view);
            }
        });
        getBinding().ivMoreDesc.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onMoreDescClick(ProfileActivity.this, view);
            }
        });
        getBinding().ivShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ProfileActivity.onShareClick(ProfileActivity.this, view);
            }
        });
        // Spacing decorations are added only here, once per activity, while bindUi only sets
        // adapters and layout managers, so rebinding does not stack extra spacing.
        RecyclerView recyclerView = getBinding().hlvCollectionsTitlesList;
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 0, 15, 0));
        RecyclerView recyclerView2 = getBinding().hlvFollowingList;
        recyclerView2.addItemDecoration(new ItemSpacingDecoration(this, 0, 15, 1));
        RecyclerView recyclerView3 = getBinding().hlvMyNovelsTitlesList;
        recyclerView3.addItemDecoration(new ItemSpacingDecoration(this, 0, 0, 1));
    }

    /**
     * Logs the back event, then closes this screen.
     */
    private static final void onBackClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsEvents.Companion.sendEvent(this$0.tag, "Back Button Click", "Back");
        this$0.finish();
    }

    /**
     * Anchors the popup menu to the overflow icon.
     */
    private static final void onMoreClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.menuPopUp(this$0.getBinding().ivMore);
    }

    /**
     * Followers, following count and the following section all route through callActivity with
     * their own view id.
     */
    private static final void onFollowersClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsEvents.Companion.sendEvent(this$0.tag, "Button Click", "Followers");
        this$0.callActivity(this$0.getBinding().llFollowers.getId());
    }

    private static final void onFollowingClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsEvents.Companion.sendEvent(this$0.tag, "Button Click", "Following");
        this$0.callActivity(this$0.getBinding().llFollowing.getId());
    }

    private static final void onFollowBtnClick(final ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsEvents.Companion.sendEvent(this$0.tag, "Button Click", "Follow");
        // The button text tells whether the profile is currently followed.
        String requestType = Intrinsics.areEqual(this$0.getBinding().tvFollowBtn.getText(), this$0.getResources().getString(R.string.follow)) ? "follow" : "unfollow";
        // Both values from the comparison above are non-blank, so this branch always runs.
        if (!StringsKt.isBlank(requestType)) {
            ProfileViewModel viewModel = this$0.getViewModel();
            // A missing access token makes this check throw, so the button assumes a logged-in
            // user.
            String accessToken = UserPrefs.INSTANCE.getAccessToken();
            Intrinsics.checkNotNull(accessToken);
            // Each click observes the LiveData returned for that request with the activity
            // lifecycle; the request type chosen at click time travels with the result.
            viewModel.followUser(requestType, accessToken, this$0.userId).observe(this$0, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object obj) {
                    ProfileActivity.onFollowResult(requestType, this$0, (ActionResponse) obj);
                }
            });
        }
    }

    /**
     * Handles a follow or unfollow result; on success it restyles the button so the next click
     * sends the opposite request, and every other outcome shows an error dialog.
     */
    private static final void onFollowResult(String requestType, ProfileActivity this$0, ActionResponse it) {
        Intrinsics.checkNotNullParameter(requestType, "$requestType");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String status = it.getStatus();
        String errorCode = "";
        if (status != null) {
            // The switch narrows by the status string's hash, then each case confirms with equals,
            // so another string sharing a case's hash falls to the generic dialog.
            switch (status.hashCode()) {
                case -1149187101:
                    if (status.equals("SUCCESS")) {
                        // Anything other than "follow" is treated as an unfollow result.
                        if (Intrinsics.areEqual(requestType, "follow")) {
                            this$0.getBinding().tvFollowBtn.setBackgroundResource(R.drawable.btn_following_grey);
                            this$0.getBinding().tvFollowBtn.setTextColor(ContextCompat.getColor(this$0, R.color.grey_99));
                            this$0.getBinding().tvFollowBtn.setText(R.string.following_bold);
                            this$0.displayToast("Successfully Follow");
                            return;
                        }
                        this$0.getBinding().tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner);
                        this$0.getBinding().tvFollowBtn.setTextColor(ContextCompat.getColor(this$0, R.color.white));
                        this$0.getBinding().tvFollowBtn.setText(R.string.follow);
                        this$0.displayToast("Successfully UnFollow");
                        return;
                    }
                    // Reached when the hash matched but the text did not; errorCode is still the
                    // empty default here.
                    AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
                    return;
                case 66247144:
                    if (status.equals("ERROR")) {
                        String errMsg = it.getErrMsg();
                        // The server's message and code replace the defaults only when non-empty;
                        // for example errMsg "" and errCode "E1" give "No result found." with code
                        // "E1".
                        String message = "No result found.";
                        if (!(errMsg == null || errMsg.length() == 0)) {
                            message = it.getErrMsg();
                        }
                        AlertDialogs.Companion companion = AlertDialogs.Companion;
                        String errCode = it.getErrCode();
                        if (!(errCode == null || errCode.length() == 0)) {
                            errorCode = it.getErrCode();
                        }
                        AlertDialog.Builder errorDialog = companion.errorDialog(this$0, message, errorCode);
                        errorDialog.show();
                        return;
                    }
                    AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
                    return;
                case 2150174:
                    // FAIL is handled the same way as ERROR, with the same default message.
                    if (status.equals("FAIL")) {
                        String errMsg2 = it.getErrMsg();
                        String message2 = "No result found.";
                        if (!(errMsg2 == null || errMsg2.length() == 0)) {
                            message2 = it.getErrMsg();
                        }
                        AlertDialogs.Companion companion2 = AlertDialogs.Companion;
                        String errCode2 = it.getErrCode();
                        if (!(errCode2 == null || errCode2.length() == 0)) {
                            errorCode = it.getErrCode();
                        }
                        AlertDialog.Builder errorDialog2 = companion2.errorDialog(this$0, message2, errorCode);
                        errorDialog2.show();
                        return;
                    }
                    AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
                    return;
                default:
                    AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
                    return;
            }
        }
        // A null status skips the switch and shows the generic error.
        AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
    }

    /**
     * Opens the same screen as the followers and following counters.
     */
    private static final void onFollowingLayoutClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsEvents.Companion.sendEvent(this$0.tag, "Button Click", "Following Collections");
        this$0.callActivity(this$0.getBinding().layoutFollowing.getId());
    }

    /**
     * Removes the line limit on the about text and hides the expand icon, so the text stays
     * expanded for the rest of this screen.
     */
    private static final void onMoreDescClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getBinding().tvAboutText.setMaxLines(Integer.MAX_VALUE);
        this$0.getBinding().ivMoreDesc.setVisibility(8);
    }

    private static final void onShareClick(ProfileActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The share subject uses the display name and the body uses both the name and userId, so
        // both are empty before the profile has loaded.
        String string = this$0.getResources().getString(R.string.share_sub_profile, this$0.displayName);
        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…sub_profile, displayName)");
        String string2 = this$0.getResources().getString(R.string.share_profile, this$0.displayName, this$0.userId);
        Intrinsics.checkNotNullExpressionValue(string2, "resources.getString(R.st…ile, displayName, userId)");
        new ShareDialog(this$0, string, string2).shareOn(0);
    }

    /**
     * The menu is rebuilt on every tap, so it always reflects the current isBlocked value.
     */
    private final void menuPopUp(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_user_profile, popupMenu.getMenu());
        if (this.isBlocked) {
            popupMenu.getMenu().findItem(R.id.menuUnBlock).setVisible(true);
            popupMenu.getMenu().findItem(R.id.menuBlock).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.menuUnBlock).setVisible(false);
            popupMenu.getMenu().findItem(R.id.menuBlock).setVisible(true);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override // android.widget.PopupMenu.OnMenuItemClickListener
            public final boolean onMenuItemClick(MenuItem menuItem) {
                return ProfileActivity.onProfileMenuItemClick(ProfileActivity.this, menuItem);
            }
        });
        popupMenu.show();
    }

    /**
     * Block asks for confirmation first; unblock and report act right away, and all of them need a
     * non-empty userId.
     */
    private static final boolean onProfileMenuItemClick(final ProfileActivity this$0, MenuItem item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        int itemId = item.getItemId();
        if (itemId == R.id.menuBlock) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this$0);
            builder.setTitle("Alert");
            builder.setMessage("Blocked account will not be able to follow you, send you messages, post on your profile or comment on your stories.");
            builder.setPositiveButton(this$0.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int which) {
                    ProfileActivity.onBlockConfirmed(this$0, dialogInterface, which);
                }
            });
            // The cancel button has no listener, so it only closes the dialog.
            builder.setNeutralButton(this$0.getResources().getString(R.string.cancel), null);
            builder.show();
        } else if (itemId == R.id.menuReport) {
            // Report sends the profile's id as userId, an empty id and type 0 (a user).
            if (this$0.userId.length() > 0) {
                this$0.startActivity(new Intent(this$0, ReportComposeActivity.class).putExtras(BundleKt.bundleOf(TuplesKt.to("userId", this$0.userId), TuplesKt.to("id", ""), TuplesKt.to("type", 0))));
            }
        } else if (itemId == R.id.menuUnBlock && this$0.userId.length() > 0) {
            if (UserPrefs.INSTANCE.isUserLogIn()) {
                this$0.block("unblock");
            } else {
                UserPrefs.INSTANCE.logout();
                this$0.switchActivity(this$0, Login.class);
            }
        }
        // Returns true for every item, including ones not handled above, so the click always
        // counts as consumed.
        return true;
    }

    /**
     * The dialog is dismissed before the login check, so it closes whether the block is sent or
     * the user is sent to log in.
     */
    private static final void onBlockConfirmed(ProfileActivity this$0, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialogInterface.dismiss();
        if (this$0.userId.length() > 0) {
            if (UserPrefs.INSTANCE.isUserLogIn()) {
                this$0.block("block");
            } else {
                UserPrefs.INSTANCE.logout();
                this$0.switchActivity(this$0, Login.class);
            }
        }
    }

    /**
     * Unlike the follow request, the result is observed through LiveDataUtils.observeOnce; the
     * request string is handed on so the result handler knows which action succeeded.
     */
    private final void block(final String request) {
        ProfileViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        LiveDataUtils.observeOnce(viewModel.blockUser(request, accessToken, this.userId), this, new Observer() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Object obj) {
                ProfileActivity.onBlockResult(request, ProfileActivity.this, (ActionResponse) obj);
            }
        });
    }

    /**
     * Only SUCCESS and ERROR are handled; FAIL, any other status and a null status give no
     * feedback and leave isBlocked unchanged.
     */
    private static final void onBlockResult(String request, ProfileActivity this$0, ActionResponse it) {
        Intrinsics.checkNotNullParameter(request, "$request");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String status = it.getStatus();
        if (Intrinsics.areEqual(status, "SUCCESS")) {
            // A successful block hides the novels and following sections, and a successful unblock
            // shows both again even if bindUi had hidden one for being empty.
            if (Intrinsics.areEqual(request, "block")) {
                this$0.displayToast("Blocked!!");
                this$0.isBlocked = true;
                this$0.getBinding().layoutMyNovels.setVisibility(8);
                this$0.getBinding().layoutFollowing.setVisibility(8);
            } else if (Intrinsics.areEqual(request, "unblock")) {
                this$0.displayToast("Un-Blocked!!");
                this$0.isBlocked = false;
                this$0.getBinding().layoutMyNovels.setVisibility(0);
                this$0.getBinding().layoutFollowing.setVisibility(0);
            }
        } else if (Intrinsics.areEqual(status, "ERROR")) {
            String errMsg = it.getErrMsg();
            // The same "Blocking FAIL!!" fallback is shown for a failed unblock.
            this$0.displayToast(errMsg == null || errMsg.length() == 0 ? "Blocking FAIL!!" : it.getErrMsg());
        }
    }

    /**
     * The bundle carries userId and userName for every caller, but only the three follow-related
     * view ids start FollowersActivity; any other id returns without starting anything.
     */
    private final void callActivity(int viewId) {
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putString("userId", this.userId);
        bundle.putString("userName", this.displayName);
        if (viewId == R.id.layoutFollowing || viewId == R.id.llFollowers || viewId == R.id.llFollowing) {
            intent = new Intent(this, FollowersActivity.class);
        } else {
            return;
        }
        startActivity(intent.putExtras(bundle));
    }

    /**
     * Called once from onCreate; the access token must be non-null or the check throws before any
     * request is made.
     */
    private final void getUserProfile() {
        ProfileViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.getProfileInfo(accessToken, this.userId).observe(this, new Observer() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Object obj) {
                ProfileActivity.onProfileResult(ProfileActivity.this, (ProfileResponse) obj);
            }
        });
    }

    /**
     * Routes the profile status the same way as onFollowResult: SUCCESS binds the UI, ERROR and
     * FAIL show the server's message or "Profile not found.", and anything else, including null,
     * shows the generic dialog.
     */
    private static final void onProfileResult(ProfileActivity this$0, ProfileResponse it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String status = it.getStatus();
        String errorCode = "";
        if (status != null) {
            int hashCode = status.hashCode();
            if (hashCode != -1149187101) {
                if (hashCode != 2150174) {
                    if (hashCode == 66247144 && status.equals("ERROR")) {
                        String errMsg = it.getErrMsg();
                        String message = "Profile not found.";
                        if (!(errMsg == null || errMsg.length() == 0)) {
                            message = it.getErrMsg();
                        }
                        AlertDialogs.Companion companion = AlertDialogs.Companion;
                        String errCode = it.getErrCode();
                        if (!(errCode == null || errCode.length() == 0)) {
                            errorCode = it.getErrCode();
                        }
                        AlertDialog.Builder errorDialog = companion.errorDialog(this$0, message, errorCode);
                        errorDialog.show();
                        return;
                    }
                    AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
                    return;
                } else if (status.equals("FAIL")) {
                    String errMsg2 = it.getErrMsg();
                    String message2 = "Profile not found.";
                    if (!(errMsg2 == null || errMsg2.length() == 0)) {
                        message2 = it.getErrMsg();
                    }
                    AlertDialogs.Companion companion2 = AlertDialogs.Companion;
                    String errCode2 = it.getErrCode();
                    if (!(errCode2 == null || errCode2.length() == 0)) {
                        errorCode = it.getErrCode();
                    }
                    AlertDialog.Builder errorDialog2 = companion2.errorDialog(this$0, message2, errorCode);
                    errorDialog2.show();
                    return;
                } else {
                    AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
                    return;
                }
            } else if (status.equals("SUCCESS")) {
                // isBlocked is stored before bindUi runs, so a menu opened afterwards already
                // reflects it.
                this$0.isBlocked = it.isBlocked();
                Intrinsics.checkNotNullExpressionValue(it, "it");
                this$0.bindUi(it);
                // These calls run after bindUi and decide the final visibility of both sections:
                // hidden when blocked, otherwise shown even if bindUi hid them for an empty list.
                if (it.isBlocked()) {
                    this$0.getBinding().layoutMyNovels.setVisibility(8);
                    this$0.getBinding().layoutFollowing.setVisibility(8);
                    return;
                }
                this$0.getBinding().layoutMyNovels.setVisibility(0);
                this$0.getBinding().layoutFollowing.setVisibility(0);
                return;
            } else {
                AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
                return;
            }
        }
        AlertDialogs.Companion.errorDialog(this$0, "Something went wrong", errorCode).show();
    }

    /**
     * LazyThreadSafetyMode.NONE means the first access takes no lock; the callers shown are
     * lifecycle and UI callbacks.
     */
    private final ProfileViewModel getViewModel() {
        return viewModel$delegate.getValue();
    }

    @Override
    @SuppressLint({"VisibleForTests"})
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.Companion.sendScreenView(this.tag);
        if (UserPrefs.INSTANCE.isSubscribed()) {
            getBinding().bannerAdView.setVisibility(8);
        } else {
            getBinding().bannerAdView.setVisibility(0);
            AdRequest build = new AdRequest.Builder().build();
            Intrinsics.checkNotNullExpressionValue(build, "Builder().build()");
            getBinding().bannerAdView.loadAd(build);
        }
        // The follow button is hidden when the profile is the viewer's own; nothing shown here
        // makes it visible again.
        if (Intrinsics.areEqual(this.userId, UserPrefs.INSTANCE.getUserId())) {
            getBinding().tvFollowBtn.setVisibility(8);
        }
    }
}
