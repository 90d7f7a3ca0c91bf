/*
 * Text is gathered with append. getPages then lays it all out in one StaticLayout and walks its
 * lines, closing a page before the first line that would overflow. getLastPageHeight reports the
 * height used on the final page and is only meaningful after getPages.
 */
package com.callazo.novel.widgets;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a chapter's text into pages that fit a box of the given width and height when drawn with
 * the given paint, line spacing and padding: each page holds as many whole lines as fit.
 */
public class ChapterPaginator {

    private final int pageWidth;
    private final int pageHeight;
    private final float lineSpacingMultiplier;
    private final int lineSpacingExtra;
    private final boolean includePad;
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Only the paint from the latest append is kept, and getPages lays out the whole text with it.
     */
    private TextPaint textPaint;
    private int lastPageHeight;

    public ChapterPaginator(int pageWidth, int pageHeight, float lineSpacingMultiplier, int lineSpacingExtra, boolean includePad) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.lineSpacingExtra = lineSpacingExtra;
        this.includePad = includePad;
    }

    public void append(String charSequence, TextPaint textPaint) {
        this.textPaint = textPaint;
        text.append(charSequence);
    }

    public List<CharSequence> getPages() {
        List<CharSequence> pages = new ArrayList<>();
        StaticLayout layout = new StaticLayout(text, textPaint, Math.max(pageWidth, 1), Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, includePad);
        int start = 0;
        int pageTop = 0;
        for (int line = 0; line < layout.getLineCount(); line++) {
            if (layout.getLineBottom(line) - pageTop > pageHeight && line > 0 && layout.getLineStart(line) > start) {
                pages.add(text.subSequence(start, layout.getLineStart(line)));
                start = layout.getLineStart(line);
                pageTop = layout.getLineTop(line);
            }
        }
        pages.add(text.subSequence(start, text.length()));
        lastPageHeight = layout.getHeight() - pageTop;
        return pages;
    }

    public int getLastPageHeight() {
        return lastPageHeight;
    }
}
