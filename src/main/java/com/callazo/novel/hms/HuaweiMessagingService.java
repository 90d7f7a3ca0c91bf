/*
 * An empty final class that only holds a stability marker, zero.
 */
package com.callazo.novel.hms;

public final class HuaweiMessagingService {
    public static final int $stable = 0;
}
