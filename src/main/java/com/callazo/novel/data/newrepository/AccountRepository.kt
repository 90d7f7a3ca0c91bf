/*
 * Wraps account-related network calls and publishes each result in a per-endpoint holder for
 * observers. Two styles run side by side. RxJava methods take a caller-owned CompositeDisposable,
 * run the request on the IO scheduler and post results into LiveData. Suspend methods run in the
 * caller's coroutine and emit results into StateFlows that start as null. Every method drives the
 * shared networkState from LOADING to LOADED or ERROR, and some failure paths also pass the error
 * to errorResponse, whose callback posts into errResponse.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseRepository
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.AuthorInsightModel
import com.callazo.novel.data.model.AuthorProfileModel
import com.callazo.novel.data.model.AuthorRequest
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.BlockedModel
import com.callazo.novel.data.model.FollowModel
import com.callazo.novel.data.model.FollowRequest
import com.callazo.novel.data.model.ForgotPassModel
import com.callazo.novel.data.model.ForgotPassRequest
import com.callazo.novel.data.model.ForgotPassSecRequest
import com.callazo.novel.data.model.ForgotPassThirdRequest
import com.callazo.novel.data.model.ForgotPasswordSecModel
import com.callazo.novel.data.model.MyRewardsModel
import com.callazo.novel.data.model.MyRewardsRequest
import com.callazo.novel.data.model.MyWalletModel
import com.callazo.novel.data.model.MyWalletRequest
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.NovelInsightModel
import com.callazo.novel.data.model.SubscriptionAccountModel
import com.callazo.novel.data.model.UpdateProfileModel
import com.callazo.novel.data.model.UpdateProfileRequest
import com.callazo.novel.data.model.UserProfileModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MultipartBody

/**
 * Each public method starts exactly one request through apiInterface and writes only to its own
 * result holder plus the shared state holders. Callers read results through the read-only LiveData
 * and StateFlow views declared below, never through the mutable backing fields.
 */
class AccountRepository(private val apiInterface: ApiInterface) : BaseRepository() {
    private val tag = AccountRepository::class.java.simpleName
    /**
     * Every request method writes to this one holder, so with two requests in flight it shows
     * whichever state was posted last, not a per-request status.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    private val _forgotPasswordResponse = MutableLiveData<ForgotPassModel>()
    private val _forgotPasswordSecResponse = MutableLiveData<ForgotPasswordSecModel>()
    private val _forgotPasswordThirdResponse = MutableLiveData<BaseModel<*>>()
    private val _followResponse = MutableLiveData<FollowModel>()
    private val _blockUserResponse = MutableLiveData<BlockedModel>()
    private val _followUserResponse = MutableLiveData<BaseModel<*>>()
    private val _blockingResponse = MutableLiveData<BaseModel<*>>()
    /**
     * Declared internal rather than private, so other code in the same module can post errors into
     * it directly; errResponse is the read-only view of the same object.
     */
    internal val _errResponse = MutableLiveData<NewErrorResponse>()
    /**
     * In all these StateFlows, null means either that no response has arrived yet or that the
     * holder was cleared just before a new request.
     */
    private val _userProfileResponse = MutableStateFlow<UserProfileModel?>(null)
    private val _subscriptionInfoResponse = MutableStateFlow<SubscriptionAccountModel?>(null)
    private val _updateProfileResponse = MutableStateFlow<UpdateProfileModel?>(null)
    private val _authorProfileResponse = MutableStateFlow<AuthorProfileModel?>(null)
    private val _followSuspendResponse = MutableStateFlow<BaseModel<*>?>(null)
    private val _myWalletResponse = MutableStateFlow<MyWalletModel?>(null)
    private val _myRewardsResponse = MutableStateFlow<MyRewardsModel?>(null)
    private val _authorInsight = MutableStateFlow<AuthorInsightModel?>(null)
    private val _novelInsight = MutableStateFlow<NovelInsightModel?>(null)

