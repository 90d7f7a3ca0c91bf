/*
 * Supplies the writer novel view model on demand for a lazy property. The activity passes itself
 * as the ComponentCallbacks, along with an optional qualifier and parameter function, and invoke
 * performs the Koin lookup each time it runs.
 */
package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import com.callazo.novel.ui.viewmodel.WriterNovelViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

// Resolves the view model from Koin's root scope when the lazy value is first read.
public final class ViewModelSupplier extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public ViewModelSupplier(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    @NotNull
    public final Object invoke() {
        ComponentCallbacks owner = this.callbacks;
        // The lookup uses Koin's root scope, keyed by the Kotlin class that Reflection obtains.
        // With a null qualifier and null parameters, Koin resolves the unqualified definition with
        // no injected arguments.
        return ComponentCallbackExtKt.getKoin(owner).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(WriterNovelViewModel.class), this.qualifier, this.parameters);
    }
}
