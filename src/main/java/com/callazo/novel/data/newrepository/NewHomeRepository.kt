/*
 * Fetches home-screen content, login extension, master data, terms, pop-up banners, rankings,
 * exclusive novels, help-center data and paginated sections through ApiInterface, and publishes
 * each result to observers. Methods that take a CompositeDisposable subscribe to an RxJava Single
 * on the IO scheduler, register the subscription with the caller's disposable and post the result
 * into a LiveData. Suspend methods call the API directly and emit into StateFlows that start out
 * null. Both styles send failures through errorResponse into one shared error LiveData. The
 * suspend methods and getTnc also share a single network-state LiveData.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseRepository
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.AppMasterDataModel
import com.callazo.novel.data.model.ExclusiveNovelModel
import com.callazo.novel.data.model.ExclusiveNovelRequest
import com.callazo.novel.data.model.ExtendLoginRequest
import com.callazo.novel.data.model.HelpCenterModel
import com.callazo.novel.data.model.HomeModel
import com.callazo.novel.data.model.LoginModel
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.PopUpBannerModel
import com.callazo.novel.data.model.SectionModel
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.data.model.TnCModel
import com.callazo.novel.data.model.TopRankedNovelModel
import com.callazo.novel.data.model.TopRankedNovelRequest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class NewHomeRepository(private val apiInterface: ApiInterface):BaseRepository() {

    private val TAG = NewHomeRepository::class.java.simpleName

    /**
     * Only getTnc and the suspend methods other than fetchBannerPopUp post to this, so it holds
     * the state posted by whichever of those requests ran last, not the state of one particular
     * request.
     */
    private val _networkState = MutableLiveData<NetworkState>()

    private val _tncResponse = MutableLiveData<TnCModel>()
    private val _masterDataResponse = MutableLiveData<AppMasterDataModel>()
    private val _homeDataResponse = MutableLiveData<HomeModel>()
    private val _extendLoginResponse = MutableLiveData<LoginModel>()
    /**
     * A collector gets null until the first response arrives. StateFlow drops a value equal to the
     * current one, so re-emitting an identical response does not notify collectors again.
     */
    private val _topNovelResponse = MutableStateFlow<TopRankedNovelModel?>(null)
    private val _exclusiveNovelResponse = MutableStateFlow<ExclusiveNovelModel?>(null)
    private val _homeResponse = MutableStateFlow<HomeModel?>(null)
    private val _helpCenterResponse = MutableStateFlow<HelpCenterModel?>(null)
    private val _sectionPaginationResponse = MutableStateFlow<SectionModel?>(null)
    /**
     * This is fed by the same fetchSectionData endpoint as the section flow but kept separate, so
     * a section list and a sub-section list can page independently.
     */
    private val _subSectionPaginationResponse = MutableStateFlow<SectionModel?>(null)
    private val _popupResponse = MutableStateFlow<PopUpBannerModel?>(null)

    /**
     * Only the latest error is kept, and postValue can replace a pending value before it reaches
     * the main thread, so two errors that arrive close together may reach observers as one.
     */
    private val _errResponse = MutableLiveData<NewErrorResponse>()

    val topNovelResponse = _topNovelResponse.asStateFlow()
    val exclusiveNovelResponse = _exclusiveNovelResponse.asStateFlow()
    val sectionPaginationResponse = _sectionPaginationResponse.asStateFlow()
    val subSectionPaginationResponse = _subSectionPaginationResponse.asStateFlow()
    val homeResponse = _homeResponse.asStateFlow()
    val helpCenterResponse = _helpCenterResponse.asStateFlow()
    val popupResponse = _popupResponse.asStateFlow()


    /**
     * Hands the throwable to the inherited errorResponse overload, together with a callback that
     * posts whatever NewErrorResponse it produces.
     */
    private fun errorResponse(e: Throwable){
        errorResponse(e){
            _errResponse.postValue(it)
        }
    }

    fun extendLoginInfo(compositeDisposable: CompositeDisposable, requestParam: ExtendLoginRequest){
        try {
            // There is no observeOn, so both lambdas run on an IO thread; that is why results are
            // delivered with postValue rather than setValue.
            val single = apiInterface.extendLogin(requestParam).subscribeOn(Schedulers.io())
            compositeDisposable.add(single.subscribe({
                // A null result is dropped, and the LiveData keeps its previous value.
                if (it != null){
                    _extendLoginResponse.postValue(it)
                }
            }, {
                Log.e(TAG, it.message ?: "")
                errorResponse(it)
            }))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    suspend fun fetchBannerPopUp(){
        try {
            val responseModel = apiInterface.fetchPopUp()
            // This flow has no network-state tracking, so a pop-up failure reaches observers only
            // through the error LiveData.
            _popupResponse.emit(responseModel)
        }catch (e: Exception){
            Log.e(TAG, e.message ?: "")
            errorResponse(e)
        }
    }

    fun fetchHomeData(compositeDisposable: CompositeDisposable){
        try {
            val single = apiInterface.fetchHomeData().subscribeOn(Schedulers.io())
            compositeDisposable.add(single.subscribe({
                if (it != null){
                    _homeDataResponse.postValue(it)
                }
            }, {
                Log.e(TAG, it.message ?: "")
                errorResponse(it)
            }))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    suspend fun fetchHomeDataSuspend(){
        try {
            // LOADING is posted before the request and LOADED only after the emit, so an observer
            // that sees LOADED can already read the new value from the flow.
            _networkState.postValue(NetworkState.LOADING)
            val apiResponse = apiInterface.fetchHomeDataSuspend()
            // This StateFlow and the LiveData filled by fetchHomeData both carry HomeModel but are
            // not connected; each is updated only by its own fetch method.
            _homeResponse.emit(apiResponse)
            _networkState.postValue(NetworkState.LOADED)
        }catch (e: Exception){
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e)
        }
    }

    fun fetchMasterData(compositeDisposable: CompositeDisposable){
        try {
            val single = apiInterface.fetchMasterData().subscribeOn(Schedulers.io())
            compositeDisposable.add(single.subscribe({
                if (it != null){
                    _masterDataResponse.postValue(it)
                }
            }, {
                Log.e(TAG, it.message ?: "")
                errorResponse(it)
            }))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    suspend fun getExclusiveNovel(request: ExclusiveNovelRequest){
        try {
            _networkState.postValue(NetworkState.LOADING)
            val responseModel = apiInterface.getExclusiveNovel(request)
            _exclusiveNovelResponse.emit(responseModel)
            _networkState.postValue(NetworkState.LOADED)
        }catch (e:Exception){
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun getHelpCenter(){
        try {
            _networkState.postValue(NetworkState.LOADING)
            val responseModel = apiInterface.getHelpCenter()
            _helpCenterResponse.emit(responseModel)
            _networkState.postValue(NetworkState.LOADED)
        }catch (e:Exception){
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * The request is passed through unchanged, so any page number or cursor must already be set by
     * the caller.
     */
    suspend fun getSectionThruPagination(request: SectionRequest){
        try {
            _networkState.postValue(NetworkState.LOADING)
            val responseModel = apiInterface.fetchSectionData(request)
            _sectionPaginationResponse.emit(responseModel)
            _networkState.postValue(NetworkState.LOADED)
        }catch (e:Exception){
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun getSubSectionThruPagination(request: SectionRequest){
        try {
            _networkState.postValue(NetworkState.LOADING)
            val responseModel = apiInterface.fetchSectionData(request)
            _subSectionPaginationResponse.emit(responseModel)
            _networkState.postValue(NetworkState.LOADED)
        }catch (e:Exception){
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e)
        }
    }

    fun getTnc(compositeDisposable: CompositeDisposable, ) {

        // LOADING is posted outside the try, before the Single is created.
        _networkState.postValue(NetworkState.LOADING)
        try {
            val single = apiInterface.getTnC().subscribeOn(Schedulers.io())
            compositeDisposable.add(
                single.subscribe({
                    // LOADED is posted before the null check, so a null result still ends the
                    // loading state but leaves _tncResponse unchanged.
                    _networkState.postValue(NetworkState.LOADED)
                    if (it != null) {
                        _tncResponse.postValue(it)
                    }
                }, {
                    _networkState.postValue(NetworkState.ERROR)
                    Log.e(TAG, it.message ?: "")
                    errorResponse(it)
                })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    suspend fun getTopRankedNovel(request: TopRankedNovelRequest){
        try {
            _networkState.postValue(NetworkState.LOADING)
            val responseModel = apiInterface.getTopRankedNovel(request)
            _topNovelResponse.emit(responseModel)
            _networkState.postValue(NetworkState.LOADED)
        }catch (e:Exception){
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e)
        }
    }

    /**
     * Returns the backing MutableLiveData typed as LiveData, so callers observe it without the
     * mutating methods in view.
     */
    fun getErrResponse(): LiveData<NewErrorResponse> {
        return _errResponse
    }

    fun getExtendLoginResponse(): LiveData<LoginModel> {
        return _extendLoginResponse
    }

    fun getHomeDataResponse(): LiveData<HomeModel> {
        return _homeDataResponse
    }

    fun getMasterDataResponse(): LiveData<AppMasterDataModel> {
        return _masterDataResponse
    }

    /**
     * Observers of this state cannot tell which request it refers to, because several fetch
     * methods post to the same LiveData.
     */
    fun getNetworkState(): LiveData<NetworkState> {
        return _networkState
    }

    fun getTncResponse(): LiveData<TnCModel> {
        return _tncResponse
    }
}