    /**
     * This view is assigned once, while the ones below use getters; both forms hand out the same
     * backing object, typed as read-only LiveData.
     */
    val forgotPasswordResponse: LiveData<ForgotPassModel> = _forgotPasswordResponse

    val forgotPasswordThirdResponse: LiveData<BaseModel<*>>
        get() = _forgotPasswordThirdResponse

    val networkState: LiveData<NetworkState>
        get() = _networkState

    val forgotPasswordSecResponse: LiveData<ForgotPasswordSecModel>
        get() = _forgotPasswordSecResponse

    val followResponse: LiveData<FollowModel>
        get() = _followResponse

    val blockedResponse: LiveData<BlockedModel>
        get() = _blockUserResponse

    val followUserResponse: LiveData<BaseModel<*>>
        get() = _followUserResponse

    val blockingResponse: LiveData<BaseModel<*>>
        get() = _blockingResponse

    val errResponse: LiveData<NewErrorResponse>
        get() = _errResponse

    /**
     * asStateFlow gives collectors a read-only view, so only this class can change the value.
     */
    val userProfileResponse: StateFlow<UserProfileModel?> = _userProfileResponse.asStateFlow()

    val subscriptionInfoResponse: StateFlow<SubscriptionAccountModel?> = _subscriptionInfoResponse.asStateFlow()

    val updateProfileResponse: StateFlow<UpdateProfileModel?> = _updateProfileResponse.asStateFlow()

    val authorProfileResponse: StateFlow<AuthorProfileModel?> = _authorProfileResponse.asStateFlow()

    val followSuspendResponse: StateFlow<BaseModel<*>?> = _followSuspendResponse.asStateFlow()

    val myWalletResponse: StateFlow<MyWalletModel?> = _myWalletResponse.asStateFlow()

    val myRewardsResponse: StateFlow<MyRewardsModel?> = _myRewardsResponse.asStateFlow()

    val authorInsight: StateFlow<AuthorInsightModel?> = _authorInsight.asStateFlow()

    val novelInsight: StateFlow<NovelInsightModel?> = _novelInsight.asStateFlow()

