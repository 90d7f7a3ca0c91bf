/*
 * Lets the activity's lazy delegate get ChapterEditorViewModel from Koin. The constructor stores
 * the component, qualifier and parameter supplier, and invoke passes all three unchanged to the
 * root-scope lookup.
 */
package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import com.callazo.novel.ui.viewmodel.ChapterEditorViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Supplier behind the activity's lazy view model. It resolves ChapterEditorViewModel through Koin each time invoke
 * runs.
 */
public final class WriterChapterActivity$viewModel$2 extends Lambda implements Function0 {
   /**
    * Component whose Koin instance is found through getKoin. The activity passes itself here.
    */
   final ComponentCallbacks $this_viewModel;
   final Qualifier $qualifier;
   final Function0 $parameters;

   public WriterChapterActivity$viewModel$2(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.$this_viewModel = callbacks;
      this.$qualifier = qualifier;
      this.$parameters = parameters;
   }

   @Override
   @NotNull
   public final ChapterEditorViewModel invoke() {
      ComponentCallbacks callbacks = this.$this_viewModel;
      Qualifier qualifier = this.$qualifier;
      Function0 parameters = this.$parameters;
      // Whatever the root scope returns for the ChapterEditorViewModel class is cast to that type.
      // The activity passes null for both the qualifier and the parameter supplier.
      return (ChapterEditorViewModel) ComponentCallbackExtKt.getKoin(callbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ChapterEditorViewModel.class), qualifier, parameters);
   }
}
