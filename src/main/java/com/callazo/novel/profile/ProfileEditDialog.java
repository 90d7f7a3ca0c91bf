/*
 * Template for the settings edit dialogs. Subclasses supply the title, hints, prefill, endpoint,
 * JSON body and save hook; this class builds the fields, checks the first one, posts the JSON with
 * an auth-token header and hands the result back on the UI thread.
 */
package com.callazo.novel.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.callazo.novel.R;
import com.callazo.novel.constants.ApiEndpoints;
import com.callazo.novel.constants.UrlConstants;

import org.json.JSONObject;

import java.io.IOException;

import app.prefs.UserPrefs;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The account settings' edit dialogs: a field (or two) to fill, sent to the server on Save; on
 * success the dialog stores the new value and shows it on the settings screen.
 */
abstract class ProfileEditDialog extends DialogFragment {

    /**
     * Shared by every subclass and instance.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * second stays null when hints() returns one entry, and save() checks for that.
     */
    protected EditText first, second;

    /** The title of the dialog. */
    abstract int title();

    /** The hint of the field, or of each of the two fields. */
    abstract int[] hints();

    /** The URL and JSON body that save the values. */
    abstract String url();

    /**
     * Receives the trimmed values, with second as "" in one-field dialogs. If it throws, no
     * request is sent and the dialog stays open with no message.
     */
    abstract JSONObject body(String first, String second) throws Exception;

    /** Stores and shows the saved values. */
    abstract void saved(String first, String second);

    /** The value the field starts with. */
    String current() {
        return "";
    }

    /**
     * When true, every field uses password input, so its text is masked.
     */
    boolean secret() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // hints() must return at least one entry, or this throws; it is called again each time, so
        // subclasses should return the same values on every call.
        first = field(hints()[0]);
        // Only the first field is prefilled; a second field always starts empty.
        first.setText(current());
        layout.addView(first);
        // Entries beyond the second hint are ignored.
        if (hints().length > 1) {
            second = field(hints()[1]);
            layout.addView(second);
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(title()).setView(layout)
                .setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null).create();
        // Overriding the button after show stops the automatic dismiss, so the dialog closes only
        // after a successful reply.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> save()));
        return dialog;
    }

    private EditText field(int hint) {
        EditText editText = new EditText(requireContext());
        editText.setHint(hint);
        if (secret()) editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return editText;
    }

    private void save() {
        String one = first.getText().toString().trim(), two = second == null ? "" : second.getText().toString().trim();
        // Only the first field is required. A blank one shows its own hint text as the error and
        // nothing is sent, while the second field may be empty.
        if (one.isEmpty()) {
            first.setError(getString(hints()[0]));
            return;
        }
        try {
            // The endpoint goes through ApiEndpoints.server and the token travels in an auth-token
            // header, unlike AboutMeDialog's form field.
            Request request = new Request.Builder().url(ApiEndpoints.server(url())).addHeader("auth-token", UserPrefs.getAccessToken())
                    .post(RequestBody.create(UrlConstants.JSON, body(one, two).toString())).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    done(false, e.getMessage(), one, two);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    try {
                        JSONObject reply = new JSONObject(response.body().string());
                        // Success needs a status of exactly "SUCCESS"; a missing status or an
                        // unparseable body counts as failure.
                        done(reply.optString("status").equals("SUCCESS"), reply.optString("message"), one, two);
                    } catch (Exception e) {
                        done(false, e.getMessage(), one, two);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void done(boolean success, String message, String one, String two) {
        // Replies that arrive for a detached fragment are dropped.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (success) {
                // saved() runs on the UI thread before dismiss(), so subclasses may update views
                // there.
                saved(one, two);
                dismiss();
            } else if (message != null && !message.isEmpty()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
