package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import c9.ZeroArgFunction;

import com.callazo.novel.ui.viewmodel.WriterChapterReportViewModel;

import d9.Lambda;
import d9.Reflections;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Lazy factory for the report view model. It fetches WriterChapterReportViewModel from the root
 * Koin scope of the given component, and the activity passes no qualifier and no parameters.
 */
public final class WriterChapterReportViewModelResolver extends Lambda implements ZeroArgFunction {
   final ComponentCallbacks callbacks;
   final Qualifier qualifier;
   final ZeroArgFunction parameters;

   public WriterChapterReportViewModelResolver(ComponentCallbacks callbacks, Qualifier qualifier, ZeroArgFunction parameters) {
      super(0);
      this.callbacks = callbacks;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   @NotNull
   public final Object invoke() {
      return ComponentCallbackExtKt.getKoin(this.callbacks).get_scopeRegistry().getRootScope().get(Reflections.getOrCreateKotlinClass(WriterChapterReportViewModel.class), this.qualifier, this.parameters);
   }
}
