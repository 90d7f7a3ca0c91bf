/*
 * Runs the list page its subclasses share; a subclass names the request form, the reply's array
 * key, the row label and the tap action, and optionally edit mode and a removal form. onCreateView
 * builds a ListView and loads it at once. load posts the form and rebuilds the parallel items and
 * adapter lists. deleteChecked posts one removal per ticked row and reloads after the last
 * success. post adds the auth token to every request and runs successful replies on the UI thread
 * through show.
 */
package com.callazo.novel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.callazo.novel.constants.ApiEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A page listing what one legacy form method (m=) answers, one row per entry. A tap opens the
 * entry; in edit mode taps tick rows instead, and deleting sends the remove method for each
 * ticked row, then lists again.
 */
abstract class LegacyListFragment extends Fragment {

    /**
     * One static client serves every instance of every subclass, so all pages share its connection
     * pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Index i here matches row i of the adapter; the click listener and deleteChecked both rely on
     * that.
     */
    protected final ArrayList<JSONObject> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    /** The form of the list request: m and its parameters. */
    abstract Map<String, String> listForm();

    /** The reply's array of entries. */
    abstract String listKey();

    /** What a row shows. */
    abstract String label(JSONObject item);

    /** Opens the entry. */
    abstract void open(JSONObject item);

    /** Whether taps tick rows rather than open them. */
    boolean isEditing() {
        return false;
    }

    /** The form removing an entry, or null when entries can't be removed. */
    Map<String, String> removeForm(JSONObject item) {
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!isEditing()) {
                open(items.get(position));
            } else if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
                // The first edit-mode tap finds choice mode NONE, so it switches to MULTIPLE and
                // ticks the row by hand. Later taps are toggled by the ListView itself before this
                // listener runs.
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                listView.setItemChecked(position, true);
            }
        });
        load();
        return listView;
    }

    void load() {
        // Dropping ticks and the multiple mode means that after a reload, the next edit-mode tap
        // starts ticking afresh.
        listView.clearChoices();
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        post(listForm(), reply -> {
            items.clear();
            adapter.clear();
            JSONArray array = reply.optJSONArray(listKey());
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(array.getJSONObject(i));
                adapter.add(label(array.getJSONObject(i)));
            }
            adapter.notifyDataSetChanged();
        });
    }

    /** Removes every ticked entry, then lists again. */
    void deleteChecked() {
        ArrayList<JSONObject> checked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (listView.isItemChecked(i)) checked.add(items.get(i));
        if (checked.isEmpty()) {
            load();
            return;
        }
        // A one-element array lets the lambdas count down, and show runs them only on the UI
        // thread. With three ticked rows, the third successful reply brings it to 0 and reloads. A
        // refused or failed removal never counts down, so no reload follows.
        int[] left = {checked.size()};
        for (JSONObject item : checked) {
            post(removeForm(item), reply -> {
                if (--left[0] == 0) load();
            });
        }
    }

    interface Reply {
        void onReply(JSONObject reply) throws Exception;
    }

    private void post(Map<String, String> form, Reply reply) {
        // The token goes first, then the subclass's fields; every form goes to the same URL and
        // differs by its m field.
        FormBody.Builder body = new FormBody.Builder().add("authToken", UserPrefs.getAccessToken());
        for (Map.Entry<String, String> field : form.entrySet()) body.add(field.getKey(), field.getValue());
        Request request = new Request.Builder().url(ApiEndpoints.server(ApiUrls.getLinkAccountUrl())).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                show(() -> Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on OkHttp's callback thread; parsing and the reply run on the
                // UI thread inside show.
                String body = response.body().string();
                show(() -> {
                    try {
                        JSONObject json = new JSONObject(body);
                        // Only a status of exactly "SUCCESS" reaches the reply. Any other status
                        // toasts the server's message, and parse or reply errors are only printed.
                        if (json.optString("status").equals("SUCCESS")) {
                            reply.onReply(json);
                        } else {
                            Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    private void show(Runnable action) {
        // getActivity is checked before posting and isAdded again when the action runs, since the
        // fragment can detach in between. In either case the action is dropped.
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            if (isAdded()) action.run();
        });
    }
}
