/*
 * Holds the state of a chapter create-or-edit screen and forwards network work to NovelRepository.
 * Each screen value lives in a private MutableStateFlow that only its setter writes, and is
 * exposed as a read-only StateFlow. The request methods launch in viewModelScope and return at
 * once, with no result. Outcomes reach callers only through repository state, which the lazy
 * properties pass through. resetChapterData puts most flows back to their defaults before the
 * screen is reused.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.model.EditChapterDataResp
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.data.model.EditorChapterRequest
import com.callazo.novel.data.newrepository.NovelRepository
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Each public flow is a read-only view of its private partner, so screens can observe but must go
 * through the matching setter to change anything.
 */
class ChapterEditViewModel2(private val repository: NovelRepository) : ViewModel() {
    private val _editMode = MutableStateFlow(false)
    val editMode: StateFlow<Boolean> = _editMode.asStateFlow()

    private val _showDialog = MutableStateFlow(false)
    val showDialog: StateFlow<Boolean> = _showDialog.asStateFlow()

    private val _isExit = MutableStateFlow(false)
    val isExit: StateFlow<Boolean> = _isExit.asStateFlow()

    /**
     * An Int rather than a flag; it starts at 0, and resetChapterData returns it to 0.
     */
    private val _requiredSaveBeforeExit = MutableStateFlow(0)
    val requiredSaveBeforeExit: StateFlow<Int> = _requiredSaveBeforeExit.asStateFlow()

    private val _showOverlay = MutableStateFlow<Boolean>(false)
    val showOverlay: StateFlow<Boolean> = _showOverlay.asStateFlow()

    private val _titleInput = MutableStateFlow("")
    val titleInput: StateFlow<String> = _titleInput.asStateFlow()

    private val _storyInput = MutableStateFlow("")
    val storyInput: StateFlow<String> = _storyInput.asStateFlow()

    private val _publishStatus = MutableStateFlow("")
    val publishStatus: StateFlow<String> = _publishStatus.asStateFlow()

    private val _showBottomSheet = MutableStateFlow<Boolean>(false)
    val showBottomSheet: StateFlow<Boolean> = _showBottomSheet.asStateFlow()

    private val _showPublish = MutableStateFlow<Boolean>(false)
    val showPublish: StateFlow<Boolean> = _showPublish.asStateFlow()

    private val _showTimer = MutableStateFlow(false)
    val showTimer: StateFlow<Boolean> = _showTimer.asStateFlow()

    private val _type = MutableStateFlow<Int>(0)
    val type: StateFlow<Int> = _type.asStateFlow()

    /**
     * Stays null until setChapterInfo supplies data, so readers must handle the null case;
     * resetChapterData sets it back to null.
     */
    private val _chapterInfo = MutableStateFlow<EditChapterDataResp?>(null)
    val chapterInfo: StateFlow<EditChapterDataResp?> = _chapterInfo.asStateFlow()

    private val _chapterId = MutableStateFlow("")
    val chapterId: StateFlow<String> = _chapterId.asStateFlow()

    /**
     * Compose state rather than StateFlow, and resetChapterData does not touch it, so its value
     * survives a reset.
     */
    var needRefresh = mutableStateOf(false)

    var authorThought = mutableStateOf<String?>(null)

    /**
     * Plain field with no observers; changing it does not notify the UI, and resetChapterData
     * leaves it as is.
     */
    var chapterName: String = ""

    val isEnabled = mutableStateOf(true)


    /**
     * Each lazy property reads its repository property on first access and caches that result for
     * the ViewModel's lifetime.
     */
    val networkState by lazy {
        repository.networkState
    }

    val getEditChapterResponse by lazy {
        repository.getEditChapterResponse
    }

    val editChapterResponse by lazy {
        repository.editChapterResponse
    }

    val createChapterResponse by lazy {
        repository.createChapterResponse
    }

    /**
     * The coroutine runs after this returns, and no result is handed back, so callers cannot tell
     * from this call whether creation succeeded.
     */
    fun createNewChapter(requestParam: CreateChapterRequest) {
        viewModelScope.launch {
            repository.createNewChapter(requestParam)
        }
    }


    fun editChapter(requestParam: EditChapterRequest) {
        viewModelScope.launch {
            repository.editChapter(requestParam)
        }
    }

    /**
     * Cancels any coroutines still running from the request methods, so their repository calls
     * stop once the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * Resets only the screen flows. chapterId, needRefresh, authorThought, chapterName and
     * isEnabled keep their values, so a following session inherits them unless they are set again.
     */
    fun resetChapterData() {
        _type.value = 0
        _isExit.value = false
        _showTimer.value = false
        _chapterInfo.value = null
        _showOverlay.value = false
        _showBottomSheet.value = false
        _showDialog.value = false
        _storyInput.value = ""
        _publishStatus.value = ""
        _showPublish.value = false
        _titleInput.value = ""
        _requiredSaveBeforeExit.value = 0
        _editMode.value = false

    }


    fun restart() {
        viewModelScope.launch {
            repository.restart()
        }
    }


    /**
     * Asks the repository for the chapter's editable data. Whatever arrives is available through
     * getEditChapterResponse, not through chapterInfo, until setChapterInfo is called.
     */
    fun retrieveEditor(requestParam: EditorChapterRequest) {
        viewModelScope.launch {
            repository.getEditChapter(requestParam)
        }
    }

    /**
     * Setters overwrite without validation. StateFlow treats an equal value as no change, so
     * setting the same id twice notifies collectors only once.
     */
    fun setChapterId(it: String) {
        _chapterId.value = it
    }

    fun setChapterInfo(it: EditChapterDataResp) {
        _chapterInfo.value = it
    }

    fun setEditMode(value: Boolean) {
        _editMode.value = value
    }

    fun setIsExit(value: Boolean) {
        _isExit.value = value
    }

    fun setPublishStatus(it: String) {
        _publishStatus.value = it
    }

    fun setRequiredSaveBeforeExit(value: Int) {
        _requiredSaveBeforeExit.value = value
    }

    fun setShowBottomSheet(value: Boolean) {
        _showBottomSheet.value = value
    }

    fun setShowDialog(value: Boolean) {
        _showDialog.value = value
    }

    fun setShowOverlay(value: Boolean) {
        _showOverlay.value = value
    }

    fun setShowPublish(value: Boolean) {
        _showPublish.value = value
    }

    fun setShowTimer(value: Boolean) {
        _showTimer.value = value
    }

    fun setStoryInput(it: String) {
        _storyInput.value = it
    }

    fun setTitleInput(it: String) {
        _titleInput.value = it
    }

    fun setType(value: Int) {
        _type.value = value
    }
}
