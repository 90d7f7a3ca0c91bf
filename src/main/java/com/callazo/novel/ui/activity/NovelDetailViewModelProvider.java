/*
 * Resolves NovelPageViewModel from the Koin root scope when invoked, so NovelDetailActivity can
 * hand it to a Kotlin lazy delegate.
 */
package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class NovelDetailViewModelProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public NovelDetailViewModelProvider(
            final ComponentCallbacks callbacks,
            final Qualifier qualifier,
            final Function0 parameters) {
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
                .getScopeRegistry()
                .getRootScope()
                .get(Reflection.getOrCreateKotlinClass(com.callazo.novel.ui.viewmodel.NovelPageViewModel.class), qualifier, parameters);
    }
}
