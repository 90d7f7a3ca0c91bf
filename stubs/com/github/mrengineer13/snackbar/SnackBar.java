// Stand-in for the mrengineer13 SnackBar library (served, but its bar's layout, sized by its style, does not inflate under Robolectric here): shows a message bar over the activity, with Material's Snackbar.
package com.github.mrengineer13.snackbar;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;

public final class SnackBar {
    private SnackBar() {
    }

    public static final class Builder {
        private final Activity activity;
        private int messageRes;
        private int colorRes;
        private int durationMs = Snackbar.LENGTH_LONG;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMessageId(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder withBackgroundColorId(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** How long it shows, in milliseconds. */
        public Builder withDuration(Short durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public void show() {
            Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), messageRes, durationMs);
            if (colorRes != 0) bar.setBackgroundTint(ContextCompat.getColor(activity, colorRes));
            bar.show();
        }
    }
}
