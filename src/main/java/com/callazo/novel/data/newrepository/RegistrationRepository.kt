/*
 * Fetches the security question list and submits registrations through RxJava streams from
 * ApiInterface, and exposes the results as LiveData. Each method posts LOADING and subscribes on
 * Schedulers.io(). The subscription goes into the caller's CompositeDisposable, so the caller
 * decides when pending requests are dropped. The success and error callbacks run off the main
 * thread, which is why every update uses postValue. Both methods write to the same networkState
 * and errResponse, so these reflect whichever request finished last.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.QuestionModel
import com.callazo.novel.data.model.RegistrationModel
import com.callazo.novel.data.model.RegistrationRequest
import com.callazo.novel.util.SecurityQesHolder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import base.BaseRepository

class RegistrationRepository(private val apiInterface: ApiInterface) : BaseRepository() {

  private val tag = RegistrationRepository::class.java.simpleName


    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> get() = _networkState


    private val _registrationResponse = MutableLiveData<RegistrationModel>()
    val registrationResponse: LiveData<RegistrationModel> get() = _registrationResponse


    private val _questionsResponse = MutableLiveData<QuestionModel>()
    val questionsResponse: LiveData<QuestionModel> get() = _questionsResponse


    private val _linkedAccResponse = MutableLiveData<Any>()
    val linkedAccResponse: LiveData<Any> get() = _linkedAccResponse


    /**
     * This holder is a plain object rather than LiveData, so callers read it directly instead of
     * observing it.
     */
    private val _securityQesResponse = SecurityQesHolder()
    val securityQesResponse: SecurityQesHolder get() = _securityQesResponse


    private val _statusResponse = MutableLiveData<Any>()
    val statusResponse: LiveData<Any> get() = _statusResponse


     private val _errResponse = MutableLiveData<NewErrorResponse>()
     val errResponse: LiveData<NewErrorResponse> get() = _errResponse


   /**
    * The caller must dispose the passed CompositeDisposable when its screen goes away; otherwise
    * the callbacks can still post after that point.
    */
   fun getQuestions(compositeDisposable: CompositeDisposable) {


        val resp = apiInterface.getQuestions()

        _networkState.postValue(NetworkState.LOADING)

        // Only synchronous failures while setting up the subscription reach this catch. Stream
        // errors go to the onError lambda instead.
        try {

            compositeDisposable.add(

                resp.subscribeOn(Schedulers.io())
                    .subscribe({

                        // LOADED is posted before the data, so an observer of networkState may
                        // briefly see LOADED while questionsResponse still holds its earlier
                        // value.
                        _networkState.postValue(NetworkState.LOADED)

                        // A null item is skipped, which leaves questionsResponse unchanged even
                        // though the state is LOADED.
                        it?.let {
                            _questionsResponse.postValue(it)
                        }

                    }, {

                        _networkState.postValue(NetworkState.ERROR)


                        Log.e(tag, it.message.orEmpty())

                        // Converts the stream error through BaseRepository and posts the resulting
                        // NewErrorResponse for the UI.
                        errorResponse(it) { err ->
                            _errResponse.postValue(err)
                        }

                    })
            )


        } catch (e: Exception) {

            // An exception here leaves networkState at LOADING, because nothing posts ERROR on
            // this path.
            e.printStackTrace()

            Log.e(tag, e.message.orEmpty())

        }

    }

    /**
     * Sends requestParam as the registration payload. Loading, success and error are handled in
     * the same way as in getQuestions.
     */
    fun register(compositeDisposable: CompositeDisposable, requestParam: RegistrationRequest) {


        val resp = apiInterface.register(requestParam)

        _networkState.postValue(NetworkState.LOADING)

        try {

            compositeDisposable.add(

                resp.subscribeOn(Schedulers.io())
                    .subscribe({

                        _networkState.postValue(NetworkState.LOADED)

                        // As with questions, a null result posts LOADED but leaves
                        // registrationResponse holding its previous value.
                        it?.let {
                            _registrationResponse.postValue(it)
                        }

                    }, {

                        _networkState.postValue(NetworkState.ERROR)


                        Log.e(tag, it.message.orEmpty())

                        errorResponse(it) { err ->
                            _errResponse.postValue(err)
                        }

                    })
            )


        } catch (e: Exception) {

            e.printStackTrace()

            Log.e(tag, e.message.orEmpty())

        }

    }

}
