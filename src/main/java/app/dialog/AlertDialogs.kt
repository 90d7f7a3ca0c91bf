/*
 * Builds three kinds of dialog from a Context. errorDialog and successDialog return preconfigured
 * AlertDialog.Builder objects that the caller still has to create and show. unlockDialog returns a
 * fully wired Dialog inflated from unlock_dialog_layout, and it reports the user's choice through
 * the two lambdas passed in, each run just before the dialog dismisses itself.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Switch
import android.widget.TextView
import com.callazo.novel.R

internal class AlertDialogs {
    /**
     * Factory to create an AlertDialog
     */
    companion object {

        fun errorDialog(
            context: Context,
            errorMsg: String,
            errorCode: String
        ): AlertDialog.Builder {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Alert")
            builder.setCancelable(true)
            // A non-empty code is put in front of the message, so code "500" and message "Timeout"
            // show "500 : Timeout"; an empty code shows the message alone.
            builder.setMessage(if (errorCode.isNotEmpty()) "$errorCode : $errorMsg" else errorMsg)
            // With a null listener the button only closes the dialog.
            builder.setNeutralButton(context.getResources().getString(R.string.cancel), null)
            return builder
        }

        fun successDialog(context: Context, title: String, msg: String): AlertDialog.Builder {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title.ifEmpty { "Alert" })
            builder.setCancelable(true)
            if (msg.isNotEmpty()) builder.setMessage(msg) else builder.setMessage("Successful")
            builder.setNeutralButton(context.getResources().getString(R.string.ok), null)
            return builder
        }

        fun unlockDialog(
            context: Context, title: String, msg: String, autoUnlock: Boolean,
            unlockAction: (Boolean) -> Unit = {},
            cancelAction: () -> Unit = {}
        ): Dialog {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.unlock_dialog_layout)
            // The dialog is not cancelable, so back press and outside taps are ignored and only
            // the cancel or unlock views close it.
            dialog.setCancelable(false)

            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)!!
            val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)!!
            val switchAutoUnlock = dialog.findViewById<Switch>(R.id.switchAutoUnlock)!!
            val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)!!
            val tvUnlock = dialog.findViewById<TextView>(R.id.tvUnlock)!!


            if (tvTitle.text.isNotEmpty())
                tvTitle.text = title
            if (tvMessage.text.isNotEmpty())
                tvMessage.text = msg

            switchAutoUnlock.isChecked = autoUnlock

            tvCancel.setOnClickListener {
                cancelAction()
                dialog.dismiss()
            }

            tvUnlock.setOnClickListener {
                // Passes the switch state at tap time, which may differ from the initial
                // autoUnlock if the user toggled it.
                unlockAction(switchAutoUnlock.isChecked())
                dialog.dismiss()
            }

            return dialog
        }
    }
}
