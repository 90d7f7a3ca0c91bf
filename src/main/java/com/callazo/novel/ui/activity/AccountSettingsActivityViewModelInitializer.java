/*
 * Supplies the AccountViewModel for the activity's Lazy property. When invoked, it finds the Koin
 * instance from the given component and resolves AccountViewModel from the root scope, passing on
 * the stored qualifier and parameters.
 */
package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import com.callazo.novel.ui.viewmodel.AccountViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class AccountSettingsActivityViewModelInitializer
        extends Lambda implements Function0 {
    final ComponentCallbacks componentCallbacks;
    final Function0 parameters;
    final Qualifier qualifier;

    public AccountSettingsActivityViewModelInitializer(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.componentCallbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    @NotNull
    public final Object invoke() {
        // Each call does a fresh lookup; the activity's Lazy caches the result, so this runs once.
        return ComponentCallbackExtKt.getKoin(componentCallbacks).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(AccountViewModel.class), qualifier, parameters);
    }
}
