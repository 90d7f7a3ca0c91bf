/*
 * Lets a writer reorder and delete the chapters of one title. onCreate reads the title id, wires
 * the header buttons and, for a logged-in user, loads the chapters; a non-empty list gets a
 * WriterChaptersAdapter with this activity as delete listener and an ItemTouchHelper for drag
 * sorting. Save sends each chapter's index in the drag-sorted list, and delete first asks for
 * confirmation, then sends a one-id request. Both results go through handleResponse, which shows a
 * dialog and, only after a successful delete, tells the adapter. A progress dialog follows the
 * view model's LOADING state.
 */
package com.callazo.novel.ui.activity;

import app.binding.WriterChaptersListBinding;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.UserPrefs;

import com.callazo.novel.R;
import com.callazo.novel.data.response.ChapterItem;
import com.callazo.novel.data.response.ChapterOrderRequest;
import com.callazo.novel.data.response.ChapterPosition;
import com.callazo.novel.data.response.DeleteChaptersRequest;
import com.callazo.novel.data.response.WriterActionResponse;
import app.dialog.AlertDialogs;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.adapter.WriterChaptersAdapter;
import com.callazo.novel.ui.viewmodel.WriterChaptersViewModel;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.widgets.DragSortCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import com.callazo.novel.data.newrepository.NetworkState;

