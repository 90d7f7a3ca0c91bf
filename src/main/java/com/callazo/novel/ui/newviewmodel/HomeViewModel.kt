/*
 * Bridges a home screen to three repositories and exposes their results. Most actions pass one
 * shared CompositeDisposable to the repository, which adds its work to it. Results are read back
 * through holders taken from the repositories on first use. The banner pop-up fetch runs inside
 * viewModelScope instead. onCleared cancels that scope and disposes the shared container, ending
 * work still tied to either.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.ExtendLoginRequest
import com.callazo.novel.data.model.UpdateBookmarksRequest
import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.StatRepository
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: NewHomeRepository, private val secondRepository: NovelRepository, private val thirdRepository: StatRepository) : ViewModel() {

    /**
     * Starts true and is set to false by the coroutine launched in init, so observers see true
     * only until that coroutine runs.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    val isDeepLink = mutableStateOf(false)

    init {
        viewModelScope.launch {
            _isLoading.value = false
        }
    }

    /**
     * Shared by every repository call that takes a disposable. Once disposed in onCleared, RxJava
     * disposes anything later added to it straight away.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Each lazy holder calls its repository getter only on first access and returns that same
     * object afterwards.
     */
    val networkState by lazy { repository.getNetworkState() }

    val masterDataResponse by lazy { repository.getMasterDataResponse() }

    val homeDataResponse by lazy { repository.getHomeDataResponse() }

    val extendLoginResponse by lazy { repository.getExtendLoginResponse() }

    val updateBookmarkList by lazy { secondRepository.updateBookmarkList }

    val popupResponse by lazy { repository.popupResponse }

    fun extendLoginInfo(requestParam: ExtendLoginRequest) {
        repository.extendLoginInfo(compositeDisposable, requestParam)
    }

    fun fetchBannerPopUp() {
        // Runs in viewModelScope rather than through compositeDisposable, so it is stopped by the
        // scope cancellation in onCleared.
        viewModelScope.launch {
            repository.fetchBannerPopUp()
        }
    }

    fun fetchHomeData() {
        repository.fetchHomeData(compositeDisposable)
    }

    fun fetchMasterData() {
        repository.fetchMasterData(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
        compositeDisposable.dispose()
    }

    fun trackPopupBannerCount(bannerId: String) {
        thirdRepository.trackPopupBannerCount(compositeDisposable, bannerId)
    }

    fun updateBookmarks(requestParam: ArrayList<UpdateBookmarksRequest>) {
        secondRepository.updateBookmarks(compositeDisposable, requestParam)
    }
}
