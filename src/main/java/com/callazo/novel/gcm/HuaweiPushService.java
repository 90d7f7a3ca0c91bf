/*
 * Handles push data messages from the Huawei push service. Each message's fields are parsed into
 * instance fields, stored in the local NovelStore when checkNotification reports the message id as
 * absent, and then shown as a system notification. Tapping the notification opens
 * DashboardActivity with type-specific extras, or MainComposeActivity for any other type, and the
 * shown notification is reported through PushTraceClient with the device's ANDROID_ID. Refreshed
 * tokens are saved to UserPrefs so later code can read them.
 */
package com.callazo.novel.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.callazo.novel.R;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import app.store.NovelStore;
import com.callazo.novel.httpRequestHelper.PushTraceClient;
import model.Notification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

import app.prefs.UserPrefs;
public class HuaweiPushService extends HmsMessageService {
    public static final String TAG = "GCM_TAG";
    /**
     * Static, so the counter is shared by every instance in the process and starts again at 1 when
     * the process restarts. It serves as both the notification id and the PendingIntent request
     * code.
     */
    public static int NOTIFICATION_ID = 1;
    /**
     * onMessageReceived fills these fields and the later methods read them; sendNotification reads
     * notificationId from the field, not a parameter. titleId is assigned only for types N2 to
     * N11, so for N1 or an unknown type it keeps the previous message's value.
     */
    String title ="", message = "", messageid = "", titleId = "", type = "",notificationId = "";
    boolean isNotification = false;
    String  CHANNEL_ID = "mmode_novelplus";
    CharSequence CHANNER_NAME = "NOVELPLUS";

    private int getNotificationIcon() {
        int notificationIcon = R.drawable.novelimg;
        // API 23 and above get the notification_small drawable; older versions get novelimg.
        Boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        return useWhiteIcon ? R.drawable.notification_small : notificationIcon;
    }

