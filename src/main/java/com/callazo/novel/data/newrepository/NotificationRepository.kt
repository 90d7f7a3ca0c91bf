/*
 * Wraps the notification endpoints of ApiInterface in suspend calls that publish their outcome
 * instead of returning it. Each call posts LOADING to networkState, awaits the API, writes the
 * result into its own StateFlow and then posts LOADED. Any Exception instead posts ERROR, is
 * logged, and is turned into a NewErrorResponse that is posted on errResponse. The StateFlows
 * start at null and keep the latest result, so callers collect state rather than use a return
 * value. All five calls share the single networkState.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseRepository
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.NotificationDetailsModel
import com.callazo.novel.data.model.NotificationDetailsRequest
import com.callazo.novel.data.model.NotificationsModel
import com.callazo.novel.data.model.NotificationsRequest
import com.callazo.novel.data.model.UpdateNotificationsRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class NotificationRepository(private val apiInterface: ApiInterface) : BaseRepository(){
    private val tag: String = NotificationRepository::class.java.getSimpleName()

    /**
     * Every request writes here, so when calls overlap the last posted state wins, whichever
     * request it came from.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> get() = _networkState

    // Track & Read
    private val _trackAndReadResponse = MutableStateFlow<NotificationDetailsModel?>(null)
    /**
     * Null until the first successful detail request; unlike the other flows, it is not reset to
     * null before a new request.
     */
    val trackAndReadResponse = _trackAndReadResponse.asStateFlow()

    // Notification
    private val _notificationResponse = MutableStateFlow<NotificationsModel?>(null)
    val notificationResponse = _notificationResponse.asStateFlow()

    // Comment
    private val _commentResponse = MutableStateFlow<NotificationsModel?>(null)
    val commentResponse = _commentResponse.asStateFlow()

    // Remove Notification
    private val _removeNotifications = MutableStateFlow<BaseModel<*>?>(null)
    val removeNotifications = _removeNotifications.asStateFlow()

    // Mark as read
    private val _markAsReadResponse = MutableStateFlow<BaseModel<*>?>(null)
    val markAsReadResponse = _markAsReadResponse.asStateFlow()

    private val _errResponse = MutableLiveData<NewErrorResponse>()
    val errResponse: LiveData<NewErrorResponse> get() = _errResponse


    /**
     * Passes the throwable to the BaseRepository overload with a callback that posts the converted
     * NewErrorResponse, so failures reach observers through errResponse from any thread.
     */
    private fun errorResponse(t: Throwable){
        errorResponse(t) { newErr ->
            _errResponse.postValue(newErr)
        }
    }

    suspend fun trackAndReadNotification(notificationDetailsRequest: NotificationDetailsRequest) {
        try {
            // postValue hands the value to the main thread later, so an observer may see LOADING
            // after the result flow has already changed.
            _networkState.postValue(NetworkState.LOADING)
            val obj: NotificationDetailsModel = apiInterface.getNotificationDetail(notificationDetailsRequest)
            // With no prior reset, a result equal to the current value is not delivered to
            // collectors again, because StateFlow skips values equal to the one it holds.
            _trackAndReadResponse.emit(obj)
            _networkState.postValue(NetworkState.LOADED)
        } catch (ex: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            // Falls back to toString() when the exception has no message, so the log call never
            // gets a null message.
            Log.e(tag, ex.message ?: ex.toString())
            errorResponse(ex)
        }
    }

    suspend fun getNotification(notificationsRequest: NotificationsRequest) {
        try {
            // Clearing to null first lets a reply equal to the previous one still reach
            // collectors, since StateFlow drops a value equal to its current one. Collectors also
            // see null while the request runs.
            _notificationResponse.value = null
            _networkState.postValue(NetworkState.LOADING)
            val obj: NotificationsModel = apiInterface.getNotification(notificationsRequest)
            _notificationResponse.emit(obj)
            _networkState.postValue(NetworkState.LOADED)
        } catch (ex: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, ex.message ?: ex.toString())
            errorResponse(ex)
        }
    }

    suspend fun getComment(notificationRequest: NotificationsRequest) {
        try {
            _commentResponse.value = null
            _networkState.postValue(NetworkState.LOADING)
            // Uses the same endpoint as getNotification. Only the target flow differs, so the
            // request passed in decides what this list contains.
            val obj: NotificationsModel = apiInterface.getNotification(notificationRequest)
            _commentResponse.emit(obj)
            _networkState.postValue(NetworkState.LOADED)
        } catch (ex: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, ex.message ?: ex.toString())
            errorResponse(ex)
        }
    }

    suspend fun readNotification(updateNotificationsRequest: UpdateNotificationsRequest) {
        try {
            // Reset as in getNotification, so an identical repeated reply is still seen.
            _markAsReadResponse.value = null
            _networkState.postValue(NetworkState.LOADING)
            val obj: BaseModel<*> = apiInterface.markNotificationAsRead(updateNotificationsRequest)
            _markAsReadResponse.emit(obj)
            _networkState.postValue(NetworkState.LOADED)
        } catch (ex: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, ex.message ?: ex.toString())
            errorResponse(ex)
        }
    }

    suspend fun removeNotifications(updateNotificationsRequest: UpdateNotificationsRequest) {
        try {
            // Reset first for the same reason, so each removal's reply is delivered even when it
            // matches the last one.
            _removeNotifications.value = null
            _networkState.postValue(NetworkState.LOADING)
            val obj: BaseModel<*> = apiInterface.removeNotification(updateNotificationsRequest)
            _removeNotifications.emit(obj)
            _networkState.postValue(NetworkState.LOADED)
        } catch (ex: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, ex.message ?: ex.toString())
            errorResponse(ex)
        }
    }
}
