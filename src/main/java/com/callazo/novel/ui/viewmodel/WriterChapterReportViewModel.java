package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.ChapterUnlockReport;

/** The writer's report of a novel's chapter unlocks for a month ("yyyy-MM"; empty for the current month). */
public class WriterChapterReportViewModel extends LegacyApiViewModel {

    public LiveData<ChapterUnlockReport> getChapterUnLockReport(String token, String titleId, String date) {
        return post(ChapterUnlockReport.class, UrlConstants.STATISTICS_CHAPTER, "token", token, "title_id", titleId, "date", date);
    }
}
