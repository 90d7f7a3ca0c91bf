/*
 * Backs a novel reading screen by forwarding chapter content, chapter list, unlock, auto-unlock,
 * bookmark, master data and read-count calls to three repositories, all sharing one
 * CompositeDisposable that onCleared disposes, and by exposing their result streams lazily.
 * startTimer runs two repeating coroutines that save a bookmark every two minutes and record a
 * read count every five minutes for the current chapterId and titleId, so callers should set those
 * fields first. A third, one-shot coroutine emits an Ads event into readingEvent after the
 * configured interval, and stopTimer cancels all three.
 */
package com.callazo.novel.ui.newviewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.menu.MenuEvent
import app.prefs.UserPrefs.isSubscribed
import app.prefs.UserPrefs.isUserLogIn
import app.prefs.UserPrefs.readingMode
import com.callazo.novel.data.model.ChapterContentRequest
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.UnlockChapterRequest
import com.callazo.novel.data.model.UpdateBookmarksRequest
import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.StatRepository
import io.reactivex.disposables.CompositeDisposable
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NovelReadingViewModel(
    private val repository: NovelRepository,
    private val repository2: StatRepository,
    private val repository3: NewHomeRepository
) : ViewModel() {

    private val bookmarkInterval = TimeUnit.MINUTES.toMillis(2)
    private val readCountInterval = TimeUnit.MINUTES.toMillis(5)
    /**
     * Read from the config in seconds once, when the view model is built; for example, 30 becomes
     * 30000 ms.
     */
    private val adsInterval = TimeUnit.SECONDS.toMillis(MasterConfigObj.getAdsInterval())
    /**
     * timerJob runs the bookmark loop, timerJob2 the read-count loop, and timerJob3 the one-shot
     * ads countdown.
     */
    private var timerJob: Job? = null
    private var timerJob2: Job? = null
    private var timerJob3: Job? = null

    private val compositeDisposable = CompositeDisposable()


    var chapterId: String = ""
    var titleId: String = ""
    /**
     * Set from pageNo only when a paged-mode bookmark is sent.
     */
    private var horizontalBookmark: Int = 0
    var pageNo: Int = 0
    var verticalBookmark: Int = 0

    val masterDataResponse by lazy { repository3.getMasterDataResponse() }

    val networkState by lazy { repository.networkState }


    val chapterContent by lazy { repository.chapterContent }
    val chapterList by lazy { repository.chapterList }


    val unlockChapter by lazy { repository.unlockChapter }
    val autoUnlockChapter by lazy { repository.autoUnlockChapter }
    val updateBookmark by lazy { repository.updateBookmark }


    val trackNovelResponse by lazy { repository2.getTrackNovelResponse() }


    /**
     * Starts as null, so collectors see no event until the ads countdown first fires.
     */
    private val _readingEvent = MutableStateFlow<MenuEvent?>(null)
    val readingEvent: StateFlow<MenuEvent?> = _readingEvent.asStateFlow()


    private suspend fun handleEvent(event: MenuEvent) {
        _readingEvent.emit(event)
    }

    private fun trackNovelReadCount(titleId: String, chapterId: String) {
        repository2.trackNovelReadCount(compositeDisposable, titleId, chapterId)
    }

    private fun updateBookmark(request: UpdateBookmarksRequest) {
        repository.updateBookmark(compositeDisposable, request)
    }


    /**
     * Uses the titleId and chapterId held at the moment of each tick, not the values from when the
     * timer started.
     */
    private fun updateReadCount() {
        trackNovelReadCount(titleId = titleId, chapterId = chapterId)
    }


    fun autoUnlock(titleId: String, isEnabled: Boolean) {
        repository.autoUnlock(compositeDisposable, titleId, isEnabled)
    }

    fun bookmarkNovel() {
        if (!isUserLogIn()) return
        // Only "scroll" sends a vertical offset. Any other mode, including an unset one, is
        // treated as paged and sends pageNo as the horizontal bookmark.
        val request = when (readingMode) {
            "scroll" -> {
                UpdateBookmarksRequest(
                    chapterId = chapterId,
                    vertical_bookmark = verticalBookmark
                )
            }

            else -> {
                horizontalBookmark = pageNo
                UpdateBookmarksRequest(
                    chapterId = chapterId,
                    horizontal_bookmark = horizontalBookmark
                )
            }
        }

        updateBookmark(request)
    }

    fun checkAppVersion() {
        repository3.fetchMasterData(compositeDisposable)
    }


    /**
     * With true, a countdown that has not been cancelled is kept, so the remaining delay
     * continues. A job that already finished normally also counts as not cancelled, so a true call
     * after the event fired starts nothing. With false, any existing job is cancelled and a fresh
     * full-length countdown begins.
     */
    fun continueAdsTimer(isTimerActive: Boolean = false) {

        // Keep an existing timer unless it was cancelled
        if (isTimerActive && timerJob3 != null && timerJob3?.isCancelled != true) return
        if (!isTimerActive && timerJob3 != null) {
            Log.d("NovelReadingAds", "Timer 3 is cancelled")
            timerJob3?.cancel()
        }

        timerJob3 = viewModelScope.launch(Dispatchers.Default) {

            // Ensure code executes only when coroutine is active
            if (!isActive) return@launch
            Log.d("NovelReadingAds", "Timer 3 running")
            delay(adsInterval)
            // Carries the current time along with the false flag.
            handleEvent(MenuEvent.Ads(false, LocalDateTime.now()))

        }
    }


    fun getChapterContent(chapterId: String) {
        repository.getChapterContent(
            compositeDisposable,
            ChapterContentRequest(chapterId = chapterId)
        )
    }

    fun getChapterList(titleId: String) {
        repository.getNovelChapterList(compositeDisposable, NewChapterRequest(titleId = titleId))
    }


    /**
     * Disposing the shared container ends every subscription the repository calls added to it.
     */
    override fun onCleared() {
        super.onCleared()

        viewModelScope.cancel()
        compositeDisposable.dispose()

    }

    /**
     * Subscribed users never get an ads countdown.
     */
    fun startAdsTimer(isTimerActive: Boolean) {
        if (!isSubscribed)
            continueAdsTimer(isTimerActive)
    }

    /**
     * Each call launches new loops and replaces the job fields, so pair it with stopTimer. Only
     * the latest loops stay reachable for cancelling.
     */
    fun startTimer() {
        if (isUserLogIn()) {

            timerJob = viewModelScope.launch {
                while (isActive) {
                    Log.d("NovelReadingTimer", "Timer 1 running")
                    // Delaying before acting means the first bookmark is sent one full interval
                    // after start, not immediately.
                    delay(bookmarkInterval) // Wait for the interval duration
                    bookmarkNovel() // Call your novel update function
                }

            }

            timerJob2 = viewModelScope.launch {
                while (isActive) {
                    Log.d("NovelReadingTimer", "Timer 2 running")
                    delay(readCountInterval) // Wait for the interval duration
                    updateReadCount() // Call your novel update function
                }
            }
        }
    }

    /**
     * The fields keep their cancelled jobs afterwards. Because timerJob3 is then marked cancelled,
     * a later continueAdsTimer(true) starts a new countdown instead of returning early.
     */
    fun stopTimer() {
        if (timerJob?.isActive == true) {
            timerJob?.cancel()
            Log.d("NovelReading", "Timer 1 cancelled")
        }

        if (timerJob2?.isActive == true) {
            timerJob2?.cancel()
            Log.d("NovelReading", "Timer 2 cancelled")
        }

        if (timerJob3?.isActive == true) {
            timerJob3?.cancel()
            Log.d("NovelReadingAds", "Timer 3 cancelled")
        }
    }


    /**
     * The result arrives through the unlockChapter stream, not as a return value.
     */
    fun unlockChapter(chapterId: String) {
        repository.unlockChapter(compositeDisposable, UnlockChapterRequest(chapterId = chapterId))
    }
}
