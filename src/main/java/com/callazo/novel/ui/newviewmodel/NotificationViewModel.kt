/*
 * Passes notification and comment requests from the UI to the notification repository, launching
 * each call in the view model's scope so it is cancelled when the view model is cleared. The
 * methods return nothing, so outcomes reach observers through the repository holders exposed here
 * as lazy properties.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.NotificationDetailsRequest
import com.callazo.novel.data.model.NotificationsRequest
import com.callazo.novel.data.model.UpdateNotificationsRequest
import com.callazo.novel.data.newrepository.NotificationRepository
import kotlinx.coroutines.launch

class NotificationViewModel(private val repository: NotificationRepository) :
    ViewModel() {

    /**
     * Read from the repository on first access and cached, so every observer gets the same holder.
     * This property shares its name with the removeNotifications method below, but Kotlin tells
     * them apart by call syntax.
     */
    val removeNotifications by lazy {
        repository.removeNotifications
    }

    val markAsReadResponse by lazy {
        repository.markAsReadResponse
    }

    val trackAndReadResponse by lazy {
        repository.trackAndReadResponse
    }

    val notificationResponse by lazy {
        repository.notificationResponse
    }

    val commentResponse by lazy {
        repository.commentResponse
    }

    val networkState by lazy { repository.networkState }
    /**
     * getComment and getNotification take the same request type but call separate repository
     * methods.
     */
    fun getComment(requestParam: NotificationsRequest) {
        viewModelScope.launch {
            repository.getComment(requestParam)
        }
    }

    fun getNotification(requestParam: NotificationsRequest) {
        viewModelScope.launch {
            repository.getNotification(requestParam)
        }
    }


    fun readNotification(requestParam: UpdateNotificationsRequest) {
        viewModelScope.launch {
            repository.readNotification(requestParam)
        }
    }

    fun removeNotifications(requestParam: UpdateNotificationsRequest) {
        viewModelScope.launch {
            repository.removeNotifications(requestParam)
        }
    }

    fun trackAndReadNotification(requestParam: NotificationDetailsRequest) {
        viewModelScope.launch {
            repository.trackAndReadNotification(requestParam)
        }
    }

}
