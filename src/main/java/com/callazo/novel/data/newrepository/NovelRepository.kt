/*
 * Wraps the app's novel, chapter, comment, collection, search and bookmark API calls and
 * republishes each result for UI observers to collect. Suspend methods each write one StateFlow,
 * most of them clearing it to null before the call. The RxJava methods subscribe on the IO
 * scheduler, post their results to LiveData fields and hand their disposables to the caller's
 * CompositeDisposable, so the caller decides when requests are cancelled. Most calls report
 * progress through one shared networkState LiveData, and failures in suspend methods also reach
 * errResponse through errorResponse. restart sets every StateFlow back to null.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseRepository
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.BookmarksModel
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.ChapterCommentsRequest
import com.callazo.novel.data.model.ChapterContentModel
import com.callazo.novel.data.model.ChapterContentRequest
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.ChapterModel
import com.callazo.novel.data.model.CollectionsModel
import com.callazo.novel.data.model.CollectionsRequest
import com.callazo.novel.data.model.CommentsModel
import com.callazo.novel.data.model.CommentsRequest
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.data.model.EditorChapterRequest
import com.callazo.novel.data.model.MakeCommentRequest
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.NovelAddRequest
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.model.NovelEditRequest
import com.callazo.novel.data.model.NovelModel
import com.callazo.novel.data.model.NovelRequest
import com.callazo.novel.data.model.NovelUpdateModel
import com.callazo.novel.data.model.ReplyRequest
import com.callazo.novel.data.model.SearchModel
import com.callazo.novel.data.model.SearchRequest
import com.callazo.novel.data.model.SearchedModel
import com.callazo.novel.data.model.SortChapterRequest
import com.callazo.novel.data.model.TopSupportersModel
import com.callazo.novel.data.model.TopSupportersRequest
import com.callazo.novel.data.model.UnlockChapterModel
import com.callazo.novel.data.model.UnlockChapterRequest
import com.callazo.novel.data.model.UpdateBookmarksRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * apiInterface is the only data source; each request method makes one call on it, except
 * updateBookmarks (one call per element) and restart (none).
 */
class NovelRepository(private val apiInterface: ApiInterface) : BaseRepository() {

    /**
     * Log tag for every Log.e call in this class.
     */
    private val tag: String = NovelRepository::class.java.simpleName

