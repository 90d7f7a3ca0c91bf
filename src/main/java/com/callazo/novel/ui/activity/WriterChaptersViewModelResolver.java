/*
 * Supplies WriterChaptersViewModel from Koin: invoke reaches the Koin instance through the given
 * component callbacks and asks its root scope for that class with the stored qualifier and
 * parameters. The chapters activity passes itself and two nulls inside a Lazy, so lookup happens
 * on first use.
 */
package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import com.callazo.novel.ui.viewmodel.WriterChaptersViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class WriterChaptersViewModelResolver extends Lambda implements Function0 {
   final ComponentCallbacks callbacks;
   final Qualifier qualifier;
   final Function0 parameters;

   public WriterChaptersViewModelResolver(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
      // Arity 0: invoke takes no arguments.
      super(0);
      this.callbacks = callbacks;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   @NotNull
   public final Object invoke() {
      return ComponentCallbackExtKt.getKoin(this.callbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(WriterChaptersViewModel.class), this.qualifier, this.parameters);
   }
}
