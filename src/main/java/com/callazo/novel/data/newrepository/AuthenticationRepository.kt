/*
 * Runs the app's sign-in calls (email login, Facebook, Google, first-time login info, device-token
 * update and logout) through ApiInterface and publishes their results for observers. Each call
 * exists in one or both of two styles: RxJava methods that add their subscription to a
 * caller-owned CompositeDisposable and post to LiveData, and suspend methods that emit to
 * StateFlow. Both styles write to the same network-state LiveData (LOADING first, then LOADED or
 * ERROR) and send failures to one shared error LiveData. With several requests running at once,
 * the network state reflects whichever request posted last.
 */
package com.callazo.novel.data.newrepository

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import base.BaseRepository

import app.prefs.UserPrefs

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.FacebookLoginRequest
import com.callazo.novel.data.model.GoogleLoginRequest
import com.callazo.novel.data.model.LoginModel
import com.callazo.novel.data.model.LoginRequest
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.ThirdPartyLoginModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthenticationRepository(private val apiInterface: ApiInterface) : BaseRepository() {
    /**
     * Log tag shared by every error log in this class.
     */
    private val TAG = AuthenticationRepository::class.java.simpleName
    /**
     * Written by every request method in both styles, so one observer sees the progress of
     * whichever request posted last.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    private val _updateDeviceToken = MutableLiveData<BaseModel<*>>()
    private val _loginResponse = MutableLiveData<LoginModel>()
    private val _updateUserDetailsResponse = MutableLiveData<BaseModel<*>>()
    private val _facebookLoginResponse = MutableLiveData<ThirdPartyLoginModel>()
    /**
     * These StateFlows start at null, so a collector first receives null and then the server
     * response once a suspend call succeeds.
     */
    private val _suspendDeviceTokenResponse = MutableStateFlow<BaseModel<*>?>(null)
    private val _logoutResponse = MutableStateFlow<BaseModel<*>?>(null)
    private val _suspendFacebookLoginResponse = MutableStateFlow<ThirdPartyLoginModel?>(null)
    private val _suspendGoogleLoginResponse = MutableStateFlow<ThirdPartyLoginModel?>(null)
    private val _googleLoginResponse = MutableLiveData<ThirdPartyLoginModel>()
    private val _facebookResponse = MutableLiveData<ThirdPartyLoginModel>()
    /**
     * Internal, so code in the same module can post errors here directly; outside observers use
     * the read-only errResponse.
     */
    internal val _errResponse = MutableLiveData<NewErrorResponse>()
    val logoutResponse: StateFlow<BaseModel<*>?> = _logoutResponse.asStateFlow()
    val suspendDeviceTokenResponse: StateFlow<BaseModel<*>?> = _suspendDeviceTokenResponse.asStateFlow()
    val suspendFacebookLoginResponse: StateFlow<ThirdPartyLoginModel?> = _suspendFacebookLoginResponse.asStateFlow()
    val suspendGoogleLoginResponse: StateFlow<ThirdPartyLoginModel?> = _suspendGoogleLoginResponse.asStateFlow()


    /**
     * Fire-and-forget Facebook login: the result arrives later on facebookLoginResponse, or on
     * errResponse if the request fails.
     */
    fun facebookLogin(
        compositeDisposable: CompositeDisposable,
        requestParam: FacebookLoginRequest
    ) {
        // postValue hands the value to the main thread, so this call can run from any thread. If
        // several posts to the same LiveData arrive before the main thread runs, observers may see
        // only the last one.
        _networkState.postValue(NetworkState.LOADING)
        try {
            // The caller owns the disposable's lifetime: clearing the CompositeDisposable cancels
            // the pending request, and then neither callback runs.
            compositeDisposable.add(
                apiInterface.facebookLogin(requestParam).subscribe(
                    { response ->
                        _networkState.postValue(NetworkState.LOADED)
                        // A null body still leaves the state LOADED but posts no login result.
                        response?.let {
                            _facebookLoginResponse.postValue(it)
                        }
                    },
                    {
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(TAG, it.message ?: "")
                        // The throwable is turned into a NewErrorResponse by the inherited
                        // errorResponse, and this callback publishes it to the shared error
                        // LiveData.
                        errorResponse(it) {
                            _errResponse.postValue(it)
                        }
                    }
                )
            )
        } catch (e: Exception) {
            // Catches only exceptions thrown while the request is built or subscribed; network and
            // server failures arrive in the error lambda above instead.
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    /**
     * Coroutine version of facebookLogin. The caller's scope controls cancellation, and the result
     * goes to suspendFacebookLoginResponse instead of the LiveData.
     */
    suspend fun facebookLoginSuspend(request: FacebookLoginRequest) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            val response = apiInterface.suspendFacebookLogin(request)
            // A StateFlow skips values equal to its current one, so a second identical response
            // does not notify collectors again.
            _suspendFacebookLoginResponse.emit(response)
            // Posted after the emit, so a collector can already hold the new response when LOADED
            // reaches network-state observers.
            _networkState.postValue(NetworkState.LOADED)

        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e) {
                _errResponse.postValue(it)
            }
        }
    }

    /**
     * Requests first-time login info using the given query map and publishes a non-null result on
     * updateUserDetailsResponse.
     */
    fun getFirstTimeLoginInfo(
        compositeDisposable: CompositeDisposable,
        requestParam: Map<String, String>
    ) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            // subscribeOn moves the subscription to the IO scheduler. The callbacks then run off
            // the main thread, which is why every update here uses postValue.
            val loginObservable = apiInterface.getFirstTimeLoginInfo(requestParam)
                .subscribeOn(Schedulers.io())

            compositeDisposable.add(
                loginObservable.subscribe(
                    {
                        _networkState.postValue(NetworkState.LOADED)
                        if (it != null) {
                            _updateUserDetailsResponse.postValue(it)
                        }
                    },
                    {
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(TAG, it.message ?: "")
                        errorResponse(it) {
                            _errResponse.postValue(it)
                        }
                    }
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }


    /**
     * Same flow as facebookLogin, but uses the Google endpoint and posts to googleLoginResponse.
     * No scheduler is set here, so the thread depends on how ApiInterface builds the observable.
     */
    fun googleLogin(
        compositeDisposable: CompositeDisposable,
        requestParam: GoogleLoginRequest
    ) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            compositeDisposable.add(
                apiInterface.googleLogin(requestParam).subscribe(
                    { response ->
                        _networkState.postValue(NetworkState.LOADED)
                        response?.let {
                            _googleLoginResponse.postValue(it)
                        }
                    },
                    {
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(TAG, it.message ?: "")
                        errorResponse(it) {
                            _errResponse.postValue(it)
                        }
                    }
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    /**
     * Coroutine Google login that emits to suspendGoogleLoginResponse and reports state and errors
     * exactly like facebookLoginSuspend.
     */
    suspend fun googleLoginSuspend(request: GoogleLoginRequest) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            val response = apiInterface.suspendGoogleLogin(request)
            _suspendGoogleLoginResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)

        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e) {
                _errResponse.postValue(it)
            }
        }
    }

    /**
     * Email login whose non-null LoginModel is published on loginResponse. Errors go through the
     * shared error path.
     */
    fun login(compositeDisposable: CompositeDisposable, requestParam: LoginRequest) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            // Like getFirstTimeLoginInfo, this subscribes on the IO scheduler, so the callbacks
            // run off the main thread.
            val loginObservable = apiInterface.newLogin(requestParam).subscribeOn(Schedulers.io())


            compositeDisposable.add(
                loginObservable.subscribe(
                    {
                        _networkState.postValue(NetworkState.LOADED)
                        if (it != null) {
                            _loginResponse.postValue(it)
                        }
                    },
                    {
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(TAG, it.message ?: "")
                        errorResponse(it) {
                            _errResponse.postValue(it)
                        }
                    }
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    /**
     * Calls the logout endpoint and emits the reply to logoutResponse. On failure, logoutResponse
     * keeps its previous value and the error goes to errResponse.
     */
    suspend fun logout() {
        _networkState.postValue(NetworkState.LOADING)
        try {
            val response = apiInterface.logout()
            // Because logoutResponse keeps its last value, a collector that starts after this
            // point still receives this reply.
            _logoutResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e) {
                _errResponse.postValue(it)
            }
        }
    }

    /**
     * Sends the stored FCM registration id to the server and publishes a non-null reply on
     * updateDeviceToken.
     */
    fun updateDeviceToken(compositeDisposable: CompositeDisposable) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            // UserPrefs.fcmRegistrationId is read each time this runs, so the request carries
            // whatever id is stored at that moment under the key deviceToken.
            compositeDisposable.add(
                apiInterface.updateDeviceToken(mapOf("deviceToken" to UserPrefs.fcmRegistrationId))
                    .subscribe(
                        {
                            _networkState.postValue(NetworkState.LOADED)
                            if (it != null) {
                                _updateDeviceToken.postValue(it)
                            }
                        },
                        {
                            _networkState.postValue(NetworkState.ERROR)
                            Log.e(TAG, it.message ?: "")
                            errorResponse(it) {
                                _errResponse.postValue(it)
                            }
                        }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
    }

    /**
     * Coroutine version of updateDeviceToken that builds the same deviceToken body and emits the
     * reply to suspendDeviceTokenResponse.
     */
    suspend fun updateDeviceTokenSuspend() {
        _networkState.postValue(NetworkState.LOADING)
        try {
            val response = apiInterface.updateDeviceTokenSuspend(
                mapOf("deviceToken" to UserPrefs.fcmRegistrationId)
            )
            // The response is emitted before LOADED is posted, the same order as the other suspend
            // methods.
            _suspendDeviceTokenResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(TAG, e.message ?: "")
            errorResponse(e) {
                _errResponse.postValue(it)
            }
        }
    }

    /**
     * Read-only view of the shared error stream. Errors from both the RxJava and suspend methods
     * arrive here.
     */
    val errResponse: LiveData<NewErrorResponse>
        get() = _errResponse

    val facebookLoginResponse: LiveData<ThirdPartyLoginModel>
        get() = _facebookLoginResponse

    val googleLoginResponse: LiveData<ThirdPartyLoginModel>
        get() = _googleLoginResponse

    val loginResponse: LiveData<LoginModel>
        get() = _loginResponse

    /**
     * Read-only view of the shared LOADING, LOADED and ERROR state that every request method
     * updates.
     */
    val networkState: LiveData<NetworkState>
        get() = _networkState

    val updateDeviceToken: LiveData<BaseModel<*>>
        get() = _updateDeviceToken

    val updateUserDetailsResponse: LiveData<BaseModel<*>>
        get() = _updateUserDetailsResponse
}
