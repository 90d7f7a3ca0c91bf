/*
 * Receives push messages, saves each new one to the local NovelStore inbox and shows it as a
 * system notification, and sends refreshed tokens to the API. A message flows from
 * onMessageReceived to addNotification, which stores it and then calls sendNotification to build,
 * post and trace the notification. The instance field notificationCount supplies the id for each
 * posted notification. onNewToken stores the token in UserPrefs before saveFcmToken tries to
 * upload it.
 */
package com.callazo.novel.fcm

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.callazo.novel.R
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.httpRequestHelper.PushTraceClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.ExecutionException

import model.Notification

import app.prefs.UserPrefs

import app.store.NovelStore

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val tag: String = "FCM_TAG"
    /**
     * Post-incremented on each notify, so the first notification uses id 1 and the next uses 2; a
     * new service instance starts again at 1.
     */
    private var notificationCount: Int = 1
    private val channelId = "acme_novelplus"
    private val channelName = "NOVELPLUS"

    @Throws(InterruptedException::class, ExecutionException::class)
    private fun addNotification(
        title: String,
        body: String,
        type: String,
        mid: String,
        uri: Uri?
    ) {
        // The store is opened here and closed in the finally block, so it is released even when
        // sendNotification throws.
        val novelStore = NovelStore(baseContext)
        novelStore.open()
        try {
            val c = Calendar.getInstance()
            // Formats the receive time as day-month-year with 24-hour hours and minutes.
            @SuppressLint("SimpleDateFormat") val df =
                SimpleDateFormat("dd-MM-yyyy HH:mm")
            val formattedDate = df.format(c.time)
            // Messages that are already stored are neither saved nor shown again
            if (!novelStore.checkNotification(mid)) {
                // The alert flag is set before the entry is written, and only for messages not
                // already stored.
                UserPrefs.isNotificationAlert = true
                val notificationItems = Notification()
                notificationItems.setTitle(title)
                notificationItems.setMessage(body)
                notificationItems.setDateTime(formattedDate)
                notificationItems.setMessageID(mid)
                notificationItems.setType(type)
                notificationItems.setStatus("unread")
                novelStore.addNotification(notificationItems)
                // The entry is already saved at this point, so if sendNotification throws, the
                // message stays in the inbox without a system notification.
                sendNotification(title, body, type, mid, uri)
            }
        } finally {
            novelStore.close()
        }
    }

    @SuppressLint("HardwareIds")
    private fun saveFcmToken(token: String) {
        Log.e(tag, "token")
        try {
            // When no user is logged in, nothing is sent and the token is kept only in UserPrefs.
            if (UserPrefs.isUserLogIn()) {
                val deviceToken = mapOf("deviceToken" to token)
                // The request runs on the io scheduler and its result is observed on the main
                // thread; errors emitted by the request go to SaveTokenErrorHandler.
                ApiInterface.getApiService(applicationContext)
                    .updateDeviceTokenCompletable(deviceToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.e(tag, "Token saved")
                    }, SaveTokenErrorHandler)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    private fun sendNotification(
        title: String,
        body: String,
        type: String,
        message_id: String,
        uri: Uri?
    ) {
        val bigPicturePlaceholder =
            BitmapFactory.decodeResource(this.resources, R.drawable.novelimg)
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.novelimg)
            .setContentTitle(title)
            .setContentText(HtmlCompat.fromHtml(body, 0))
            .setAutoCancel(true)
            .setPriority(0)
        if (uri != null) {
            // submit().get() blocks until the image has loaded, and a failed load throws
            // ExecutionException back through addNotification.
            val intoTarget =
                Glide.with(this.applicationContext).asBitmap().load(uri)
                    .submit().get()
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.setBigContentTitle(title)
            bigPictureStyle.bigPicture(intoTarget)
            builder.setStyle(bigPictureStyle)
        } else {
            val longStyle = NotificationCompat.BigTextStyle()
            longStyle.bigText(HtmlCompat.fromHtml(body, 0))
            longStyle.setBigContentTitle(title)
            builder.setStyle(longStyle)
        }
        val taskStackBuilder = TaskStackBuilder.create(this)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("np://inbox"))
        taskStackBuilder.addNextIntentWithParentStack(intent)
        val flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share one
        // PendingIntent that is updated each time.
        val mPendingIntent = taskStackBuilder.getPendingIntent(0, flag)
        builder.setContentIntent(mPendingIntent)
        val mNotificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O onward; importance 4 is
        // NotificationManager.IMPORTANCE_HIGH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId)
            val notificationChannel =
                NotificationChannel(channelId, channelName, 4)
            notificationChannel.setDescription("Social")
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        mNotificationManager.notify(notificationCount++, builder.build())
        val ANDROID_ID =
            Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        var pushTraceClient: PushTraceClient?
        pushTraceClient = PushTraceClient(this)
        // After posting, the message id and this device's ANDROID_ID go to PushTraceClient, and
        // the listener ignores the reply.
        pushTraceClient.trace(message_id, ANDROID_ID, TraceResponseListener())
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.e(tag, "onMessageReceived")
        try {
            // Messages with no notification title, or an empty one, are dropped without being
            // stored.
            if (message.notification?.title == null || message.notification?.title.toString().isEmpty()) return
            val title = message.notification?.title ?: ""
            val body = message.notification?.body ?: ""
            // Every stored message gets type "0".
            val type: String = "0"
            val message_id = message.messageId ?: ""
            addNotification(
                title,
                body,
                type,
                message_id,
                message.notification?.imageUrl
            )
        } catch (e: Exception) {
            // Any failure in handling is logged and swallowed, so the message is not retried here.
            Log.d(tag, "Error : "+ e.message)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        try {
            // An empty token is neither stored nor uploaded.
            if (token.isNotEmpty()) {
                UserPrefs.fcmRegistrationId = token
                saveFcmToken(token)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
