package com.ui.library.slidingmenu2;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ui.library.R;

/**
 * A side menu behind the whole content of an activity's window. The content slides aside to
 * reveal the menu and slides back over it.
 * <p>
 * It uses the same layout as {@link com.ui.library.slidingmenu.SlidingMenu} (fan_view): the menu
 * goes in fanView, the window's content in appView, dropshadow is the shadow at the content's left
 * edge and tintView, brought over the content, dims it while the menu shows.
 */
public class SlidingMenu2 extends FrameLayout {

	private static final int ANIMATION_DURATION = 250;

	/**
	 * Width of the strip at the content's left edge where a swipe opens the menu
	 */
	private static final int EDGE_DIP = 32;

	private final LinearLayout mFanView;
	private final LinearLayout mAppView;
	private final View mTintView;
	private final View mShadowView;

	private int behindWidth;
	private float fadeDegree;
	private boolean menuShowing;

	/**
	 * True when a swipe from the content's left edge opens the menu
	 */
	private boolean edgeSwipe;

	/**
	 * True from a touch down inside the edge strip until the swipe opens the menu or the touch ends
	 */
	private boolean tracking;
	private float downX, downY;
	private final int touchSlop;
	private final float edgeWidth;

	/**
	 * Takes the window's content out of the activity's decor view and puts it above a menu.
	 * If the activity already holds a SlidingMenu2, this one takes its place.
	 * @param activity the activity whose window content slides
	 * @param slideStyle 0: the whole window content slides
	 */
	public SlidingMenu2(Activity activity, int slideStyle) {
		super(activity);

		LayoutInflater.from(activity).inflate(R.layout.fan_view, this, true);
		mFanView = (LinearLayout) findViewById(R.id.fanView);
		mAppView = (LinearLayout) findViewById(R.id.appView);
		mTintView = findViewById(R.id.tintView);
		mShadowView = findViewById(R.id.dropshadow);

		// In fan_view the tint lies under the content; here it dims the content, so it goes on top.
		mTintView.bringToFront();

		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		edgeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_DIP,
				getResources().getDisplayMetrics());

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);

		if (content instanceof SlidingMenu2) {
			// The previous menu gives up the content it holds, so menus never nest
			SlidingMenu2 previous = (SlidingMenu2) content;
			content = previous.mAppView.getChildAt(0);
			previous.mAppView.removeView(content);
		}

		mAppView.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu behind the content
	 * @param res the layout of the menu
	 */
	public void setMenu(int res) {
		LayoutInflater.from(getContext()).inflate(res, mFanView, true);
	}

	/**
	 * @param width the width of the menu, in pixels; the content slides aside that far
	 */
	public void setBehindWidth(int width) {
		behindWidth = width;
		mFanView.getLayoutParams().width = width;
		mFanView.requestLayout();
		if (menuShowing) {
			setOffset(width);
		}
	}

	/**
	 * @param width the width of the shadow at the content's left edge, in pixels
	 */
	public void setShadowWidth(int width) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShadowView.getLayoutParams();
		lp.width = width;
		// The shadow lies just outside the content's left edge
		lp.leftMargin = -width;
		mShadowView.setLayoutParams(lp);
	}

	/**
	 * @param degree how much the content dims while the menu shows, from 0 (not at all) to 1 (black)
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		mTintView.setBackgroundColor(Color.argb((int) (255 * degree), 0, 0, 0));
	}

	/**
	 * @param mode 0: a swipe to the right that starts at the content's left edge opens the menu;
	 * any other value: swipes do not open it
	 */
	public void setTouchModeAbove(int mode) {
		edgeSwipe = mode == 0;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * Slides the content aside to show the menu. The new state holds at once; the animation only
	 * draws the way there.
	 */
	public void showMenu(boolean animate) {
		int from = ((RelativeLayout.LayoutParams) mAppView.getLayoutParams()).leftMargin;
		menuShowing = true;
		mFanView.setVisibility(View.VISIBLE);
		mTintView.setVisibility(fadeDegree > 0 ? View.VISIBLE : View.GONE);
		setOffset(behindWidth);
		if (animate) {
			slideFrom(from - behindWidth);
		}
	}

	/**
	 * Slides the content back over the menu. The new state holds at once; the animation only draws
	 * the way there.
	 */
	public void showContent(boolean animate) {
		int from = ((RelativeLayout.LayoutParams) mAppView.getLayoutParams()).leftMargin;
		menuShowing = false;
		mFanView.setVisibility(View.GONE);
		mTintView.setVisibility(View.GONE);
		setOffset(0);
		if (animate) {
			slideFrom(from);
		}
	}

	/**
	 * Moves the content, and its tint, by margins, as SlidingMenu does, so touches follow them;
	 * the shadow is aligned to the content's left edge in fan_view.
	 */
	private void setOffset(int x) {
		for (View v : new View[] { mAppView, mTintView }) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
			lp.leftMargin = x;
			// Mirroring the left margin keeps the content at full width while it is shifted
			lp.rightMargin = -x;
			v.setLayoutParams(lp);
		}
	}

	/**
	 * Draws the content, its tint and its shadow moving from dx pixels away to where they are now
	 */
	private void slideFrom(int dx) {
		for (View v : new View[] { mAppView, mTintView, mShadowView }) {
			Animation animation = new TranslateAnimation(dx, 0, 0, 0);
			animation.setDuration(ANIMATION_DURATION);
			animation.setInterpolator(new DecelerateInterpolator());
			v.startAnimation(animation);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipeOpensMenu(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipeOpensMenu(ev);
		// A touch down in the edge strip that no child took is kept, to follow its swipe
		return tracking;
	}

	/**
	 * Follows a touch that starts at the content's left edge, and opens the menu once it has
	 * moved to the right farther than the touch slop, and more than up or down.
	 * @return true when this touch opened the menu
	 */
	private boolean swipeOpensMenu(MotionEvent ev) {
		if (!edgeSwipe || menuShowing) {
			tracking = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			tracking = downX < edgeWidth;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				tracking = false;
				showMenu(true);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			break;
		}
		return false;
	}
}
