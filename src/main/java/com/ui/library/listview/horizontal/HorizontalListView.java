package com.ui.library.listview.horizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its adapter's views out in one row, left to right, and scrolls them
 * when dragged. It keeps one view per item, so it suits short adapters.
 * <p>
 * A tap on an item reports it to the OnItemSelectedListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	private int mSelectedPosition = INVALID_POSITION;

	/**
	 * True when the adapter changed and the item views must be asked for again
	 */
	private boolean mDataChanged;

	/**
	 * Item to scroll to the middle on the next layout, or INVALID_POSITION
	 */
	private int mCenterPosition = INVALID_POSITION;

	/**
	 * The farthest scroll, where the last item's right edge meets the view's right edge
	 */
	private int mMaxScrollX;

	private final int mTouchSlop;
	private float mDownX, mLastX;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mSelectedPosition);
	}

	/**
	 * @throws IndexOutOfBoundsException if the position is not one of the adapter's
	 */
	@Override
	public void setSelection(int position) {
		if (position < 0 || position >= mAdapter.getCount()) {
			throw new IndexOutOfBoundsException("No item at position " + position + " of " + mAdapter.getCount());
		}
		mSelectedPosition = position;
	}

	/**
	 * Scrolls the item at that position to the middle of the view, as far as the row allows.
	 * Before the items are laid out, it waits for the layout.
	 */
	public void centerInView(int position) {
		mCenterPosition = position;
		if (!isLayoutRequested()) {
			scrollToCenter();
		}
	}

	private void scrollToCenter() {
		View child = getChildAt(mCenterPosition);
		if (child != null) {
			scrollToClamped(child.getLeft() + child.getWidth() / 2 - getWidth() / 2);
		}
		mCenterPosition = INVALID_POSITION;
	}

	private void scrollToClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
	}

	/**
	 * Asks the adapter for every item's view, giving it the old view of that position to reuse
	 */
	private void fillChildren() {
		mDataChanged = false;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = getChildAt(i);
			View child = mAdapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(child, i, params, true);
			}
		}
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(count));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// An item as wide as it wants, unless it gives its width
			int childWidthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mMaxScrollX = Math.max(0, x - getWidth());
		scrollToClamped(getScrollX());
		if (mCenterPosition != INVALID_POSITION) {
			scrollToCenter();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return followTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		followTouch(ev);
		return true;
	}

	/**
	 * Scrolls the row with a drag, and reports a touch that ends without dragging as a tap.
	 * @return true once the touch drags the row
	 */
	private boolean followTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// A parent that scrolls too leaves this drag to the row
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				scrollToClamped(getScrollX() + (int) (mLastX - ev.getX()));
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				tapAt(ev.getX());
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	/**
	 * Reports the item under x, a coordinate of this view, to the OnItemSelectedListener
	 */
	private void tapAt(float x) {
		int rowX = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (rowX >= child.getLeft() && rowX < child.getRight()) {
				if (getOnItemSelectedListener() != null) {
					getOnItemSelectedListener().onItemSelected(this, child, i, mAdapter.getItemId(i));
				}
				return;
			}
		}
	}
}
