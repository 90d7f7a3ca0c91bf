package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.ChartResponse;

/** The ranked charts ("unlock", "daily") of novels in a language. */
public class ChartViewModel extends LegacyApiViewModel {

    public LiveData<ChartResponse> getChartList(String lang, String category) {
        return post(ChartResponse.class, UrlConstants.CHART, "lang", lang, "category", category);
    }
}
