// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served): a message read from the Bundle it arrives in.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys of the Bundle: "google.message_id" is the id, "gcm.notification.title", ".body" and ".image"
 * make the notification part (absent when there is no title or body), and every other key that does
 * not start with "google." or "gcm." is a data entry.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && value != null) data.put(key, value.toString());
        }
        return data;
    }

    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        if (title == null && body == null) return null;
        String image = bundle.getString("gcm.notification.image");
        return new Notification(title, body, image == null ? null : Uri.parse(image));
    }

    public static final class Notification {
        private final String title;
        private final String body;
        private final Uri imageUrl;

        Notification(String title, String body, Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
