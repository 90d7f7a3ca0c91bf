/*
 * Shows a response's message as a toast, or a toast with empty text when the message is null.
 */
package com.callazo.novel.ui.activity

import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.util.ToastUtils

object ShowToastOnMessage : Function1<BaseModel<*>, Unit> {
    override fun invoke(baseModel: BaseModel<*>) {
        ToastUtils.showToast(baseModel.message ?: "")
    }
}
