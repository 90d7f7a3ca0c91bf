// Stand-in for the ImmutableList that Firebase Crashlytics' build tools carry (Crashlytics is not served): a list that cannot be changed.
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect;

import java.util.Collections;
import java.util.List;

public final class ImmutableList {
    private ImmutableList() {
    }

    public static <E> List<E> of(E element) {
        return Collections.singletonList(element);
    }
}
