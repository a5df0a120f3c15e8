/*
 * Builds a layout from fan_view in which a main content view slides right to reveal a MenuView of
 * activity entries. showMenu toggles the menu with a FanAnimation that moves mMainView's left
 * margin between 0 and px and mFanView's between a negative offset and 0, plus an optional tint
 * fade; isClosing marks a close in progress. mMainView and mTintView are only looked up in
 * setView, so setView must run before showMenu. inflateMenu creates the menu once and pushes the
 * three colors to it on every call.
 */
package com.ui.library.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ui.library.R;

/**
 * A layout that slides its main view aside to reveal a side menu of activities.
 */
public class SlidingMenu extends RelativeLayout {
	
	private LinearLayout mFanView;
	
	private boolean fade = true;
	
	private MenuView menu;
	
	private LinearLayout mMainView;
	private View mTintView;
	
	private boolean isClosing;
	
	/**
	 * Slide distance in pixels for the main view, screen width minus 96dp by default; e.g. a
	 * 1080px-wide screen at density 3 gives 1080 - 288 = 792.
	 */
	private float px;
	
	private final int backgroundColor, selectedColor, unselectedColor;
	
	public SlidingMenu(final Context context) {
		this(context, null);
	}
	
	public SlidingMenu(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.fan_view, this, true);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		
		px = width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	            96, context.getResources().getDisplayMetrics());
		
		// The color fields below are still unassigned here and read as 0, so the menu receives the
		// configured colors only from a later inflateMenu call made by addMenuEntry or setView.
		inflateMenu();
		
		//colors
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		backgroundColor = ta.getColor(R.styleable.SlidingMenu_backgroundColor, Color.BLACK);
		selectedColor = ta.getColor(R.styleable.SlidingMenu_selectedTextColor, Color.RED);
		unselectedColor = ta.getColor(R.styleable.SlidingMenu_unselectedTextColor, Color.WHITE);
		ta.recycle();
	}
	
	/**
	 * Sets the width of the menu, as the screen width minus the given width.
	 * @param widthInDip
	 */
	public void setMenuWidth(float widthInDip) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		
		// Only px changes, and it takes effect in the next showMenu animation; e.g. a 720px screen
		// at density 2 with 60dp gives 720 - 120 = 600.
		px = width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	            widthInDip, getContext().getResources().getDisplayMetrics());
	}
	
	public void addMenuEntry(Class<? extends Activity> activityClass, String name) {
		inflateMenu();
		menu.addClass(activityClass, name);
	}
	
	public void setView(int main) {
		mMainView = (LinearLayout) findViewById(R.id.appView);
		mTintView = findViewById(R.id.tintView);
		
		if(main != -1) {
			//inflate contentView
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// With a non-null root the inflater attaches the layout and returns mMainView itself,
			// so the white background is set on the container.
			inflater.inflate(main, mMainView).setBackgroundColor(Color.WHITE);
		}
		inflateMenu();
	}
	
	private void inflateMenu() {
		if(menu == null) {		
			mFanView = (LinearLayout) findViewById(R.id.fanView);
			
			View v = LayoutInflater.from(getContext()).inflate(R.layout.sidemenu, mFanView);
		
			menu = (MenuView) v.findViewById(R.id.listViewMenu);
		}
		
		menu.setColors( backgroundColor, selectedColor, unselectedColor );
	}

	public boolean isOpen() {
		try { 
			// A menu whose close animation is still running counts as closed; any exception yields
			// false.
			return mFanView.getVisibility() == View.VISIBLE && !isClosing ? true : false; 
		} catch (Exception e) {
		}
		return false;
	}
	
	public void setFadeOnMenuToggle( boolean fade ) {
		this.fade = fade;
	}
	
	/**
	 * Shows or hides the drop shadow on the edge of the sliding menu
	 * @param include - if true will show the drop shadow.
	 */
	public void setIncludeDropshadow(boolean include) {
		if( include ) {
			findViewById( R.id.dropshadow ).setVisibility( View.VISIBLE );
		} else {
			findViewById( R.id.dropshadow ).setVisibility( View.GONE );
		}
	}

	/**
	 * Shows the sliding menu, or hides it if it is open
	 */
	public void showMenu(int animDur) {
		
		// While isClosing is true this check fails, so a call during a close falls to the show
		// branch and slides the menu open again.
		if(mFanView.getVisibility() != View.GONE && !isClosing) {
			//hide menu
			
			if(!isClosing && isOpen()) {
				FanAnimation animation = new FanAnimation(px, 0, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						-20, getResources().getDisplayMetrics()), animDur);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Fan view and tint stay visible until the slide finishes; clearing
						// isClosing here lets the next call take the close branch again.
						mFanView.setVisibility(View.GONE);
						mTintView.setVisibility(View.GONE);
						isClosing = false;
					}
				});
				
				if(fade) {
					// The tint fades to 0.8 alpha over a fixed 750ms, independent of animDur.
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 0.8f);
					alphaAnimation.setDuration(750);
					alphaAnimation.setFillAfter(true);
					mTintView.startAnimation(alphaAnimation);
				} else {
					mTintView.setVisibility(View.GONE);
				}
				
				mMainView.startAnimation(animation);
				isClosing = true;
			}
		} else {
			//show menu
			mFanView.setVisibility(View.VISIBLE);
			mTintView.setVisibility(View.VISIBLE);
			
			FanAnimation animation = new FanAnimation(0, px, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					-20, getResources().getDisplayMetrics()), 0, animDur);
			animation.setFillAfter(true);
			
			if(fade) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.f);
				// 0 * animDur is always 0, so the tint jumps straight to alpha 0 and fillAfter
				// holds it there while the menu is open.
				alphaAnimation.setDuration(0*animDur);
				alphaAnimation.setFillAfter(true);
				mTintView.startAnimation(alphaAnimation);
			} else {
				mTintView.setVisibility(View.GONE);
			}
			
			mMainView.startAnimation(animation);
			isClosing = false;
		}
	}
	
	private class FanAnimation extends Animation {
		private final RelativeLayout.LayoutParams mainLayoutParams;
		private final float mainStartX;
		private final float fanStartX;
		private final RelativeLayout.LayoutParams fanLayoutParams;
		private final float mainEndX;
		private final float fanEndX;

		/**
		 * Reads both views' layout params at construction, so mMainView must already be set by
		 * setView; duration is in milliseconds.
		 */
		public FanAnimation(float fromX, float toX, float fanFromX, float fanToX, int duration) {
			setDuration(duration);

			mainEndX = toX;
			mainStartX = fromX;
			mainLayoutParams = (RelativeLayout.LayoutParams) mMainView.getLayoutParams();

			fanStartX = fanFromX;
			fanEndX = fanToX;
			fanLayoutParams = (RelativeLayout.LayoutParams) mFanView.getLayoutParams();
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Notice this is quintic ease-out
			super.applyTransformation(interpolatedTime, t);
			// Quintic ease-out: f(t) = (t-1)^5 + 1 gives f(0)=0, f(1)=1 and f(0.5)=0.96875, so
			// with px = 600 an opening slide is already at 581 halfway through.
			mainLayoutParams.leftMargin = (int) (mainStartX + ((mainEndX - mainStartX) * (
					Math.pow((interpolatedTime-1), 5) + 1)));
			
			fanLayoutParams.leftMargin = (int) (fanStartX + ((fanEndX - fanStartX) * (
					Math.pow((interpolatedTime-1), 5) + 1)));

			// Mirroring the left margin keeps the main view's width unchanged while it shifts
			// right.
			mainLayoutParams.rightMargin = -mainLayoutParams.leftMargin;
			// Force the views to redetermine their layout with the new margins
			SlidingMenu.this.mMainView.requestLayout();
			SlidingMenu.this.mMainView.invalidate();
			
			SlidingMenu.this.mFanView.requestLayout();
			SlidingMenu.this.mMainView.invalidate();
		}
		
	}
}
