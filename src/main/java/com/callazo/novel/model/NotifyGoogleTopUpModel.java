/*
 * A response model class, kept from R8/ProGuard shrinking by @Keep so its fields survive
 * reflection-based parsing.
 */
package com.callazo.novel.model;

import androidx.annotation.Keep;

import com.callazo.novel.data.model.BaseModel;

@Keep
public final class NotifyGoogleTopUpModel extends BaseModel<NotifyGoogleTopUpDataResp> {
    public static final int $stable = 0;

  public NotifyGoogleTopUpModel(){

  }
}
