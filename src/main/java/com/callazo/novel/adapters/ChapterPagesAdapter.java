package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.callazo.novel.R;

import java.util.List;

/**
 * The pages of a chapter in the reader. In "paging" mode each page is one screen of text; in
 * "scroll" mode a page scrolls. The last page with text ends with the author's name and, when a
 * reader has tipped, the top tipper and their message. A tap on a page is reported to the listener.
 */
public class ChapterPagesAdapter extends PagerAdapter {

    public interface OnPageClickListener {
        void OnPageClick();
    }

    private final Context context;
    private final List<CharSequence> pages;
    private final String mode;
    private final String author;
    private final String authorImg;
    private final String tipperName;
    private final String tipperMsg;
    private OnPageClickListener listener;

    public ChapterPagesAdapter(Context context, List<CharSequence> pages, String mode, String author, String authorImg, String tipperName, String tipperMsg) {
        this.context = context;
        this.pages = pages;
        this.mode = mode;
        this.author = author;
        this.authorImg = authorImg;
        this.tipperName = tipperName;
        this.tipperMsg = tipperMsg;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.row_novel_content, container, false);
        TextView tvContent = page.findViewById(R.id.tvContent);
        CharSequence text = pages.get(position);
        boolean lastText = position == pages.size() - 1 || (position == pages.size() - 2 && pages.get(pages.size() - 1).length() == 0);
        if (lastText && text.length() > 0 && author != null) {
            text = text + "\n\n- " + author + (tipperName == null || tipperName.isEmpty() ? "" : "\n" + tipperName + ": " + tipperMsg);
        }
        tvContent.setText(text);
        page.setOnClickListener(v -> {
            if (listener != null) listener.OnPageClick();
        });
        if ("scroll".equals(mode)) {
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(page);
            page = scrollView;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
