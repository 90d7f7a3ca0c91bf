/*
 * Builds a plain list of recent novels from NovelStore when the view is created. A tap opens the
 * novel's detail screen with its title_id.
 */
package com.callazo.novel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.callazo.novel.activities.BookDetailActivity;
import com.callazo.novel.data.response.NovelsItem;

import java.util.ArrayList;

import app.store.NovelStore;

/**
 * The library's recent page: the novels opened lately, newest first, as kept on the device. A tap
 * opens the novel.
 */
public class RecentFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The store is opened, read and closed in one go on the main thread. The list is fixed
        // once built and changes only when the view is created again.
        NovelStore store = new NovelStore(requireContext());
        store.open();
        ArrayList<NovelsItem> recent = store.getRecent();
        store.close();
        ArrayList<String> titles = new ArrayList<>();
        for (NovelsItem item : recent) titles.add(item.getTitle());
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        // recent and titles share indexes, so position picks the novel whose title was tapped.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getActivity(), BookDetailActivity.class).putExtra("title_id", recent.get(position).getTitleId())));
        return listView;
    }
}