public final class WriterChaptersListActivity extends BaseActivity implements WriterChaptersAdapter.OnDeleteListener {
   /**
    * Null until a non-empty chapter list loads; the save click and the delete-success step both
    * check for null.
    */
   private WriterChaptersAdapter adapter;
   private WriterChaptersListBinding binding;
   private Dialog progressDialog;
   private final String tag = WriterChaptersListActivity.class.getSimpleName();
   // View model resolved lazily from Koin.
   @NotNull
   private final Lazy viewModelDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new WriterChaptersViewModelResolver(this, null, null));
   @NotNull
   private String titleId = "";

   private final void deleteChapters(DeleteChaptersRequest deleteChaptersReq) {
      WriterChaptersViewModel viewModel = this.getViewModel();
      String accessToken = UserPrefs.INSTANCE.getAccessToken();
      Intrinsics.checkNotNull(accessToken);
      // The "DELETE" tag is what makes handleResponse notify the adapter on success.
      viewModel.deleteWriterChapters(accessToken, deleteChaptersReq).observe(this, response -> this.handleResponse(response, "DELETE"));
   }

   private final void getChaptersList() {
      this.getViewModel().getChaptersList(UserPrefs.INSTANCE.getAccessToken(), this.titleId).observe(this, response -> {
         // Each non-empty response builds a new adapter and attaches a new touch helper to the
         // same list view.
         if (!response.getChaptersList().isEmpty()) {
            ArrayList<ChapterItem> chaptersList = response.getChaptersList();
            this.adapter = new WriterChaptersAdapter(this, chaptersList);
            DragSortCallback callback = new DragSortCallback(this.adapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            this.adapter.setOnDeleteListener(this);
            helper.attachToRecyclerView(this.binding.rvChaptersList);
            RecyclerView rvChaptersList = this.binding.rvChaptersList;
            rvChaptersList.setAdapter(this.adapter);
         } else {
            // The adapter stays null here, so a later save click sends nothing.
            AlertDialogs.Companion.errorDialog(this, "No Chapter Found", "");
         }
      });
   }

   private final WriterChaptersViewModel getViewModel() {
      return (WriterChaptersViewModel) this.viewModelDelegate.getValue();
   }

   /**
    * Null or empty status shows "Tech. Error"; "SUCCESS" and "ERROR" are matched exactly, with
    * case; any other status returns with no dialog. On SUCCESS the server's errMsg is the success
    * dialog's message and must not be null. For example, a "SAVE" success shows that dialog but
    * leaves the adapter untouched.
    */
   private final void handleResponse(WriterActionResponse response, String action) {
      String status = response.getStatus();
      AlertDialog.Builder builder;
      if (status == null || status.length() == 0) {
         builder = AlertDialogs.Companion.errorDialog(this, "Tech. Error", "");
      } else if (Intrinsics.areEqual(status, "SUCCESS")) {
         if (Intrinsics.areEqual(action, "DELETE") && this.adapter != null) {
            this.adapter.onDeleteSuccess();
         }

         String errMsg = response.getErrMsg();
         Intrinsics.checkNotNull(errMsg);
         builder = AlertDialogs.Companion.successDialog(this, "Alert", errMsg);
      } else if (Intrinsics.areEqual(status, "ERROR")) {
         String errMsg = response.getErrMsg();
         Intrinsics.checkNotNull(errMsg);
         builder = AlertDialogs.Companion.errorDialog(this, errMsg, "");
      } else {
         return;
      }

      builder.show();
   }

   private final void init() {
      this.binding.header.tvPageTitle.setText(this.getResources().getString(R.string.edit_chapters));
      this.binding.header.ivBackBtn.setOnClickListener(view -> this.finish());
      this.binding.header.tvSave.setOnClickListener(view -> {
         AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Save chapter");
         if (this.adapter != null) {
            ArrayList<ChapterPosition> chaptersPositions = new ArrayList<>();
            // Positions start at 0: a sorted list of c3, c1, c2 is sent as (c3, 0), (c1, 1), (c2,
            // 2).
            int size = this.adapter.getDragSortedList().size();
            // Each chapter's new position is its index in the drag-sorted list.
            for (int position = 0; position < size; position++) {
               String chapterId = ((ChapterItem) this.adapter.getDragSortedList().get(position)).getChapterId();
               chaptersPositions.add(new ChapterPosition(chapterId, position));
            }

            this.saveDragSortedChapterList(new ChapterOrderRequest(chaptersPositions));
         }
      });
   }

   private final void saveDragSortedChapterList(ChapterOrderRequest dragSortedReorderedChapters) {
      WriterChaptersViewModel viewModel = this.getViewModel();
      String accessToken = UserPrefs.INSTANCE.getAccessToken();
      Intrinsics.checkNotNull(accessToken);
      // Tagged "SAVE", so a successful save only shows a dialog.
      viewModel.saveWriterChapters(accessToken, dragSortedReorderedChapters).observe(this, response -> this.handleResponse(response, "SAVE"));
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = WriterChaptersListBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      Bundle extras = this.getIntent().getExtras();
      Intrinsics.checkNotNull(extras);
      String titleIdExtra = extras.getString("title_id");
      // The launching intent must carry a "title_id" string, or this throws before the list loads.
      Intrinsics.checkNotNull(titleIdExtra);
      this.titleId = titleIdExtra;
      this.init();
      // Without a login or a title id, no list is requested and the adapter stays null.
      if (UserPrefs.INSTANCE.isUserLogIn() && this.titleId.length() > 0) {
         this.getChaptersList();
      }

      this.progressDialog = ProgressDialogs.Companion.progressDialog(this, "", "");
      this.getViewModel().getNetworkState().observe(this, networkState -> {
         if (Intrinsics.areEqual(networkState, NetworkState.Companion.getLOADING())) {
            this.progressDialog.show();
         } else {
            this.progressDialog.dismiss();
         }
      });
   }

   @Override
   public void onDelete(@NotNull String chapterName, @NotNull String chapterId) {
      // Fully qualified because android.app.AlertDialog is imported for the builders in
      // handleResponse.
      androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
      dialogBuilder.setTitle("Delete");
      dialogBuilder.setMessage("Are you sure! you want to delete chapter: " + chapterName + " permanently?");
      dialogBuilder.setPositiveButton(R.string.delete, (dialog, which) -> {
         dialog.dismiss();
         // The confirmation dialog is closed before the request, which carries a single-element id
         // list.
         this.deleteChapters(new DeleteChaptersRequest(CollectionsKt.listOf(chapterId)));
      });
      dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
      dialogBuilder.show();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Reports a screen view on every resume, named by this class's simple name.
      AnalyticsEvents.Companion.sendScreenView(this.tag);
   }
}
