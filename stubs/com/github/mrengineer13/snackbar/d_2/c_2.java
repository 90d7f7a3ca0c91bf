// Stand-in for the mrengineer13 SnackBar library's builder (not served; the app names it com.github.mrengineer13.snackbar.d_2.c_2, under two generations of short names): shows a message bar over the activity, with Material's Snackbar.
package com.github.mrengineer13.snackbar.d_2;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;

public final class c_2 {
    private final Activity activity;
    private int messageRes;
    private int colorRes;
    private int durationMs = Snackbar.LENGTH_LONG;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    /** The message. */
    public c_2 e(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    /** The message. */
    public c_2 b(int messageRes) {
        return e(messageRes);
    }

    /** The background colour. */
    public c_2 c(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    /** The background colour. */
    public c_2 a(int colorRes) {
        return c(colorRes);
    }

    /** How long it shows, in milliseconds. */
    public c_2 d(short durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    /** How long it shows, in milliseconds. */
    public c_2 a(Short durationMs) {
        return d(durationMs);
    }

    /** Shows it. */
    public void b() {
        Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), messageRes, durationMs);
        if (colorRes != 0) bar.setBackgroundTint(ContextCompat.getColor(activity, colorRes));
        bar.show();
    }

    /** Shows it. */
    public void a() {
        b();
    }
}
