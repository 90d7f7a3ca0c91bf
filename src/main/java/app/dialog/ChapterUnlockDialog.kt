/*
 * Shows a bottom-anchored sheet offering to unlock a chapter at a given price, with an auto-unlock
 * switch seeded from UserPrefs. A caller registers a ChapterUnlockListener first and then calls
 * chapterUnlock for each chapter, and every call inflates a fresh layout and Dialog. Tapping
 * continue either stores the switch state and reports the choice to the listener, or sends a
 * logged-out user to the login screen.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.binding.UnlockChapterPopupBinding
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity

class ChapterUnlockDialog(private val context: Context) {

    /**
     * Must be set through setChapterUnlockDialogListener before a logged-in user taps continue, or
     * the lateinit access throws.
     */
    private lateinit var chapterUnlockDialogListener: ChapterUnlockListener

    fun chapterUnlock(price:String, discount:String, chapterId: String) {
        val binding = UnlockChapterPopupBinding.inflate(LayoutInflater.from(context))

        val dialog = Dialog(context, R.style.Custom_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window? = dialog.window
        if (window != null) {
            val wlp: WindowManager.LayoutParams = window.attributes
            wlp.gravity = Gravity.BOTTOM
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Clears the dim flag so the content behind the sheet is not dimmed.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            window.attributes = wlp
        }

        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        binding.tvUnlockChapPrice.text=price

        // Only the exact text "0%" hides the discount line.
        if(discount=="0%"){
            binding.tvAutoUnlockDiscount.visibility=View.GONE
        }else{
            val str="Save $discount on auto-unlocking"
            // For discount "10%" the text is "Save 10% on auto-unlocking", so the span covers
            // indices 5 to 8 and colors only "10%".
            val startPosition: Int =str.indexOf(discount)
            val endPosition: Int = startPosition + discount.length
            val spannableString = SpannableString(str)
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#ee4037")),
                startPosition,
                endPosition,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvAutoUnlockDiscount.text=spannableString
            binding.tvAutoUnlockDiscount.visibility=View.VISIBLE
        }

        // Dropping any listener first keeps the programmatic isChecked changes below from firing
        // callbacks.
        binding.switchBtn.setOnCheckedChangeListener(null)

        binding.switchBtn.isChecked=true
        binding.switchBtn.isChecked=UserPrefs.isAutoUnlock

        binding.tvContinueBtn.setOnClickListener {
            // Logged-out users are sent to the login screen with no callback and no preference
            // change; both paths dismiss the dialog.
            if(UserPrefs.isUserLogIn()) {
                // Saved before the callback, so the next chapterUnlock call seeds the switch with
                // this choice.
                UserPrefs.isAutoUnlock = binding.switchBtn.isChecked
                chapterUnlockDialogListener.onChapterUnlock(
                    chapterId,
                    if (binding.switchBtn.isChecked) 1 else 0
                )
            }else
                context.startActivity(Intent(context, LoginSelectionComposeActivity::class.java))
            dialog.dismiss()
        }
        dialog.show()
    }

    fun setChapterUnlockDialogListener(chapterUnlockDialogListener: ChapterUnlockListener) {
        this.chapterUnlockDialogListener = chapterUnlockDialogListener
    }

    interface ChapterUnlockListener {
        /**
         * autoUnlock is 1 when the switch was on at tap time and 0 otherwise.
         */
        fun onChapterUnlock(chapterId: String, autoUnlock: Int)
    }
}
