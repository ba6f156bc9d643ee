/*
 * Draws a fast-scroll section index over a FastScrollRecyclerView, plus a large letter in the
 * middle of the list while a section is being touched. Every draw pass reads its geometry and
 * touch state from public fields on the parent view: sx, sy, scaledWidth, scaledHeight, sections,
 * section and showLetter. The parent therefore has to keep those fields current before each
 * redraw. Colors come from nightMode, and hideIndex turns off the column but not the centre
 * overlay.
 */
package com.evtaren.app.commons.view.fastrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.R;

/**
 * Class responsible for drawing the list of section index and the currently touched section letter
 */
public class FastScrollRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used only for the index entry that matches the touched section and for its bullet; nightMode
     * replaces both defaults.
     */
    public int highlightColor = Color.WHITE;
    public int textColor = Color.BLACK;
    public Context context;
    public boolean hideIndex;

    public FastScrollRecyclerViewItemDecoration(Context context) {
        this.context = context;
    }

    public void hideIndex(boolean hideIndex) {
        this.hideIndex = hideIndex;
    }

    public void nightMode(boolean isNightMode) {
        highlightColor = isNightMode ? 0xFF80C7C0 : Color.WHITE;
        textColor = isNightMode ? Color.WHITE : Color.BLACK;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The cast makes a FastScrollRecyclerView parent a precondition; attaching this decoration
        // to any other RecyclerView throws ClassCastException.
        FastScrollRecyclerView rv = (FastScrollRecyclerView) parent;
        // The column's left edge comes from x, and y is a top offset below the padding. The width
        // sets the text size and each entry moves down by height.
        float width = rv.scaledWidth;
        float x = rv.sx;
        final float height = rv.scaledHeight;
        final float y = rv.sy;
        final String[] sections = rv.sections;

        // Show the letter of the Section that currently the user is touching on the center of the screen
        String selectedSection = rv.section;
        boolean showLetter = rv.showLetter;
        // The overlay is drawn only while the touched section is non-null, non-empty and
        // showLetter is set.
        if (selectedSection != null & showLetter) {
            if (!selectedSection.equals("")) {

                Paint overlayPaint = new Paint();
                overlayPaint.setColor(Color.BLACK);
                // An alpha of 100 out of 255 dims the whole list by about 39% behind the letter.
                overlayPaint.setAlpha(100);
                c.drawRect(0, 0, parent.getWidth(), parent.getHeight(), overlayPaint);

                // getDimension returns pixels, so the text size already matches the screen
                // density.
                float overlaySpHeight = context.getResources().getDimension(R.dimen.fast_scroll_overlay_text_size);

                Paint overlayText = new Paint();
                overlayText.setColor(Color.WHITE);
                overlayText.setTextSize(overlaySpHeight);
                overlayText.setAntiAlias(true);
                overlayText.setFakeBoldText(true);
                overlayText.setStyle(Paint.Style.FILL);

                // The rect in the center of the view to show the letter of the item touched
                int spWidth = (int) overlaySpHeight;

                // The text size stands in for the letter's width when centring; with a canvas
                // width of 1080 and a size of 200, the text starts at 440.
                int spX = (c.getWidth() - spWidth) / 2;
                // The ascent is negative, so subtracting half of (descent + ascent) lowers the
                // baseline until the glyph is centred. With height 1920, ascent -180 and descent
                // 40, spY = 960 + 70 = 1030.
                int spY = (int) ((c.getHeight() / 2) - ((overlayText.descent() + overlayText.ascent()) / 2));

                //draw the letter
                c.drawText(selectedSection.toUpperCase(), spX, spY, overlayText);
            }
        }

        // Draws the index of the sections. If one of then is touched, is shown highlighted.
        if (!hideIndex) {
            // One Paint is reused for every entry, so each branch sets color, alpha, bold and size
            // again rather than relying on the previous entry.
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            for (int i = 0; i < sections.length; i++) {
                if (showLetter & selectedSection != null) {
                    // The match ignores case because both sides are upper-cased.
                    if (!selectedSection.equals("") && selectedSection != null && sections[i].toUpperCase().equals(selectedSection.toUpperCase())) {

                        p.setColor(highlightColor);
                        p.setAlpha(255);
                        p.setFakeBoldText(true);
                        // Text is half the column width and is shifted right by half its size.
                        // With a width of 40 the size is 20 and xx = x + 10.
                        p.setTextSize(width / 2);

                        String character = sections[i].toUpperCase();
                        float xx = (p.getTextSize() / 2) + x;
                        // Each entry's baseline is one row further down. With paddingTop 0, y 100,
                        // height 30 and i 2, yy = 190.
                        float yy = parent.getPaddingTop() + y + ((i + 1) * height);
                        c.drawText(character, xx, yy, p);

                        // The bullet uses the full width as its size and sits a third of that to
                        // the left of the column and a third of a row below the letter.
                        p.setTextSize(width);
                        c.drawText("•", x - (p.getTextSize() / 3), parent.getPaddingTop() + y + ((i + 1) * height) + (height / 3), p);
                    } else {
                        p.setColor(textColor);
                        p.setAlpha(200);
                        p.setFakeBoldText(false);
                        p.setTextSize(width / 2);
                        c.drawText(sections[i].toUpperCase(), (p.getTextSize() / 2) + x, parent.getPaddingTop() + y + ((i + 1) * height), p);
                    }
                } else {
                    // With no active touch, every entry uses the plain style at alpha 200.
                    p.setColor(textColor);
                    p.setAlpha(200);
                    p.setFakeBoldText(false);
                    p.setTextSize(width / 2);
                    c.drawText(sections[i].toUpperCase(), (p.getTextSize() / 2) + x, parent.getPaddingTop() + y + ((i + 1) * height), p);
                }
            }
        }
    }
}
