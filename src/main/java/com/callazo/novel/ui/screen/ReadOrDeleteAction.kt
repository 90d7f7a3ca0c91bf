/*
 * Acts as a two-step action: outside delete mode it only turns delete mode on; inside it, it asks
 * the view model to mark the selected encoded ids as read, or sends a request with default
 * arguments when the selection is null or empty.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.UpdateNotificationsRequest
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import okhttp3.internal.toImmutableList

internal class ReadOrDeleteAction(
    private val mViewModel: NotificationViewModel
) : Function0<Unit> {
    override fun invoke() {
        if (deleteMode.value) {
            if (!selectedEncodedId.isNullOrEmpty()) {
                mViewModel.readNotification(
                    UpdateNotificationsRequest(
                        notifications = selectedEncodedId.toImmutableList()
                    )
                )
            } else {
                mViewModel.readNotification(UpdateNotificationsRequest())
            }
        } else {
            deleteMode.value = true
        }
    }
}
