/*
 * Runs a two-step password recovery in one dialog. The first submit posts the username to the
 * question URL; the second posts the username and answer to the check URL. The visibility of the
 * answer field decides which step runs, and show reveals that field once a question arrives. post
 * sends JSON with OkHttp and maps each outcome onto show, which acts on the UI thread.
 */
package com.callazo.novel.loginactivity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.callazo.novel.R;
import com.callazo.novel.constants.ApiEndpoints;
import com.callazo.novel.constants.UrlConstants;

import org.json.JSONObject;

import java.io.IOException;

import com.callazo.novel.constants.ApiUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Forgot-password dialog of the login screen: the username first fetches the account's security
 * question, then the answer is checked by the server, which answers with the message to show.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {

    private static final OkHttpClient client = new OkHttpClient();
    private EditText etUser, etAnswer;
    private TextView tvQuestion;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        etUser = new EditText(requireContext());
        etUser.setHint(R.string.username);
        tvQuestion = new TextView(requireContext());
        etAnswer = new EditText(requireContext());
        etAnswer.setVisibility(android.view.View.GONE);
        Button btnSubmit = new Button(requireContext());
        btnSubmit.setText(R.string.submit);
        layout.addView(etUser);
        layout.addView(tvQuestion);
        layout.addView(etAnswer);
        layout.addView(btnSubmit);
        // A button inside the view, unlike one set on the AlertDialog, doesn't dismiss the dialog
        // on click, so the dialog stays open between the two steps.
        btnSubmit.setOnClickListener(v -> {
            try {
                // Both values are trimmed; put declares JSONException, hence the catch.
                JSONObject body = new JSONObject().put("username", etUser.getText().toString().trim());
                // This visibility is the only record of which step the dialog is in.
                if (etAnswer.getVisibility() == android.view.View.VISIBLE) {
                    post(ApiUrls.forgetPassCheckAnsUrl(), body.put("answer", etAnswer.getText().toString().trim()), false);
                } else {
                    post(ApiUrls.forgetPassQuestUrl(), body, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.forgot_password).setView(layout).create();
    }

    private void post(String url, JSONObject body, boolean question) {
        Request request = new Request.Builder().url(ApiEndpoints.server(url))
                .post(RequestBody.create(UrlConstants.JSON, body.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                show(null, e.getMessage(), false);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    boolean success = reply.optString("status").equals("SUCCESS");
                    // Step one success gives (question, message, false), which shows the question.
                    // Step two success gives (null, message, true), which toasts and closes. A
                    // refused status gives (null, message, false), a toast only.
                    show(success && question ? reply.optString("question") : null, reply.optString("message"), success && !question);
                } catch (Exception e) {
                    show(null, e.getMessage(), false);
                }
            }
        });
    }

    private void show(String question, String message, boolean done) {
        // A detached fragment drops the update.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // A question takes precedence over the message, so step one's message is never
            // toasted. A reply missing "question" yields an empty string, which still reveals the
            // answer field.
            if (question != null) {
                tvQuestion.setText(question);
                etAnswer.setVisibility(android.view.View.VISIBLE);
            } else if (message != null && !message.isEmpty()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
            if (done) dismiss();
        });
    }
}
