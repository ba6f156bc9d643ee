package com.evtaren.app.commons.view.fastrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a section index strip at its right edge, one row a section. The adapter gives
 * the sections and each one's first position as a SectionIndexer. A touch or drag on the strip
 * scrolls to the section under the finger and shows its letter until the finger lifts.
 */
public class FastScrollRecyclerView extends RecyclerView {

    public static final float INDEX_WIDTH_DP = 24f;

    public float scaledWidth;
    public float scaledHeight;
    public float sx;
    public float sy;
    public String[] sections = new String[0];
    public String section;
    public boolean showLetter;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new FastScrollRecyclerViewItemDecoration(context));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        sections = new String[0];
        if (adapter instanceof SectionIndexer) {
            Object[] all = ((SectionIndexer) adapter).getSections();
            sections = new String[all.length];
            for (int i = 0; i < all.length; i++) {
                sections[i] = String.valueOf(all[i]);
            }
        }
        layoutIndex(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutIndex(w, h);
    }

    public final void layoutIndex(int w, int h) {
        scaledWidth = INDEX_WIDTH_DP * getResources().getDisplayMetrics().density;
        sx = w - getPaddingRight() - scaledWidth;
        sy = 0;
        int available = h - getPaddingTop() - getPaddingBottom();
        scaledHeight = sections.length == 0 ? 0 : (float) available / sections.length;
    }

    public final boolean isOnIndex(MotionEvent e) {
        return sections.length > 0 && e.getX() >= sx;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && isOnIndex(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN && isOnIndex(e)) || (action == MotionEvent.ACTION_MOVE && showLetter)) {
            showSection(e.getY());
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && showLetter) {
            showLetter = false;
            invalidate();
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Row i of the strip spans from sy + i * scaledHeight below the top padding; a touch above or
     * below the strip takes the first or last section.
     */
    public final void showSection(float y) {
        int index = (int) ((y - getPaddingTop() - sy) / scaledHeight);
        index = Math.max(0, Math.min(sections.length - 1, index));
        section = sections[index];
        showLetter = true;
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(index);
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        invalidate();
    }
}
