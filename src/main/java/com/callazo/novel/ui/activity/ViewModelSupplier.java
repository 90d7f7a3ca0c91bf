package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import c9.Function0;

import com.callazo.novel.ui.viewmodel.WriterNovelViewModel;

import d9.ArityLambda;
import d9.ClassRefs;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

// Resolves the view model from Koin's root scope when the lazy value is first read.
public final class ViewModelSupplier extends ArityLambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public ViewModelSupplier(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        // Arity 0: invoke takes no arguments.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    @NotNull
    public final Object invoke() {
        ComponentCallbacks owner = this.callbacks;
        // Looked up in Koin's root scope with the stored qualifier and parameters. Both are null
        // when built from the activity, so this resolves the unqualified definition with no
        // parameters.
        return ComponentCallbackExtKt.getKoin(owner).get_scopeRegistry().getRootScope().get(ClassRefs.of(WriterNovelViewModel.class), this.qualifier, this.parameters);
    }
}
