package com.jaltaren.moveo.calendar.utils.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHack {

	/**
	 * Makes the list as tall as all its rows and the dividers between them, so that a list inside
	 * a scroll view shows every row instead of scrolling on its own. Call it after the adapter's
	 * rows change; the list must already be in a parent.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Rows are as wide as the list once it has been laid out; before that they keep their own
		// width.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		if (adapter.getCount() > 1)
			height += listView.getDividerHeight() * (adapter.getCount() - 1);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
