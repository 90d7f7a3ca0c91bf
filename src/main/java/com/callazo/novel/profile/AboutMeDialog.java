/*
 * Shows a one-field dialog prefilled from UserPrefs and posts the trimmed text as a form to the
 * account endpoint. Back on the main thread, it either stores the text and notifies the host
 * activity, or shows the server's message.
 */
package com.callazo.novel.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.callazo.novel.R;
import com.callazo.novel.constants.ApiEndpoints;

import org.json.JSONObject;

import java.io.IOException;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The about-me dialog of the profile screens: saves the text on the server, stores it and tells
 * the screen ("ABOUT") so it shows the new text.
 */
public class AboutMeDialog extends DialogFragment {

    /**
     * One client shared by all instances, so its connection pool is reused across dialogs.
     */
    private static final OkHttpClient client = new OkHttpClient();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText etAbout = new EditText(requireContext());
        etAbout.setText(UserPrefs.getAboutMe());
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(R.string.about).setView(etAbout)
                .setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null).create();
        // Replacing the button's click listener after show keeps the dialog open on Save. It
        // closes only in done() after a successful reply and stays open for another try on
        // failure.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> save(etAbout.getText().toString().trim())));
        return dialog;
    }

    private void save(String about) {
        // Sent as form fields, not JSON, with the token as a field rather than a header.
        FormBody body = new FormBody.Builder().add("m", "changeprofile").add("authToken", UserPrefs.getAccessToken()).add("about", about).build();
        client.newCall(new Request.Builder().url(ApiEndpoints.server(ApiUrls.getLinkAccountUrl())).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                done(false, e.getMessage(), about);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    // A missing status reads as an empty string through optString and so counts as
                    // failure; an unparseable or empty body lands in the catch with the
                    // exception's message.
                    done(reply.optString("status").equals("SUCCESS"), reply.optString("message"), about);
                } catch (Exception e) {
                    done(false, e.getMessage(), about);
                }
            }
        });
    }

    private void done(boolean success, String message, String about) {
        // OkHttp calls back on a worker thread, so results hop to the UI thread; if the fragment
        // is already detached, the result is dropped.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (success) {
                UserPrefs.setAboutMe(about);
                if (getActivity() instanceof ProfileDialogCallback) ((ProfileDialogCallback) getActivity()).onCallBack("ABOUT");
                dismiss();
            } else if (message != null && !message.isEmpty()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
