/*
 * Receives Firebase data messages, stores each new one in the local NovelStore and shows it as a
 * system notification, and sends refreshed push tokens to the server. onMessageReceived parses the
 * payload into instance fields, then calls addNotification, which skips any message id already
 * stored and otherwise saves it and calls sendNotification. sendNotification chooses the tap
 * target from the type code, posts the notification and reports notificationId, a field set during
 * parsing, through PushTraceClient. onNewToken saves the token in UserPrefs before posting it,
 * with the device's ANDROID_ID, to the registration endpoint.
 */
package com.callazo.novel.gcm;

import com.callazo.novel.constants.ApiEndpoints;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import app.store.NovelStore;
import com.callazo.novel.httpRequestHelper.PushTraceClient;
import com.callazo.novel.httpRequestHelper.ResponseCallback;
import model.Notification;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.constants.UrlConstants;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callazo.novel.R;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import app.prefs.UserPrefs;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements UrlConstants {

	public static final String TAG = "GCM_TAG";
	/**
	 * Filled by onMessageReceived and kept between messages; sendNotification reads notificationId
	 * from here rather than from a parameter.
	 */
	String title = "", message = "", messageid = "", titleId = "", type = "", notificationId="", chapterId = "";
	boolean isNotification = false;
	/**
	 * Static, so it counts across instances in the process; it is the notification id and the
	 * PendingIntent request code, e.g. the first notification uses 1 for both and the next uses 2.
	 */
	public static int NOTIFICATION_ID = 1;
	String CHANNEL_ID = "mmode_novelplus";
	CharSequence CHANNER_NAME = "NOVELPLUS";

	/**
	 * Returns the white small icon on API 23 and up, else the full-colour image.
	 */
	private int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
		return useWhiteIcon ? R.drawable.notification_small : R.drawable.novelimg;
	}

	private void sendNotification(String title, String message, String type, String title_id) {

		NotificationCompat.Builder mBuilder;
		NotificationManagerCompat mNotifyMgr;
		PendingIntent resultPendingIntent;

		Intent dashboard_intent;
		Intent resultIntent;
		Intent content_intent;
		Bundle bundle;

		Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.novelimg);



		mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
		mBuilder.setSmallIcon(R.drawable.novelimg);
		mBuilder.setContentTitle(title);
		// The message may contain HTML markup; Html.fromHtml turns it into styled text for both
		// the collapsed and expanded views.
		mBuilder.setContentText(Html.fromHtml(message));
		mBuilder.setAutoCancel(true);
		// Priority 0 is the default level used before API 26; from API 26 the channel importance
		// set below governs.
		mBuilder.setPriority(0);


		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.bigText(Html.fromHtml(message));
		bigText.setBigContentTitle(title);

		mBuilder.setStyle(bigText);

		// Every N case opens DashboardActivity with a "type" extra; all but N1 and N4 also pass
		// title_id, and N3 adds list_name.
		switch (type) {

			case "N1":
				bundle = new Bundle();
				bundle.putString("type", "N1");

				resultIntent = new Intent(this,DashboardActivity.class).putExtras(bundle);
				content_intent = resultIntent;


				break;
			case "N2":

				bundle = new Bundle();
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N2");
				content_intent = new Intent(this, DashboardActivity.class)
						.putExtras(bundle);
				break;

			case "N3":
				bundle = new Bundle();
				bundle.putString("list_name", "Notifications");
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N3");
				dashboard_intent = new Intent(this, DashboardActivity.class)
						.putExtras(bundle);
				content_intent = dashboard_intent;
				break;

			case "N4":
				bundle = new Bundle();
				bundle.putString("type", "N4");
				dashboard_intent = new Intent(this,DashboardActivity.class).putExtras(bundle);
				content_intent = dashboard_intent;
				break;

			case "N5":
				bundle = new Bundle();
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N5");
				dashboard_intent = new Intent(this,DashboardActivity.class).putExtras(bundle);
				content_intent = dashboard_intent;

				break;

			case "N6":
				bundle = new Bundle();
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N6");
				dashboard_intent = new Intent(this,
						DashboardActivity.class).putExtras(bundle);
				content_intent = dashboard_intent;
				break;
			case "N7":
				bundle = new Bundle();
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N7");
				dashboard_intent = new Intent(this,
						DashboardActivity.class).putExtras(bundle);
				content_intent = dashboard_intent;
				break;

			case "N8":
			// N9 shares the N8 branch and is sent with type "N8", so the opened screen cannot tell
			// the two apart.
			case "N9":
				bundle = new Bundle();
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N8");
				dashboard_intent = new Intent(this,
						DashboardActivity.class).putExtras(bundle);
				content_intent = dashboard_intent;
				break;


			case "N10":
				bundle = new Bundle();
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N10");
				dashboard_intent = new Intent(this,DashboardActivity.class).putExtras(bundle);
				content_intent = dashboard_intent;
				break;

			case "N11":
				bundle = new Bundle();
				bundle.putString("title_id", title_id);
				bundle.putString("type", "N11");
				dashboard_intent = new Intent(this,DashboardActivity.class).putExtras(bundle);
				content_intent = dashboard_intent;
				break;

			// An empty or unknown type opens MainComposeActivity with no extras.
			default:
				content_intent = new Intent(this,MainComposeActivity.class);
				break;

		}

		// The stack holds MainComposeActivity's declared parents beneath the target, so Back from
		// the target returns there; the per-notification request code keeps each PendingIntent's
		// extras apart, while FLAG_UPDATE_CURRENT replaces extras when the code repeats.
		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);
		// Adds the back stack
		stackBuilder.addParentStack(MainComposeActivity.class);
		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(content_intent);

		// Gets a PendingIntent containing the entire back stack

		resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		mNotifyMgr = NotificationManagerCompat.from(this);

		// Channels exist only from API 26; calling createNotificationChannel again with the same
		// id keeps the existing channel and its importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = CHANNER_NAME;
			String description = "Social";
			mBuilder.setChannelId(CHANNEL_ID);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			// Configure the notification channel.
			mChannel.setDescription(description);
			mNotifyMgr.createNotificationChannel(mChannel);
		}

		// Post-increment: this notification uses the current value and the next one gets a fresh
		// id, so earlier notifications are not replaced.
		mNotifyMgr.notify(NOTIFICATION_ID++, mBuilder.build());
		// After posting, notificationId is reported with ANDROID_ID through PushTraceClient; both
		// callback methods are empty, so the outcome has no effect here.
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		PushTraceClient markTrace = new PushTraceClient(MyFirebaseMessagingService.this);
		markTrace.trace(String.valueOf(notificationId), android_id, new ResponseCallback() {
			@Override
			public void onPreExecuteListener() {

			}

			@Override
			public void onResponseListener(Boolean status, String response) {

			}
		});
	}

	/**
	 * Posts a JSON body with the token, ANDROID_ID and type "1", with the saved auth-token header,
	 * as a blocking call on the calling thread; the JSON media type comes from the implemented
	 * UrlConstants, and JSON or network errors are only printed.
	 */
	private void sendRegistrationToServer(String FCMTOKEN)
	{
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String url = ApiUrls.registerDeviceTokenUrl();
		OkHttpClient client = new OkHttpClient();
		try
		{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("device_token", FCMTOKEN);
			jsonobj.put("device_id", android_id);
			jsonobj.put("type", "1");

			RequestBody body = RequestBody.create(JSON, jsonobj.toString());
			Request.Builder builder = new Request.Builder();
			builder.url(ApiEndpoints.server(url));
			builder.addHeader("Content-Type", "application/json");
			builder.addHeader("auth-token", UserPrefs.getAccessToken());
			builder.post(body);

			Response responses = client.newCall(builder.build()).execute();
			// The response body is read and discarded.
			responses.body().string();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the token in UserPrefs only.
	 */
	private void storeRegistrationId(Context context, String regId) {
		UserPrefs.setFcmRegistrationId(regId);
	}

	/**
	 * checkNotification acts as a duplicate filter on the message id: a repeat is neither saved
	 * nor shown, while a new one sets the alert flag, is stored as "unread" with a "dd-MM-yyyy
	 * HH:mm" timestamp, and is then displayed.
	 */
	public void addNotification(String title,String message,String title_id,String messg_id,String type) {

		NovelStore db = new NovelStore(getBaseContext());
		db.open();

		Calendar c= Calendar.getInstance();
		SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String formattedDate= df.format(c.getTime());

		if (!db.checkNotification(messg_id)) {

			UserPrefs.setNotificationAlert(true);
			Notification notification = new Notification();
			notification.setTitle(title);
			notification.setMessage(message);
			notification.setTitleId(title_id);
			notification.setDateTime(formattedDate);
			notification.setMessageID(messg_id);
			notification.setType(type);
			notification.setStatus("unread");
			db.addNotification(notification);
			db.close();

			sendNotification(title, message, type, title_id);
		}
	}


	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		// A null or empty token is ignored; otherwise it is saved locally before the server call,
		// so it is kept even if that call fails.
		if (s != null) {
			try {

				if(!s.isEmpty()){
					storeRegistrationId(MyFirebaseMessagingService.this,s);
					sendRegistrationToServer(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		try {
			Map<String, String> data = message.getData();
			JSONObject json = new JSONObject(data);
			// JSONObject.getString throws on a missing key, ending parsing at that point; the
			// catch only logs, and addNotification still runs with whatever values the fields
			// hold.
			title = json.getString("title");
			this.message = json.getString("message");
			messageid = json.getString("message_id");
			type	= json.getString("type");


			// The key holding the title id depends on the type; N1 and unknown types leave titleId
			// as it was.
			if(this.type != null && type.equals("") == false && !type.equals("null") ) {

				switch (this.type) {
					case "N2":
					case "N6":
					case "N7":
					case "N8":
					case "N9":
					case "N10":
					case "N11":

						titleId = json.getString("title_uuid");
						break;

					case "N3":
						titleId = json.getString("reading_list_id");
						break;

					case "N4":
						titleId = json.getString("premium_id");
						break;

					case "N5":
						titleId = json.getString("from_user_id");
						break;
				}
			}
			// Read last, so it keeps its previous value if any earlier key is missing.
			notificationId = json.getString("notification_id");
		}catch (Exception e) {
			Log.d(TAG, "Error : "+e.getMessage());
		}
		isNotification = true;
		addNotification(title,this.message,titleId,messageid,type);
	}

}
