/*
 * Lists four outcome states for a data request. It keeps one cached, ordered entries list, built
 * from values(), for Kotlin callers.
 */
package com.callazo.novel.data.newrepository;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Status {

    RUNNING,
    SUCCESS,
    FAILED,
    NO_NETWORK;

    /**
     * Built once at class load, so getEntries hands every caller the same list, in declaration
     * order from RUNNING to NO_NETWORK.
     */
    private static final EnumEntries<Status> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static final EnumEntries<Status> getEntries() {
        return $ENTRIES;
    }

}