    private void sendNotification(String title, String message, String type, String titleId) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.novelimg)
                .setContentTitle(title)
                .setContentText(Html.fromHtml(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        // The collapsed view shows one line of text; BigTextStyle shows the full message when the
        // notification is expanded.
        bigText.bigText(Html.fromHtml(message));
        bigText.setBigContentTitle(title);
        mBuilder.setStyle(bigText);

        Intent resultIntent = null;

        // type comes from JSONObject.getString, which never returns null, so the switch cannot
        // throw on a null string here.
        switch (type) {
            case "N1":
                Bundle bundlePopularArrivals = new Bundle();
                bundlePopularArrivals.putString("type", "N1");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundlePopularArrivals);
                break;
            case "N2":
                Bundle bundleFantasy = new Bundle();
                bundleFantasy.putString("title_id", titleId);
                bundleFantasy.putString("type", "N2");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleFantasy);
                break;

            case "N3":
                Bundle bundleViewListSkip = new Bundle();
                bundleViewListSkip.putString("list_name", "Notifications");
                bundleViewListSkip.putString("title_id", titleId);
                bundleViewListSkip.putString("type", "N3");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleViewListSkip);
                break;
            case "N4":
                // No title_id extra is added for N4, so the premium_id stored for N4 goes only
                // into the database.
                Bundle bundleScratch = new Bundle();
                bundleScratch.putString("type", "N4");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleScratch);
                break;
            case "N5":
                Bundle bundleBadProfile = new Bundle();
                bundleBadProfile.putString("title_id", titleId);
                bundleBadProfile.putString("type", "N5");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleBadProfile);
                break;
            case "N6":
                Bundle bundleProfileImage = new Bundle();
                bundleProfileImage.putString("title_id", titleId);
                bundleProfileImage.putString("type", "N6");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleProfileImage);
                break;
            case "N7":
                Bundle bundleNarrationEntry = new Bundle();
                bundleNarrationEntry.putString("title_id", titleId);
                bundleNarrationEntry.putString("type", "N7");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleNarrationEntry);
                break;
            // Both N8 and N9 put "N8" as the type extra, so the receiving activity treats them the
            // same.
            case "N8":
            case "N9":
                Bundle bundleselectionTagsBanners = new Bundle();
                bundleselectionTagsBanners.putString("title_id", titleId);
                bundleselectionTagsBanners.putString("type", "N8");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleselectionTagsBanners);
                break;

            case "N10":
                Bundle bundleGenderSelection = new Bundle();
                bundleGenderSelection.putString("title_id", titleId);
                bundleGenderSelection.putString("type", "N10");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleGenderSelection);
                break;
                case "N11":
                Bundle bundleSelectNarries = new Bundle();
                bundleSelectNarries.putString("title_id", titleId);
                bundleSelectNarries.putString("type", "N11");
                resultIntent = new Intent(this, DashboardActivity.class).putExtras(bundleSelectNarries);
                break;
            // Unknown types, including an empty string or "null", open MainComposeActivity with no
            // extras.
            default:
                resultIntent = new Intent(this, MainComposeActivity.class);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Puts the manifest parent chain of MainComposeActivity beneath the target activity, so
        // Back from a notification tap leads into the app instead of out of it.
        stackBuilder.addParentStack(MainComposeActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. Because the request code changes for each notification, an older
        // notification keeps its own extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Android 8.0 and above drop notifications that have no channel. Creating a channel whose
        // id already exists does not change its importance.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(CHANNEL_ID);
            //Define the importance
            int importance = NotificationManager.IMPORTANCE_HIGH;
            //Building the channel
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,CHANNER_NAME,importance);
            channel.setDescription("Social");
            //Building notification channel
            notificationManager.createNotificationChannel(channel);
        }
        // Post-increment: the first notification uses id 1 and request code 1, and the counter
        // then moves to 2 for the next one.
        notificationManager.notify(NOTIFICATION_ID++, mBuilder.build());

        @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        PushTraceClient tracking = new PushTraceClient(HuaweiPushService.this);
        // The callback is empty, so tracing success or failure does not change the notification or
        // the stored record.
        tracking.trace(String.valueOf(notificationId), deviceId, new com.callazo.novel.httpRequestHelper.ResponseCallback() {
            @Override
            public void onPreExecuteListener() {
            }

            @Override
            public void onResponseListener(Boolean isReturned, String JSONResult) {

            }
        });

    }

    /**
     * Stores the message and then shows it. A message whose id is already stored produces no
     * database write, no system notification and no trace call.
     */
    public void addNotification(String title,  String message, String titleId, String messageId, String type) {

        NovelStore db = new NovelStore(getBaseContext());
        db.open();
        Calendar cal = Calendar.getInstance();
        // The pattern produces a day-month-year timestamp with minutes, using the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String strDate = sdf.format(cal.getTime());


        boolean isAlreadyExist = db.checkNotification(messageId);
        if (isAlreadyExist == false) {

            // Sets the in-app alert flag only when a new message is stored.
            UserPrefs.setNotificationAlert(true);
            Notification notify = new Notification();
            notify.setTitle(title);
            notify.setMessage(message);
            notify.setTitleId(titleId);
            notify.setDateTime(strDate);
            notify.setMessageID(messageId);
            notify.setType(type);
            // New records always start as "unread".
            notify.setStatus("unread");

            db.addNotification(notify);
            db.close();

            // The notification is shown only after the record is written and the database is
            // closed.
            sendNotification(title, message, type, titleId);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {


        // These values are fields, not locals, and persist across messages handled by this service
        // instance. If any getString call throws, the fields after it keep their earlier values,
        // so the message is logged and not stored or shown.
        try {
            Map<String, String> data = message.getDataOfMap();
            // The data map becomes a JSONObject so that getString throws on a missing key; that
            // exception is caught below instead of passing null through.
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.getString("title");
            this.message = jsonObject.getString("message");
            messageid = jsonObject.getString("message_id");
            type = jsonObject.getString("type");

            // An empty type or the literal text "null" skips the titleId lookup. The message is
            // still stored and it opens MainComposeActivity.
            if (type != null && !type.equals("") && !type.equals("null")) {
                switch (type) {
                    case "N1":
                        break;
                    case "N2":
                        titleId = jsonObject.getString("title_uuid");
                        break;
                    case "N3":
                        // The key read into titleId depends on the type: reading_list_id for N3,
                        // premium_id for N4, from_user_id for N5, and title_uuid for the others.
                        titleId = jsonObject.getString("reading_list_id");
                        break;
                    case "N4":
                        titleId = jsonObject.getString("premium_id");
                        break;
                    case "N5":
                        titleId = jsonObject.getString("from_user_id");
                        break;
                    case "N6":
                        titleId = jsonObject.getString("title_uuid");
                        break;
                    case "N7":
                        titleId = jsonObject.getString("title_uuid");
                        break;
                    case "N8":
                    case "N9":
                    case "N10":
                    case "N11":
                        titleId = jsonObject.getString("title_uuid");
                        break;
                    default:
                }
            }
            // notification_id is read last, so a message without it has already overwritten the
            // earlier fields and is then dropped.
            notificationId = jsonObject.getString("notification_id");
        } catch (Exception e) {
            Log.d(TAG, "Error : " + e.getMessage());
            return;
        }

        isNotification = true;
        // this.message and this.type refer to the fields, because the parameter named message
        // shadows the field.
        addNotification(title, this.message, titleId, messageid, this.type);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token itself is a credential and is kept out of the log
        Log.e(TAG,"Refreshed token received");
        // Later code reads the token from UserPrefs.
        UserPrefs.setFcmRegistrationId(token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        // Only the exception message is logged; the token stays unchanged in UserPrefs.
        Log.e(TAG,"onTokenError : " + e.getMessage());
    }
}
