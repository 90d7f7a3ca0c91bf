package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import c9.a_2;

import d9.l_2;
import d9.t_2;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Resolves the novel detail view model from Koin's root scope for the given component callbacks.
 */
public final class NovelDetailViewModelProvider extends l_2 implements a_2 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final a_2 parameters;

    public NovelDetailViewModelProvider(
            final ComponentCallbacks callbacks,
            final Qualifier qualifier,
            final a_2 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @NotNull
    @Override
    public final Object invoke() {
        final ComponentCallbacks componentCallbacks = callbacks;
        return ComponentCallbackExtKt.getKoin(componentCallbacks)
                .get_scopeRegistry()
                .getRootScope()
                .get(t_2.a(com.callazo.novel.ui.viewmodel.l_2.class), qualifier, parameters);
    }
}
