/*
 * Shows a writer's chapters as a drag-sortable list built entirely in code, with no layout file.
 * onCreateView creates the RecyclerView, an inline adapter and an ItemTouchHelper, then posts one
 * request for the chapter list. The reply is parsed on the UI thread into mWriterChapterListItems,
 * which both the adapter and the drag callback read and change in place. Callers get the new order
 * by reading that list after dragging.
 */
package com.callazo.novel.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.constants.ApiEndpoints;
import com.callazo.novel.model.WriterChapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The chapters of the writer's novel (WriterChapterListActivity.titleId), from the server, in an
 * order the writer changes by dragging; mWriterChapterListItems holds the current order.
 */
public class WriterChapterSortFragment extends Fragment {

    /**
     * One static client is shared by every instance of the fragment, so they all use its
     * connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    public final ArrayList<WriterChapterItem> mWriterChapterListItems = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // simple_list_item_2 gives two lines: text1 holds the chapter title and text2 its
                // publish status.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(mWriterChapterListItems.get(position).getChapterTitle());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(mWriterChapterListItems.get(position).getStatus());
            }

            @Override
            public int getItemCount() {
                return mWriterChapterListItems.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Drag directions are up and down only. The swipe flags are 0, so swiping is disabled and
        // onSwiped is never reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // A swap equals a one-place move when the positions are neighbours. For example,
                // dragging position 2 onto position 1 turns A,B,C into A,C,B.
                Collections.swap(mWriterChapterListItems, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move was applied, so the drag continues
                // from the new position.
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);

        // The request posts m, authToken and title_id as form fields. title_id is read from the
        // static WriterChapterListActivity.titleId at the moment the view is created.
        FormBody body = new FormBody.Builder().add("m", "writer/title/chapter/list").add("authToken", UserPrefs.getAccessToken())
                .add("title_id", WriterChapterListActivity.titleId).build();
        client.newCall(new Request.Builder().url(ApiEndpoints.server(ApiUrls.getLinkAccountUrl())).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed call is only logged, and the list keeps whatever it already held.
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here on OkHttp's background thread, before the activity check,
                // because string() blocks on the network.
                String reply = response.body().string();
                if (getActivity() == null) return;
                // The list and adapter are changed only on the UI thread, where the adapter also
                // reads them.
                getActivity().runOnUiThread(() -> {
                    try {
                        JSONArray chapters = new JSONObject(reply).getJSONArray("chapters");
                        // Clearing first makes each reply replace the earlier rows rather than
                        // append to them.
                        mWriterChapterListItems.clear();
                        for (int i = 0; i < chapters.length(); i++) {
                            WriterChapterItem chapter = new WriterChapterItem();
                            chapter.setChapterId(chapters.getJSONObject(i).getString("chapter_id"));
                            chapter.setChapterTitle(chapters.getJSONObject(i).getString("chapter_name"));
                            chapter.setStatus(chapters.getJSONObject(i).getString("publish_status"));
                            mWriterChapterListItems.add(chapter);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        return recyclerView;
    }
}