    /**
     * Each private MutableStateFlow is paired with a read-only asStateFlow view for observers; the
     * initial null means no result yet, and on failure most flows are left at null.
     */
    private val _novelResponse = MutableStateFlow<NovelModel?>(null)
    val novelResponse = _novelResponse.asStateFlow()
    /**
     * Filled by getPublishedNovel, while _draftedNovelResponse is filled by getDraftedNovel; both
     * use the same getMyNovel endpoint as _novelResponse, so the NovelRequest alone decides which
     * novels come back.
     */
    private val _publishedNovelResponse = MutableStateFlow<NovelModel?>(null)
    val publishedNovelResponse = _publishedNovelResponse.asStateFlow()
    private val _draftedNovelResponse = MutableStateFlow<NovelModel?>(null)
    val draftedNovelResponse = _draftedNovelResponse.asStateFlow()
    private val _collectionsResponse = MutableStateFlow<CollectionsModel?>(null)
    val collectionsResponse = _collectionsResponse.asStateFlow()
    private val _novelDetailsResponse = MutableStateFlow<NovelDetailsModel?>(null)
    val novelDetailsResponse = _novelDetailsResponse.asStateFlow()
    private val _addToCollectionResponse = MutableStateFlow<BaseModel<*>?>(null)
    val addToCollectionResponse = _addToCollectionResponse.asStateFlow()
    private val _removeFromCollectionResponse = MutableStateFlow<BaseModel<*>?>(null)
    val removeFromCollectionResponse = _removeFromCollectionResponse.asStateFlow()
    private val _commentsResponse = MutableStateFlow<CommentsModel?>(null)
    val commentsResponse = _commentsResponse.asStateFlow()
    private val _chapterCommentsResponse = MutableStateFlow<CommentsModel?>(null)
    val chapterCommentsResponse = _chapterCommentsResponse.asStateFlow()
    private val _makeCommentResponse = MutableStateFlow<BaseModel<*>?>(null)
    val makeCommentResponse = _makeCommentResponse.asStateFlow()
    private val _replyCommentResponse = MutableStateFlow<BaseModel<*>?>(null)
    val replyCommentResponse = _replyCommentResponse.asStateFlow()
    private val _viewTopSupportersResponse = MutableStateFlow<TopSupportersModel?>(null)
    val viewTopSupportersResponse = _viewTopSupportersResponse.asStateFlow()
    private val _searchedResponse = MutableStateFlow<SearchedModel?>(null)
    val searchedResponse = _searchedResponse.asStateFlow()
    private val _searchSuggestionsResponse = MutableStateFlow<SearchModel?>(null)
    val searchSuggestionsResponse = _searchSuggestionsResponse.asStateFlow()
    private val _novelChaptersResponse = MutableStateFlow<ChapterListModel?>(null)
    val novelChaptersResponse = _novelChaptersResponse.asStateFlow()
    private val _bookmarkResponse = MutableStateFlow<BookmarksModel?>(null)
    val bookmarkResponse = _bookmarkResponse.asStateFlow()
    /**
     * Written only by the suspend autoUnlock; the RxJava autoUnlock writes _autoUnlockChapter
     * instead.
     */
    private val _autoUnlock = MutableStateFlow<BaseModel<*>?>(null)
    val autoUnlock = _autoUnlock.asStateFlow()
    private val _createNovelResponse = MutableStateFlow<NovelUpdateModel?>(null)
    val createNovelResponse = _createNovelResponse.asStateFlow()
    private val _editNovelResponse = MutableStateFlow<BaseModel<*>?>(null)
    val editNovelResponse = _editNovelResponse.asStateFlow()
    private val _sortNovelResponse = MutableStateFlow<BaseModel<*>?>(null)
    val sortNovelResponse = _sortNovelResponse.asStateFlow()
    private val _deleteChapterResponse = MutableStateFlow<BaseModel<*>?>(null)
    val deleteChapterResponse = _deleteChapterResponse.asStateFlow()
    private val _createChapterResponse = MutableStateFlow<ChapterModel?>(null)
    val createChapterResponse = _createChapterResponse.asStateFlow()
    private val _getEditChapterResponse = MutableStateFlow<BaseModel<*>?>(null)
    val getEditChapterResponse = _getEditChapterResponse.asStateFlow()
    private val _editChapterResponse = MutableStateFlow<BaseModel<*>?>(null)
    val editChapterResponse = _editChapterResponse.asStateFlow()
    /**
     * Receives failures only from the suspend methods, through errorResponse; the RxJava methods
     * log their errors but never post here.
     */
    private val _errResponse = MutableLiveData<NewErrorResponse>()
    val errResponse: LiveData<NewErrorResponse>
        get() = _errResponse

    /**
     * This and the LiveData fields below are fed from RxJava callbacks running on an IO thread,
     * which is why postValue is used instead of setValue.
     */
    private val _chapterContent = MutableLiveData<ChapterContentModel>()
    val chapterContent: LiveData<ChapterContentModel>
        get() = _chapterContent

    private val _chapterList = MutableLiveData<ChapterListModel>()
    val chapterList: LiveData<ChapterListModel>
        get() = _chapterList

    private val _unlockChapter = MutableLiveData<UnlockChapterModel>()
    val unlockChapter: LiveData<UnlockChapterModel>
        get() = _unlockChapter

    private val _autoUnlockChapter = MutableLiveData<BaseModel<*>>()
    val autoUnlockChapter: LiveData<BaseModel<*>>
        get() = _autoUnlockChapter

