/*
 * Supplies the RewardsViewModel for the supporters activity's lazy delegate. invoke gets the Koin
 * instance from the given ComponentCallbacks and resolves RewardsViewModel from its root scope,
 * passing the stored qualifier and parameter supplier unchanged.
 */
package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import com.callazo.novel.ui.viewmodel.RewardsViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class RewardSupportersViewModelInjector extends Lambda implements Function0 {

    /**
     * Arity 0 is passed to Lambda because invoke takes no arguments; the activity passes itself as
     * callbacks and null for both qualifier and parameters.
     */
    public RewardSupportersViewModelInjector(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    @NotNull
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        Qualifier viewModelQualifier = this.qualifier;
        Function0 viewModelParameters = this.parameters;
        return ComponentCallbackExtKt.getKoin(componentCallbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(RewardsViewModel.class), viewModelQualifier, viewModelParameters);
    }

    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

}
