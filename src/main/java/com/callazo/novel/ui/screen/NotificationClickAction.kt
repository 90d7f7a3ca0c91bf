package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import com.callazo.novel.data.model.NotificationDetailsRequest
import com.callazo.novel.data.model.Notifications
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity
import com.callazo.novel.ui.composeActivity.ChapterCommentsComposeActivity
import com.callazo.novel.ui.composeActivity.CommentsComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.ui.composeActivity.SupportComposeActivity
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import com.callazo.novel.util.AnalyticsEvents
import androidx.core.os.bundleOf
import org.greenrobot.eventbus.EventBus

internal class NotificationClickAction(
    private val item: Notifications,
    private val viewModel: NotificationViewModel,
    private val context: Context?
) : () -> Unit {
    override fun invoke() {
        val encodedId = item.encodedId
        if (!encodedId.isNullOrEmpty()) {
            selectedEncodedId.add(item.encodedId.toString())
            viewModel.trackAndReadNotification(
                NotificationDetailsRequest(notificationId = item.encodedId ?: "")
            )
        }

        when (item.type) {
            "new_chapter", "new_novel" -> {
                context?.startActivity(
                    Intent(context, NovelDetailsComposeActivity::class.java)
                        .putExtras(bundleOf("novel_id" to item.encodedTargetId))
                )
            }

            "promotion" -> {
                if (item.encodedTargetId.isNullOrEmpty()) {
                    selectedItem.value = item
                    showPromotionSheet.value = true
                } else {
                    context?.startActivity(
                        Intent(context, NovelDetailsComposeActivity::class.java)
                            .putExtras(bundleOf("novel_id" to item.encodedTargetId))
                    )
                }
            }

            "following" -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Inbox to author")
                context?.startActivity(
                    Intent(context, AuthorProfileComposeActivity::class.java)
                        .putExtras(bundleOf("id" to item.encodedTargetId))
                )
            }

            "reward" -> {
                navigateToRewards()
            }

            "reminder_topup" -> {
                navigateToTopUp()
            }

            "reminder_write" -> {
                EventBus.getDefault().post("write")
            }

            "reminder_tipping" -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Inbox to tipping")
                context?.startActivity(
                    Intent(context, SupportComposeActivity::class.java)
                        .putExtras(bundleOf("novel_id" to item.encodedTargetId))
                )
            }

            "comment", "reply_comment" -> {
                if (item.contentType == "novel") {
                    AnalyticsEvents.sendSelectEvent("btn_click", "Inbox to comments")
                    context?.startActivity(
                        Intent(context, CommentsComposeActivity::class.java)
                            .putExtras(bundleOf("novel_id" to item.encodedTargetId))
                    )
                } else {
                    AnalyticsEvents.sendSelectEvent("btn_click", "Inbox to comments")
                    context?.startActivity(
                        Intent(context, ChapterCommentsComposeActivity::class.java)
                            .putExtras(bundleOf("novel_id" to item.encodedTargetId))
                    )
                }
            }
        }
    }
}
