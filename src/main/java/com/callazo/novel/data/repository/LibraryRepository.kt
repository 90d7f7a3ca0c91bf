/*
 * Loads bookmarked novels through ApiInterface and reports the results via LiveData. getBookmarks
 * posts LOADING, runs the request on the RxJava io scheduler and adds the subscription to the
 * caller's CompositeDisposable. On success it posts LOADED and passes the response to addAdvCard,
 * which edits the novels list in place and then publishes it on libraryResponse. On failure it
 * posts ERROR and logs the error.
 */
package com.callazo.novel.data.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.data.response.LegacyApiResponse
import com.callazo.novel.data.response.NovelsItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LibraryRepository(private val apiService: ApiInterface) {


    private val TAG : String = LibraryRepository::class.java.simpleName

    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = _networkState


    private val _libraryResponse = MutableLiveData<LegacyApiResponse>()
    val libraryResponse: LiveData<LegacyApiResponse>
        get() = _libraryResponse

    private val _deleteLibraryResponse = MutableLiveData<Any>()
    val deleteLibraryResponse: LiveData<Any>
        get() = _deleteLibraryResponse

    // For non-subscribers, inserts "adv" placeholder items into the novels list before publishing it
    private fun addAdvCard(response: LegacyApiResponse) {
        if (response.status.equals("SUCCESS", true)) {
            if (!UserPrefs.isSubscribed) {
                response.novelsList?.let { list ->
                    if (list.isNotEmpty()) {
                        // The range bound is computed once from the original size, so inserts do
                        // not extend it, and i > 1 skips index 0. With 10 items, i runs 0..8: at
                        // i=4 an adv goes in at index 4 and shifts the old item 4 to 5, and at i=8
                        // another goes in, leaving 12 items.
                        if (list.size >= 4) {
                            for (i in 0 until (list.size - 1)) {
                                val obj = NovelsItem()
                                if (i > 1 && i % 4 == 0 && list[i].type != "adv") {
                                    obj.type = "adv"
                                    list.add(i, obj)
                                }
                            }
                        } else {
                            val obj = NovelsItem()
                            obj.type = "adv"
                            if (list[(list.size - 1)].type != "adv")
                                list.add(list.size, obj)
                        }
                    }
                }
            }
        }
        // The response is posted even when status is not SUCCESS or the list is null, so observers
        // still receive it.
        _libraryResponse.postValue(response)
    }


    fun getBookmarks(compositeDisposable: CompositeDisposable, status : String?, deviceId : String) {
        _networkState.postValue(NetworkState.LOADING)
        try {
            compositeDisposable.add(
                apiService.getBookmarks("retrievebookmarks", status, deviceId)
                    .subscribeOn(Schedulers.io())
                    .subscribe({

                        // LOADED is posted before libraryResponse is set, so an observer of
                        // networkState can see LOADED slightly before the new list arrives.
                        _networkState.postValue(NetworkState.LOADED)

                        it?.let {
                            addAdvCard(it)
                        }


                    }, {
                        _networkState.postValue(NetworkState.ERROR)
                        Log.e(TAG, it.message ?: "")
                    })
            )

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }

    }


}
