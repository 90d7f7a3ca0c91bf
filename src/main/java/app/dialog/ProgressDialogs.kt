/*
 * Creates, but does not show, a title-less dialog with a transparent window background holding
 * progress_bar_layout; the caller shows and dismisses it.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import app.binding.ProgressBarBinding
import com.callazo.novel.R

class ProgressDialogs {
    /**
     * Factory to create a Dialog for progress display
     */
    companion object {
        @JvmOverloads fun progressDialog(
            context: Context,
            title: String,
            msg: String,
            cancelable: Boolean = true
        ): Dialog {
            val binding: ProgressBarBinding =
                ProgressBarBinding.inflate(LayoutInflater.from(context))

            val progressDialog = Dialog(context)
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog.setContentView(R.layout.progress_bar_layout)
            progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // When false, back press and outside taps cannot close it, so the caller must dismiss
            // it.
            progressDialog.setCancelable(cancelable)
            return progressDialog
        }
    }
}
