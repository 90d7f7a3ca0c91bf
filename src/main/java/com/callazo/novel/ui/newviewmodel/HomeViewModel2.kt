/*
 * Relays home-screen work to three repositories and gives the UI their state to observe. Each
 * request method launches a coroutine in viewModelScope and returns nothing, so results reach
 * callers only through the repository-owned response fields exposed here. Those coroutines are
 * cancelled when the ViewModel is cleared. Banner tracking instead goes through RxJava and a
 * CompositeDisposable that onCleared disposes. The ViewModel keeps only one piece of its own
 * state, an integer counter published as a StateFlow.
 */
package com.callazo.novel.ui.newviewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.HomeDataResp
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.StatRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel2(
    private val repository: NovelRepository,
    private val secondRepository: NewHomeRepository,
    private val thirdRepository: StatRepository
) :
    ViewModel() {
    private val _counter = MutableStateFlow(0)
    /**
     * Read-only view for collectors; only counterReset, resetToNonLogin and incrementCounter
     * change the value.
     */
    val counter: StateFlow<Int> = _counter.asStateFlow()

    private val _homeData = MutableStateFlow<HomeDataResp?>(null)
    val homeDataDB: StateFlow<HomeDataResp?> = _homeData.asStateFlow()

    /**
     * Lazy, so the repository field is first read on first access; every later access returns that
     * same object.
     */
    val sectionPaginationResponse by lazy { secondRepository.sectionPaginationResponse }
    val subSectionPaginationResponse by lazy { secondRepository.subSectionPaginationResponse }

    fun counterReset() {
        _counter.value = 0
    }

    fun resetToNonLogin() {
        _counter.value = 99
    }

    fun incrementCounter() {
        // Reads the current value and writes it back plus one, so starting from 0 two calls leave
        // 2.
        _counter.value += 1
    }

    private val compositeDisposable = CompositeDisposable()
    val networkState by lazy {
        repository.networkState
    }

    /**
     * Read when the ViewModel is built, unlike the lazy fields above.
     */
    val homeDataResponse = secondRepository.homeResponse
    val bookmarkResponse = repository.bookmarkResponse

    /**
     * Disposing covers only the RxJava side; coroutines from viewModelScope are cancelled by the
     * framework.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Each call launches a new coroutine, so repeated calls may overlap; the outcome appears in
     * bookmarkResponse.
     */
    fun retrieveBookmark(requestParam: BookmarksRequest) {
        viewModelScope.launch {
            repository.retrieveBookmark(requestParam)
        }
    }

    fun fetchHomeDataFromDB() {
    }


    fun fetchHomeDataSuspend() {
        viewModelScope.launch {
            secondRepository.fetchHomeDataSuspend()
        }
    }

    /**
     * The page result appears in sectionPaginationResponse, not as a return value.
     */
    fun sectionPagination(requestParam: SectionRequest) {
        viewModelScope.launch {
            secondRepository.getSectionThruPagination(requestParam)
        }
    }

    fun subSectionPagination(requestParam: SectionRequest) {
        viewModelScope.launch {
            secondRepository.getSubSectionThruPagination(requestParam)
        }
    }

    fun saveIntoDb(resp: HomeDataResp?, context: Context) {
    }

    /**
     * Hands the repository this ViewModel's compositeDisposable, which onCleared disposes.
     */
    fun trackBannerClickCount(bannerId: String) {
        thirdRepository.trackBannerClickCount(compositeDisposable, bannerId)
    }
}

/** The name the main screen uses for the featured tab's view model. */
typealias FeaturedViewModel = HomeViewModel2
