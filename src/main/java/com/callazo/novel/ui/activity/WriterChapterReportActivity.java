/*
 * Shows a writer's chapter-unlock report for one title, one month at a time. onCreate reads the
 * title extras, fills the header and asks for the report with an empty date; the observer in
 * getReport sends a successful report to setUpReport and any other status to an error dialog.
 * setUpReport fills the totals, the date range and a seven-column grid, and turns the year label
 * into a trigger for MonthPickerDialog. A picked month comes back through onMonthSelect, which
 * asks for the report again with that date. A progress dialog is shown while the view model's
 * network state is LOADING and dismissed on any other state.
 */
package com.callazo.novel.ui.activity;

import app.binding.WriterChapterReportBinding;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.UserPrefs;

import com.callazo.novel.R;
import com.callazo.novel.data.response.ChapterUnlockReport;
import com.callazo.novel.data.response.UnlockDataItem;
import app.dialog.AlertDialogs;
import com.callazo.novel.dialogwidgets.MonthPickerDialog;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.adapter.UnlockReportAdapter;
import com.callazo.novel.ui.viewmodel.WriterChapterReportViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;

import com.callazo.novel.data.newrepository.NetworkState;

public final class WriterChapterReportActivity extends BaseActivity implements MonthPickerDialog.OnMonthSelectListener {
   private WriterChapterReportBinding binding;
   private Dialog progressDialog;
   private final String tag = WriterChapterReportActivity.class.getSimpleName();
   // View model resolved lazily from Koin.
   @NotNull
   private final Lazy viewModelDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new WriterChapterReportViewModelResolver(this, null, null));
   @NotNull
   private String titleId = "";
   @NotNull
   private String title = "";

   /**
    * Statuses are compared ignoring case. checkNotNull throws if no access token is stored, or if
    * an ERROR report has a null message. The date string goes to the view model unchanged: empty
    * on first load, the picker's value later.
    */
   private final void getReport(String date) {
      WriterChapterReportViewModel viewModel = this.getViewModel();
      String accessToken = UserPrefs.INSTANCE.getAccessToken();
      Intrinsics.checkNotNull(accessToken);
      viewModel.getChapterUnLockReport(accessToken, this.titleId, date).observe(this, report -> {
         if (StringsKt.equals(report.getStatus(), "SUCCESS", true)) {
            this.setUpReport(report);
         } else if (StringsKt.equals(report.getStatus(), "ERROR", true)) {
            String errMsg = report.getErrMsg();
            Intrinsics.checkNotNull(errMsg);
            AlertDialogs.Companion.errorDialog(this, errMsg, "");
         } else {
            AlertDialogs.Companion.errorDialog(this, "Something went wrong", "");
         }
      });
   }

   private final WriterChapterReportViewModel getViewModel() {
      return (WriterChapterReportViewModel) this.viewModelDelegate.getValue();
   }

   private final void init() {
      this.binding.header.tvPageTitle.setText(this.getResources().getString(R.string.writer_analytics));
      this.binding.header.ivBackBtn.setOnClickListener(view -> this.finish());
      // Placeholder until a report arrives; setUpReport then replaces it with the report's date
      // range.
      this.binding.tvYear.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
      // An empty title leaves the layout's own text in place.
      if (this.title.length() > 0) {
         this.binding.tvTitle.setText(this.title);
      }
   }

   @SuppressLint("SetTextI18n")
   private final void setUpReport(ChapterUnlockReport report) {
      // With no unlock data, only the totals and range are updated, the grid is cleared and tvYear
      // gets no click listener, so the month picker cannot open until a report with data has loaded.
      this.binding.tvTotalUnlockMonthly.setText("Monthly unlocked : " + report.getTotalUnlocksMonth());
      this.binding.tvTotalUnlockAllTime.setText("Total unlocked : " + report.getTotalUnlocksAllTime());
      this.binding.tvYear.setText(report.getDateRange());
      if (!report.getUnlockData().isEmpty()) {
         this.binding.tvYear.setOnClickListener(view -> {
            CharSequence text = this.binding.tvYear.getText();
            // The year is read from the last four characters of the shown date range.
            CharSequence year = text.subSequence(text.length() - 4, text.length());
            Log.e(this.tag, "Year : " + year);
            Integer yearValue = StringsKt.toIntOrNull(year.toString());
            if (yearValue != null) {
               // The picker gets the first unlock date and the parsed year, and reports its choice
               // back to this activity through onMonthSelect.
               MonthPickerDialog monthPicker = new MonthPickerDialog(this, report.getFirstDateUnlock(), yearValue);
               monthPicker.setOnMonthSelectListener(this);
               monthPicker.monthDialog().show();
            } else {
               Log.e(this.tag, "parse int null");
            }
         });
         Log.e(this.tag, "Date : " + ((UnlockDataItem) report.getUnlockData().get(0)).getDate());
         RecyclerView rvUnLockReport = this.binding.rvUnLockReport;
         rvUnLockReport.setAdapter(new UnlockReportAdapter(this, report.getUnlockData()));
         // Seven cells per row.
         rvUnLockReport.setLayoutManager(new GridLayoutManager(this, 7));
      } else {
         // Removes the grid of a previously loaded month so it is not left on screen beside the
         // new totals.
         this.binding.rvUnLockReport.setAdapter(null);
      }
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = WriterChapterReportBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      Bundle extras = this.getIntent().getExtras();
      // Both "title_id" and "title" must be present as strings in the launching intent, or these
      // checks throw before any view is filled.
      Intrinsics.checkNotNull(extras);
      String titleIdExtra = extras.getString("title_id");
      Intrinsics.checkNotNull(titleIdExtra);
      this.titleId = titleIdExtra;
      extras = this.getIntent().getExtras();
      Intrinsics.checkNotNull(extras);
      String titleExtra = extras.getString("title");
      Intrinsics.checkNotNull(titleExtra);
      this.title = titleExtra;
      this.init();
      // An empty id skips the first request, leaving only the header and year placeholder.
      if (this.titleId.length() > 0) {
         this.getReport("");
      }

      // Assigned before the observer below is registered, since that observer shows or dismisses
      // this dialog.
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
   public void onMonthSelect(@NotNull String selectedDate) {
      if (this.titleId.length() > 0) {
         this.getReport(selectedDate);
      }

      Log.e(this.tag, "SelectedDate : " + selectedDate);
   }
}
