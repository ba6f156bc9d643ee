/*
 * Draws the theme's android:listDivider drawable between RecyclerView items. getItemOffsets
 * reserves the drawable's intrinsic height below each item in a vertical list, or its intrinsic
 * width to the right in a horizontal one. onDraw then paints the drawable into that gap for every
 * attached child. The constructor calls setOrientation, which accepts only the two
 * LinearLayoutManager values.
 */
package com.evtaren.app.sgpsi.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Paints a divider (For RecyclerView).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

	public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

	public Drawable divider;

	public int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		divider = styledAttributes.getDrawable(0);
		// A TypedArray must be recycled after reading; the drawable taken from it stays usable.
		styledAttributes.recycle();
		setOrientation(orientation);
	}

	/**
	 * Each divider spans the parent's padded height and starts just past the child's right edge
	 * plus its right margin.
	 */
	public void drawHorizontal(Canvas canvas, RecyclerView parent) {
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int left = child.getRight() + params.rightMargin;
			int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}

	/**
	 * A child with bottom 200 and bottomMargin 8, using a divider of intrinsic height 2, gets
	 * bounds from top 208 to bottom 210, across the parent's width minus its left and right
	 * padding.
	 */
	public void drawVertical(Canvas canvas, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		if (orientation == DividerItemDecoration.VERTICAL_LIST) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent
	) {
		if (orientation == DividerItemDecoration.VERTICAL_LIST) {
			drawVertical(canvas, parent);
		} else {
			drawHorizontal(canvas, parent);
		}
	}

	/**
	 * Any value other than HORIZONTAL_LIST or VERTICAL_LIST throws IllegalArgumentException and
	 * keeps the previous orientation.
	 */
	public void setOrientation(int orientation) {
		if (orientation != DividerItemDecoration.HORIZONTAL_LIST && orientation != DividerItemDecoration.VERTICAL_LIST) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}

}
