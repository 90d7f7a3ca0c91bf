package com.callazo.novel.data.newrepository;

import org.jetbrains.annotations.NotNull;

import tg.a_2;
import tg.b_2;

/**
 * Enum constant order matches values() order, which is declaration order.
 */
public enum Status {

    RUNNING,
    SUCCESS,
    FAILED,
    NO_NETWORK;

    /**
     * Built once when the enum loads; getEntries always returns this same object.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    @NotNull
    public static final a_2 getEntries() {
        return $ENTRIES;
    }

}
