/*
 * Builds the push notification trace URL from the shared base URL.
 */
package com.callazo.novel.constants;

public class NotificationUrls  implements ApiEndpoints {

    public static String pushNotificationTraceUrl() {
            return ApiEndpoints.Companion.getBASE_URL() + UrlConstants.PUSH_NOTIFICATION_TRACE;
    }
}