    /**
     * Sends a ForgotPassRequest to requestResetPassword and posts the parsed ForgotPassModel to
     * forgotPasswordResponse.
     */
    fun fpSecurity(compositeDisposable: CompositeDisposable, requestParam: ForgotPassRequest) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            // Adding the subscription to the caller's CompositeDisposable lets the caller cancel
            // it by clearing or disposing that container. Because of subscribeOn(Schedulers.io()),
            // both callbacks run off the main thread, which is why every update uses postValue
            // rather than setValue.
            compositeDisposable.add(
                apiInterface.requestResetPassword(requestParam)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: ForgotPassModel? ->
                        _networkState.postValue(NetworkState.LOADED)
                        // On a null response the state still becomes LOADED, but the result
                        // LiveData keeps its previous value, so observers get no new delivery.
                        if (null != response)
                            _forgotPasswordResponse.postValue(response)

                    }, { error: Throwable ->
                        _networkState.postValue(NetworkState.ERROR)
                        // The empty-string fallback keeps a non-null message when the Throwable
                        // carries none.
                        Log.e(tag, error.message ?: "")
                        // The Throwable goes to errorResponse from BaseRepository, and its
                        // callback posts the resulting NewErrorResponse for observers of
                        // errResponse.
                        errorResponse(error) { errResponse ->
                            _errResponse.postValue(
                                errResponse
                            )
                        }
                    })
            )
        } catch (ex: Exception) {
            // This catch covers only exceptions thrown while building or subscribing to the chain.
            // Failures of the request itself arrive in the error lambda above instead.
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }
    }

    fun followAction(compositeDisposable: CompositeDisposable, follow: Boolean, userId: String) {
        // Adding the pair to a one-entry map yields a new two-entry map; for userId "42" and
        // follow true the body is {"userId": "42", "follow": true}.
        val param: Map<String, Any> = mapOf("userId" to userId) + ("follow" to follow)
        _networkState.postValue(NetworkState.LOADING)
        try {
            compositeDisposable.add(
                apiInterface.followAction(param)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: BaseModel<*>? ->
                        _networkState.postValue(NetworkState.LOADED)
                        if (null != response)
                            _followUserResponse.postValue(response)

                    }, { error: Throwable ->
                        _networkState.postValue(NetworkState.ERROR)
                        // Failures here are only logged and set ERROR; nothing is posted to
                        // errResponse, so observers of that LiveData see no entry for a failed
                        // follow.
                        Log.e(tag, error.message ?: "")
                    })
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }
    }

    /**
     * Sends the same map as followAction, but through suspendFollowAction. Any exception thrown
     * while awaiting the call is caught here rather than reaching the caller's coroutine.
     */
    suspend fun followActionSuspend(follow: Boolean, userId: String) {
        val param: Map<String, Any> = mapOf("userId" to userId) + ("follow" to follow)
        // A StateFlow skips a value equal to its current one. Clearing it first makes a response
        // equal to the previous one still reach collectors, and lets them see null while the
        // request is in flight.
        _followSuspendResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            // The coroutine suspends in the API call; emit then stores the result as the new
            // value. If the call throws, the flow stays null.
            _followSuspendResponse.emit(apiInterface.suspendFollowAction(param))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            // In a coroutine, an HTTP or IO failure is a thrown exception, so it is handled here
            // the same way the Rx error lambdas handle a Throwable.
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Mirrors followAction with a "block" key. The result goes to blockingResponse, and failures
     * are only logged.
     */
    fun blockAction(compositeDisposable: CompositeDisposable, block: Boolean, userId: String) {
        val param: Map<String, Any> = mapOf("userId" to userId) + ("block" to block)
        _networkState.postValue(NetworkState.LOADING)
        try {
            compositeDisposable.add(
                apiInterface.blockAction(param)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: BaseModel<*>? ->
                        _networkState.postValue(NetworkState.LOADED)
                        if (null != response)
                            _blockingResponse.postValue(response)

                    }, { error: Throwable ->
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(tag, error.message ?: "")
                    })
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }
    }

    /**
     * Sends a ForgotPassThirdRequest to resetPassword and posts the BaseModel result to
     * forgotPasswordThirdResponse; failures also reach errResponse.
     */
    fun fpForgotPass(
        compositeDisposable: CompositeDisposable,
        requestParam: ForgotPassThirdRequest
    ) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            compositeDisposable.add(
                apiInterface.resetPassword(requestParam)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: BaseModel<*>? ->
                        _networkState.postValue(NetworkState.LOADED)
                        if (null != response)
                            _forgotPasswordThirdResponse.postValue(response)

                    }, { error: Throwable ->
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(tag, error.message ?: "")
                        errorResponse(error) { errResponse ->
                            _errResponse.postValue(
                                errResponse
                            )
                        }
                    })
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }
    }

    /**
     * Sends a ForgotPassSecRequest to verifySecurityQuestion and posts the ForgotPasswordSecModel
     * to forgotPasswordSecResponse; failures also reach errResponse.
     */
    fun fpVerifyQuestions(
        compositeDisposable: CompositeDisposable,
        requestParam: ForgotPassSecRequest
    ) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            compositeDisposable.add(
                apiInterface.verifySecurityQuestion(requestParam)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: ForgotPasswordSecModel? ->
                        _networkState.postValue(NetworkState.LOADED)
                        if (null != response)
                            _forgotPasswordSecResponse.postValue(response)

                    }, { error: Throwable ->
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(tag, error.message ?: "")
                        errorResponse(error) { errResponse ->
                            _errResponse.postValue(
                                errResponse
                            )
                        }
                    })
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }
    }

    /**
     * Takes no parameters and posts the BlockedModel to blockedResponse; failures are only logged,
     * not forwarded to errResponse.
     */
    fun viewBlockedList(compositeDisposable: CompositeDisposable) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            compositeDisposable.add(
                apiInterface.viewBlockedUserList()
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: BlockedModel? ->
                        _networkState.postValue(NetworkState.LOADED)
                        if (null != response)
                            _blockUserResponse.postValue(response)

                    }, { error: Throwable ->
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(tag, error.message ?: "")
                    })
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }
    }

    /**
     * Wraps userId and type in a FollowRequest for viewFollowingList and posts the FollowModel to
     * followResponse. The integer type is passed through unchanged.
     */
    fun viewFollow(compositeDisposable: CompositeDisposable, userId: String, type: Int) {
        _networkState.postValue(NetworkState.LOADING)
        // The request object is built before the try, so an exception from its constructor is not
        // caught here.
        val followRequest = FollowRequest(userId, type)
        try {
            compositeDisposable.add(
                apiInterface.viewFollowingList(followRequest)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: FollowModel? ->
                        _networkState.postValue(NetworkState.LOADED)
                        if (null != response)
                            _followResponse.postValue(response)
                    }, { error: Throwable ->
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(tag, error.message ?: "")
                    })
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }

    }

    /**
     * Shares _updateProfileResponse with updateProfileImage, so collectors of
     * updateProfileResponse cannot tell which of the two calls produced a given value.
     */
    suspend fun updateProfile(request: UpdateProfileRequest) {
        _updateProfileResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _updateProfileResponse.emit(apiInterface.updateProfile(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Uploads a single multipart part. The holder is cleared inside the try here, which behaves
     * the same as clearing it before, because a plain assignment does not throw.
     */
    suspend fun updateProfileImage(part: MultipartBody.Part) {
        try {
            _updateProfileResponse.value = null
            _networkState.postValue(NetworkState.LOADING)
            _updateProfileResponse.emit(apiInterface.updateProfileImage(part))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Clears the previous rewards result, then emits the MyRewardsModel returned for the request.
     */
    suspend fun myRewards(request: MyRewardsRequest) {
        _myRewardsResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _myRewardsResponse.emit(apiInterface.myRewards(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Clears the previous wallet result, then emits the MyWalletModel returned for the request.
     */
    suspend fun myWallet(request: MyWalletRequest) {
        _myWalletResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _myWalletResponse.emit(apiInterface.myWallet(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Takes no request body. The profile holder is cleared first, so collectors see null until the
     * new profile arrives or the call fails.
     */
    suspend fun getUserProfile() {
        try {
            _userProfileResponse.value = null
            _networkState.postValue(NetworkState.LOADING)
            _userProfileResponse.emit(apiInterface.userProfile())
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Unlike most suspend methods here, this one does not clear its holder first. The old value
     * stays visible while loading, and a response equal to the current one is not delivered again
     * to collectors.
     */
    suspend fun getSubscriptionInfo() {
        try {
            _networkState.postValue(NetworkState.LOADING)
            _subscriptionInfoResponse.emit(apiInterface.getSubscriptionPageInfo())
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Clears the author profile before the call, so a failed request leaves null rather than a
     * previous author's data.
     */
    suspend fun getAuthorProfile(request: AuthorRequest) {
        _authorProfileResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _authorProfileResponse.emit(apiInterface.authorProfile(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Does not clear _authorInsight before the call, so a failure keeps the last successful value
     * and collectors see no change.
     */
    suspend fun authorInsight() {
        try {
            _networkState.postValue(NetworkState.LOADING)
            _authorInsight.emit(apiInterface.authorInsight())
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }

    /**
     * Follows the same pattern as authorInsight. There is no reset before the call, so the
     * previous NovelInsightModel stays in place on error or on an equal response.
     */
    suspend fun novelInsight() {
        try {
            _networkState.postValue(NetworkState.LOADING)
            _novelInsight.emit(apiInterface.novelInsight())
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e) { errResponse -> _errResponse.postValue(errResponse) }
        }
    }
}