    private val _updateBookmark = MutableLiveData<BookmarksModel>()
    val updateBookmark: LiveData<BookmarksModel>
        get() = _updateBookmark

    private val _updateBookmarkList = MutableLiveData<List<BookmarksModel>>()
    val updateBookmarkList: LiveData<List<BookmarksModel>>
        get() = _updateBookmarkList

    /**
     * One state shared by nearly all calls, so with overlapping requests the last posted state
     * wins; postValue also coalesces, so a LOADING quickly followed by LOADED may reach observers
     * only as LOADED.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = _networkState

    /**
     * Passes the failure to the two-argument errorResponse from BaseRepository, with a callback
     * that posts the resulting NewErrorResponse to _errResponse.
     */
    private fun errorResponse(e: Throwable){
        errorResponse(e) {err -> _errResponse.postValue(err)}
    }

    /**
     * Shows the pattern most suspend methods follow: clear the flow, post LOADING, await the API,
     * emit the result, post LOADED; any exception posts ERROR, is logged and is forwarded to
     * errorResponse instead of being rethrown.
     */
    suspend fun addNovelToCollection(map: Map<String, String>) {
        // While the request is in flight, observers see null instead of the previous result, and a
        // response equal to the last one still counts as a change after that null.
        _addToCollectionResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.addNovelToCollection(map)
            _addToCollectionResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Callback-based twin of the suspend autoUnlock below; it posts no network state and sends no
     * error to errResponse.
     */
    fun autoUnlock(compositeDisposable: CompositeDisposable, titleId:String, autoUnlock: Boolean) {
        try {
            // The map mixes a String and a Boolean value, e.g. titleId "12" with true becomes
            // {titleId=12, enable_auto_unlock=true}.
            val requestParams = mapOf("titleId" to titleId, "enable_auto_unlock" to autoUnlock)
            val ob = apiInterface.autoUnlock(requestParams)
                .subscribeOn(Schedulers.io())
            // With subscribeOn and no observeOn, both callbacks run on an IO thread, so only
            // postValue may touch the LiveData here.
            val responseBody = ob.subscribe(
                {
                    it?.let {
                        _autoUnlockChapter.postValue(it!!)
                    }
                },
                { e ->
                    Log.e(tag, e.message ?: "")
                }
            )
            // Tying the subscription to the caller's CompositeDisposable lets the caller cancel
            // the request by clearing or disposing it.
            compositeDisposable.add(responseBody)
        } catch (e: Exception) {
            // Only failures thrown while building or subscribing land here; errors from the
            // request itself go to the onError lambda above.
            e.printStackTrace()
            Log.e(tag, e.message ?: "")
        }
    }

    suspend fun commentList(request: CommentsRequest) {
        _commentsResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.commentList(request)
            _commentsResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun createNewChapter(request: CreateChapterRequest) {
        // Emitting null on a MutableStateFlow has the same effect as assigning value = null in the
        // other methods.
        _createChapterResponse.emit(null)
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.createNewChapter(request)
            _createChapterResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Sends the novel as multipart text parts plus an optional image part; a null image is passed
     * through as is.
     */
    suspend fun createNovel(request: NovelAddRequest, image: MultipartBody.Part?) {
        _createNovelResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val tags = mutableMapOf<String, RequestBody>()
            // Each tag gets its own indexed part name, e.g. tags ["fantasy", "romance"] become
            // parts tags[0] and tags[1]; an empty tag list sends an empty map.
            request.tags.forEachIndexed { index, value ->
                tags["tags[$index]"] = value.toRequestBody("text/plain".toMediaTypeOrNull())
            }

            // Null fields are sent as empty text parts here, whereas editNovel drops null or empty
            // fields instead.
            val response = apiInterface.addNovel(
                (request.title ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                (request.description ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                (request.genreId ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                (request.language ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                tags,
                image
            )
            _createNovelResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Posts no network state, so only deleteChapterResponse and errResponse show the outcome.
     */
    suspend fun deleteChapters(requestParams: List<String>) {
        // The ids go under one key, e.g. ["5", "9"] becomes {chapter_ids=[5, 9]}.
        val request = mapOf("chapter_ids" to requestParams)
        _deleteChapterResponse.value = null
        try {
            val response = apiInterface.deleteChapters(request)
            _deleteChapterResponse.emit(response)
        } catch (e: Exception) {
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Does not clear the flow first, so after a failure observers still hold the previous result,
     * and an equal response is not delivered again.
     */
    suspend fun editChapter(request: EditChapterRequest){
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response =apiInterface.editChapter(request)
            _editChapterResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Unlike most methods, LOADING is posted only after the tag parts are built; a failure while
     * building them still posts ERROR from the catch.
     */
    suspend fun editNovel(request: NovelEditRequest, image: MultipartBody.Part?) {
        _editNovelResponse.value = null
        try {
            val tags = mutableMapOf<String, RequestBody>()
            request.tags.forEachIndexed { index, value ->
                tags["tags[$index]"] = value.toRequestBody("text/plain".toMediaTypeOrNull())
            }
            _networkState.postValue(NetworkState.LOADING)
            // Empty fields are sent as null so they are left out of the request
            val response = apiInterface.editNovel(
                if (request.titleId.isNullOrEmpty()) null else (request.titleId ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                if (request.title.isNullOrEmpty()) null else (request.title ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                if (request.description.isNullOrEmpty()) null else (request.description ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                if (request.genreId.isNullOrEmpty()) null else (request.genreId ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                if (request.language.isNullOrEmpty()) null else (request.language ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                if (request.publishStatus.isNullOrEmpty()) null else (request.publishStatus ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                if (request.status.isNullOrEmpty()) null else (request.status ?: "").toRequestBody("text/plain".toMediaTypeOrNull()),
                tags,
                image
            )
            _editNovelResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun getCollections(request: CollectionsRequest) {
        _collectionsResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.getCollections(request)
            _collectionsResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Same endpoint as getMyNovel and getPublishedNovel; only the target flow differs.
     */
    suspend fun getDraftedNovel(request: NovelRequest) {
        _draftedNovelResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.getMyNovel(request)
            _draftedNovelResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Like editChapter, this keeps the previous value until a new response arrives.
     */
    suspend fun getEditChapter(request: EditorChapterRequest){
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.getEditorChapter(request)
            _getEditChapterResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun getMyNovel(request: NovelRequest) {
        _novelResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.getMyNovel(request)
            _novelResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Suspend version; the RxJava getNovelChapterList below posts to the chapterList LiveData
     * instead of this flow.
     */
    suspend fun getNovelChapterList(request: NewChapterRequest) {
        _novelChaptersResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.getNovelChapterListSuspend(request)
            _novelChaptersResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun getPublishedNovel(request: NovelRequest) {
        _publishedNovelResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.getMyNovel(request)
            _publishedNovelResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * showProgressBar only decides whether networkState is touched; errors still reach errResponse
     * either way, and the flow is not cleared first.
     */
    suspend fun listChapterComment(request: ChapterCommentsRequest, showProgressBar: Boolean) {
        try {
            if (showProgressBar)
                _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.listChapterComment(request)
            _chapterCommentsResponse.emit(response)
            if (showProgressBar)
                _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            if (showProgressBar)
                _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun makeComment(request: MakeCommentRequest) {
        _makeCommentResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.comment(request)
            _makeCommentResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun removeNovelFromCollection(map: Map<String, String>) {
        _removeFromCollectionResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.removeNovelToCollection(map)
            _removeFromCollectionResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun replyComment(request: ReplyRequest){
        _replyCommentResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.replyComment(request)
            _replyCommentResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Sets every StateFlow back to null so screens that collect them start empty; LiveData fields
     * and networkState are left unchanged.
     */
    suspend fun restart(){
        _editNovelResponse.emit(null)
        _novelResponse.emit(null)
        _publishedNovelResponse.emit(null)
        _draftedNovelResponse.emit(null)
        _collectionsResponse.emit(null)
        _novelDetailsResponse.emit(null)
        _addToCollectionResponse.emit(null)
        _removeFromCollectionResponse.emit(null)
        _commentsResponse.emit(null)
        _chapterCommentsResponse.emit(null)
        _makeCommentResponse.emit(null)
        _replyCommentResponse.emit(null)
        _viewTopSupportersResponse.emit(null)
        _searchedResponse.emit(null)
        _searchSuggestionsResponse.emit(null)
        _novelChaptersResponse.emit(null)
        _bookmarkResponse.emit(null)
        _autoUnlock.emit(null)
        _createNovelResponse.emit(null)
        _editNovelResponse.emit(null)
        _sortNovelResponse.emit(null)
        _deleteChapterResponse.emit(null)
        _createChapterResponse.emit(null)
        _getEditChapterResponse.emit(null)
        _editChapterResponse.emit(null)
    }

    /**
     * Defaults to no progress reporting, so quiet refreshes leave networkState unchanged.
     */
    suspend fun retrieveBookmark(request: BookmarksRequest, showProgressBar: Boolean = false) {
        _bookmarkResponse.value = null
        try {
            if (showProgressBar)
                _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.retrieveBookmark(request)
            _bookmarkResponse.emit(response)
            if (showProgressBar)
                _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            if (showProgressBar)
                _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun searchNovel(request: SearchRequest) {
        _searchedResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.searchNovel(request)
            _searchedResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Neither clears its flow nor posts network state; a failure leaves the last suggestions in
     * place.
     */
    suspend fun searchSuggestion() {
        try {
            val response = apiInterface.searchSuggestion()
            _searchSuggestionsResponse.emit(response)
        } catch (e: Exception) {
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Like deleteChapters, reports only through its flow and errResponse, not networkState.
     */
    suspend fun sortChapters(request: SortChapterRequest) {
        _sortNovelResponse.value = null
        try {
            val response = apiInterface.sortChapters(request)
            _sortNovelResponse.emit(response)
        } catch (e: Exception) {
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * LOADING is posted on the caller's thread before subscribing; LOADED or ERROR follows from
     * the IO thread once the request ends.
     */
    fun unlockChapter(compositeDisposable: CompositeDisposable, requestParam: UnlockChapterRequest) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            val ob = apiInterface.unlockChapter(requestParam)
                .subscribeOn(Schedulers.io())
            val responseBody = ob.subscribe(
                {
                    // LOADED is posted before the result, so a networkState observer can run
                    // before unlockChapter holds the new value.
                    _networkState.postValue(NetworkState.LOADED)
                    it?.let {
                        _unlockChapter.postValue(it!!)
                    }
                },
                { e ->
                    _networkState.postValue(NetworkState.ERROR)
                    Log.e(tag, e.message ?: "")
                }
            )
            compositeDisposable.add(responseBody)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(tag, e.message ?: "")
        }
    }

    /**
     * Single-request version; updateBookmarks sends several of these in sequence and collects the
     * results.
     */
    fun updateBookmark(compositeDisposable: CompositeDisposable, requestParam: UpdateBookmarksRequest) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            val ob = apiInterface.updateBookmark(requestParam)
                .subscribeOn(Schedulers.io())
            val responseBody = ob.subscribe(
                {
                    _networkState.postValue(NetworkState.LOADED)
                    it?.let {
                        _updateBookmark.postValue(it!!)
                    }
                },
                { e ->
                    _networkState.postValue(NetworkState.ERROR)
                    Log.e(tag, e.message ?: "")
                }
            )
            compositeDisposable.add(responseBody)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(tag, e.message ?: "")
        }
    }

    /**
     * Results arrive on the main thread, and the catch below uses setValue, which LiveData allows
     * only on the main thread, so this method must be called there; it posts no LOADING state.
     */
    fun updateBookmarks(compositeDisposable: CompositeDisposable, requestParams: ArrayList<UpdateBookmarksRequest>) {
        try {
            // Requests run one after another; the collected results are posted on completion
            val responseList = ArrayList<BookmarksModel>()
            // concat subscribes to each request only after the previous one completes, so results
            // keep the order of requestParams; the 500 ms delay then shifts every emitted result
            // by that amount.
            val ob = Observable.concat(
                requestParams.map {
                    apiInterface.updateBookmark(it).toObservable()
                }
            ).delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // observeOn(mainThread) puts these callbacks on the main thread, which makes setValue
            // legal here and lets responseList be filled without locking.
            val responseBody = ob.subscribe(
                { responseList.add(it) },
                { e ->
                    _networkState.setValue(NetworkState.ERROR)
                    e.printStackTrace()
                },
                {
                    // Posts the collected list once all requests have finished; an empty
                    // requestParams completes with no emissions and posts an empty list.
                    _updateBookmarkList.postValue(responseList)
                    _networkState.setValue(NetworkState.LOADED)
                }
            )
            compositeDisposable.add(responseBody)
        } catch (e: Exception) {
            _networkState.setValue(NetworkState.ERROR)
            e.printStackTrace()
        }
    }

    /**
     * Does not clear the flow first, so the previous details stay visible while loading and after
     * a failure.
     */
    suspend fun viewNovelDetails(request: NovelDetailsRequest) {
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.viewNovelDetails(request)
            _novelDetailsResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Follows the standard pattern; on failure the flow stays null.
     */
    suspend fun viewTopSupporters(request: TopSupportersRequest) {
        _viewTopSupportersResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.viewTopSupporters(request)
            _viewTopSupportersResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Posts LOADING before subscribing; the chapter text arrives in chapterContent from the IO
     * thread, and an error only sets ERROR and logs.
     */
    fun getChapterContent(compositeDisposable: CompositeDisposable, requestParam: ChapterContentRequest) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            val ob = apiInterface.viewChapterContent(requestParam)
                .subscribeOn(Schedulers.io())
            val responseBody = ob.subscribe(
                {
                    _networkState.postValue(NetworkState.LOADED)
                    it?.let {
                        _chapterContent.postValue(it!!)
                    }
                },
                { e ->
                    _networkState.postValue(NetworkState.ERROR)
                    Log.e(tag, e.message ?: "")
                }
            )
            compositeDisposable.add(responseBody)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(tag, e.message ?: "")
        }
    }

    /**
     * Suspend version writing the _autoUnlock StateFlow, with the same request map as the RxJava
     * autoUnlock; the flow is not cleared first.
     */
    suspend fun autoUnlock(titleId: String, autoUnlock: Boolean) {
        val requestParams = mapOf("titleId" to titleId, "enable_auto_unlock" to autoUnlock)
        try {
            _networkState.postValue(NetworkState.LOADING)
            // The response is emitted directly, so LOADED is posted only after collectors have
            // been handed the new value.
            _autoUnlock.emit(apiInterface.autoUnlockSuspend(requestParams))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Unlike getChapterContent, this posts no LOADING state, only LOADED or ERROR when the request
     * ends.
     */
    fun getNovelChapterList(compositeDisposable: CompositeDisposable, requestParam: NewChapterRequest) {
        try {
            val ob = apiInterface.getNovelChapterList(requestParam)
                .subscribeOn(Schedulers.io())
            val responseBody = ob.subscribe(
                {
                    _networkState.postValue(NetworkState.LOADED)
                    it?.let {
                        _chapterList.postValue(it!!)
                    }
                },
                { e ->
                    _networkState.postValue(NetworkState.ERROR)
                    Log.e(tag, e.message ?: "")
                }
            )
            compositeDisposable.add(responseBody)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(tag, e.message ?: "")
        }
    }
}
