/*
 * Plugs the collection list into the shared legacy list page: the collection list method, rows
 * labelled by title alone, taps into the novel's detail screen, and removal by title_id.
 * LibraryActivity steers it through the listener set in onCreateView and through its isEdit flag,
 * which is read on each tap.
 */
package com.callazo.novel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.callazo.novel.activities.BookDetailActivity;
import com.callazo.novel.activities.LibraryActivity;
import com.callazo.novel.constants.UrlConstants;

import org.json.JSONObject;

import java.util.Map;

/**
 * The library's collection page: the novels the reader collected, from the server. In the
 * library's edit mode the ticked ones can be removed.
 */
public class CollectionsFragment extends LegacyListFragment {

    /**
     * Set before super.onCreateView builds and loads the list, so the activity's refresh and
     * delete calls find a live list. The cast requires LibraryActivity as the host.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((LibraryActivity) requireActivity()).setFragmentRefreshListenerC(new LibraryActivity.CollectionRefreshListener() {
            @Override
            public void onRefreshC() {
                load();
            }

            @Override
            public void onDeleteC() {
                deleteChecked();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    Map<String, String> listForm() {
        return Map.of("m", UrlConstants.COLLECTION_GET);
    }

    @Override
    String listKey() {
        return "collections";
    }

    @Override
    String label(JSONObject item) {
        return item.optString("title");
    }

    @Override
    void open(JSONObject item) {
        startActivity(new Intent(getActivity(), BookDetailActivity.class).putExtra("title_id", item.optString("title_id"))
                .putExtra("is_from_collection_tab", true));
    }

    @Override
    boolean isEditing() {
        return ((LibraryActivity) requireActivity()).isEdit;
    }

    @Override
    Map<String, String> removeForm(JSONObject item) {
        // Only title_id is sent; unlike a bookmark there is no chapter to name.
        return Map.of("m", UrlConstants.COLLECTION_DELETE, "title_id", item.optString("title_id"));
    }
}
