package com.ui.library.expandablegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, so it shows every row without scrolling, for instance
 * inside a ScrollView.
 */
public class ExpandableGridView extends GridView {

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an AT_MOST height, GridView adds up the heights of all its rows, up to that limit.
		// Integer.MAX_VALUE >> 2 is far above any screen and fits in a MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
