package com.callazo.novel.ui.activity;

import android.content.ComponentCallbacks;

import c9.a_2;

import com.callazo.novel.ui.viewmodel.a0_2;

import d9.l_2;
import d9.t_2;

import org.jetbrains.annotations.NotNull;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Supplier behind the activity's lazy view model. It resolves a0_2 through Koin each time invoke
 * runs.
 */
public final class WriterChapterActivity$viewModel$2 extends l_2 implements a_2 {
   final ComponentCallbacks $this_viewModel;
   final Qualifier $qualifier;
   final a_2 $parameters;

   public WriterChapterActivity$viewModel$2(ComponentCallbacks callbacks, Qualifier qualifier, a_2 parameters) {
      super(0);
      this.$this_viewModel = callbacks;
      this.$qualifier = qualifier;
      this.$parameters = parameters;
   }

   @Override
   @NotNull
   public final a0_2 invoke() {
      ComponentCallbacks callbacks = this.$this_viewModel;
      Qualifier qualifier = this.$qualifier;
      a_2 parameters = this.$parameters;
      // Looked up in Koin's root scope by class, qualifier and parameters. The activity supplies
      // null for both of the last two.
      return (a0_2) ComponentCallbackExtKt.getKoin(callbacks).get_scopeRegistry().getRootScope().get(t_2.a(a0_2.class), qualifier, parameters);
   }
}
