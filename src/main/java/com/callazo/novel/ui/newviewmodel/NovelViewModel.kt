/*
 * Sends novel, chapter, rating, follow and deal-claim actions to four repositories, each in a
 * coroutine on viewModelScope. It also exposes those repositories' state holders for the UI to
 * observe. Every action launches under one shared parent Job, which is recreated after it has been
 * cancelled. No action returns a result: callers see the outcome only through the lazily bound
 * properties at the end of the class. Locally it keeps only a bitmap flow, a novel id string and
 * the soft mode value.
 */
package com.callazo.novel.ui.newviewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.ClaimRequest
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.model.NovelEditRequest
import com.callazo.novel.data.model.RatingRequest
import com.callazo.novel.data.model.SortChapterRequest
import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.PromotionRepository
import com.callazo.novel.data.newrepository.StatRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * The work is split by repository: novel and chapter calls go to repository, rating to
 * secondRepository, follow to thirdRepository and deal claims to fourthRepository.
 */
class NovelViewModel(
    private val repository: NovelRepository,
    private val secondRepository: StatRepository,
    private val thirdRepository: AccountRepository,
    private val fourthRepository: PromotionRepository

) : ViewModel() {

    private val _bitmap = MutableStateFlow<Bitmap?>(null) // Holds the current bitmap
    val bitmap: StateFlow<Bitmap?> = _bitmap.asStateFlow()

    /**
     * Starts empty and no method in this class reads it, so whoever holds the view model sets and
     * reads it.
     */
    var novelId = ""

    /**
     * Each launch passes this Job as its context, making it the parent of every coroutine, so
     * cancelling it cancels all pending calls at once.
     */
    private var job = Job()
    private val compositeDisposable = CompositeDisposable()

    // Replaces the parent job once it has been cancelled
    private fun getJob(): Job {
        // A cancelled Job cannot run new children, and a coroutine launched under it would be
        // cancelled at once, so a fresh Job takes its place.
        if (job.isCancelled)
            job = Job()
        return job
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the RxJava subscriptions collected in compositeDisposable; the coroutines
        // launched below are not tracked by it.
        compositeDisposable.dispose()
    }

    /** The editor's keyboard mode: 0 while reading, 1 while editing. */
    var softMode: Int = 0

    fun viewNovelDetails(
        requestParam: NovelDetailsRequest
    ) {
        // Returns at once; the outcome is not handed back here but is read through the
        // repository-backed properties declared below.
        viewModelScope.launch(getJob()) {
            repository.viewNovelDetails(requestParam)

        }
    }

    fun updateBitmap(bitmap: Bitmap?) {
        // StateFlow skips values equal to the current one, so setting the same Bitmap instance
        // again emits nothing; passing null clears it.
        _bitmap.value = bitmap
    }

    fun addNovelToCollection(
        requestParam: Map<String, String>
    ) {
        viewModelScope.launch(getJob()) {
            repository.addNovelToCollection(requestParam)
        }
    }

    fun rateNovel(
        requestParam: RatingRequest
    ) {
        viewModelScope.launch(getJob()) {
            secondRepository.rateNovel(requestParam)
        }
    }

    fun removeFromCollection(
        requestParam: Map<String, String>
    ) {
        viewModelScope.launch(getJob()) {
            repository.removeNovelFromCollection(requestParam)
        }
    }

    fun followAction(
        requestType: Boolean,
        userId: String
    ) {
        viewModelScope.launch(getJob()) {
            thirdRepository.followActionSuspend(requestType, userId)
        }
    }


    fun getChapterList(
        requestParam: NewChapterRequest
    ) {
        viewModelScope.launch(getJob()) {
            repository.getNovelChapterList(requestParam)
        }
    }

    fun retrieveBookmark(
        requestParam: BookmarksRequest
    ) {
        viewModelScope.launch(getJob()) {
            repository.retrieveBookmark(requestParam)
        }
    }

    fun createNewChapter(
        requestParam: CreateChapterRequest
    ) {
        viewModelScope.launch(getJob()) {
            repository.createNewChapter(requestParam)
        }
    }


    fun sortChapters(
        requestParam: SortChapterRequest
    ) {
        viewModelScope.launch(getJob()) {
            repository.sortChapters(requestParam)
        }
    }

    fun editNovel(
        requestParam: NovelEditRequest,
        coverPage: MultipartBody.Part?
    ) {
        // coverPage may be null and is forwarded unchanged.
        viewModelScope.launch(getJob()) {
            repository.editNovel(requestParam, coverPage)
        }
    }

    fun deleteChapters(
        requestParam: List<String>
    ) {
        viewModelScope.launch(getJob()) {
            repository.deleteChapters(requestParam)
        }
    }
    fun claimDeal(requestParam: ClaimRequest) {
        viewModelScope.launch(getJob()) {
            // This call goes to unlockDeal on the promotion repository; its result is read through
            // claimResponse and fourthNetworkState.
            fourthRepository.unlockDeal(requestParam)
        }
    }
    fun autoUnlock(titleId: String, autoUnlock: Boolean) {
        viewModelScope.launch(getJob()) {
            repository.autoUnlock(titleId, autoUnlock)
        }
    }

    /**
     * Lazy reads the repository property once, on first access, and keeps that reference; if the
     * repository later assigned a new object to the property, this would still return the first
     * one.
     */
    val networkState by lazy { repository.networkState }

    val thirdNetworkState by lazy { thirdRepository.networkState }
    val fourthNetworkState by lazy { fourthRepository.networkState }

    val novelDetailsResponse by lazy { repository.novelDetailsResponse }

    val novelChaptersResponse by lazy { repository.novelChaptersResponse }

    val addToCollectionResponse by lazy { repository.addToCollectionResponse }

    val removeFromCollectionResponse by lazy { repository.removeFromCollectionResponse }

    val rateNovelResponse by lazy { secondRepository.rateNovelResponse }
    val followResponse by lazy { thirdRepository.followSuspendResponse }
    val bookmarkResponse by lazy { repository.bookmarkResponse }
    val sortNovelResponse by lazy { repository.sortNovelResponse }
    val deleteChapterResponse by lazy { repository.deleteChapterResponse }
    val claimResponse by lazy { fourthRepository.claimResponse }
    /**
     * Bound to the repository's autoUnlock property, which is a different member from the
     * autoUnlock(titleId, autoUnlock) method called above.
     */
    val autoUnlockState by lazy { repository.autoUnlock }

}
