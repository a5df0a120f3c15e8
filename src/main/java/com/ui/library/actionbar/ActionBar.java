package com.ui.library.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.library.R;

/**
 * This Class represents an ActionBar. This one allows to define one back/launch
 * action button, and two actions buttons.
 * <p>
 * In addition to give action buttons, this class allows the user to show an
 * indeterminate progress bar (no percentage).
 * <p>
 * This class parses a gradient begin and end color, used as background, and a
 * text color, from the xml.
 * You can also set colors for when an action is clicked, and for the separator.
 */
public class ActionBar extends LinearLayout {
	
	//background colors for overriding parent background, default to black
	private int firstColor = Color.BLACK;
	/**
	 * Both gradient ends default to black, so the gradient is a flat fill until the attributes
	 * override one end.
	 */
	private int secondColor = Color.BLACK;
	
	//the color of the pressed action buttons, grayish
	private int onClickColor = 0xff999999;
	
	//text color, white color as default
	private int textViewColor = Color.WHITE;
	
	//holds the separator color
	private int separatorColor = Color.BLACK;
	
	private ImageButton action2, action3, actionBack;
	private ActionItem ai1, ai2;
	
	private ProgressBar pb;
	
	private TextView tv;
	
	private View separator;
	
	private final boolean showSeparator;
	
	private final boolean centerTextView;
	
	/**
	 * Boolean that indicates if an actionBack has been set or not
	 */
	private boolean actionBackHasBeenSetted = false;
	
	/**
	 * Creates a new ActionBar with the default colors and options
	 * @param ctx the Context
	 */
	public ActionBar(Context ctx) {
		this(ctx, null);
	}
	
	/**
	 * Creates a new ActionBar, reading its colors and options from
	 * the given attributes
	 * @param ctx the Context
	 * @param attrs the AttributeSet
	 */
	@SuppressWarnings("deprecation")
	public ActionBar(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		
		//the object containing all the styled attributes from our library
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ActionBar);
		
		//get all the attributes set by the developer.
		firstColor = ta.getColor(R.styleable.ActionBar_backgroundGradientFirstColor, firstColor);
		secondColor = ta.getColor(R.styleable.ActionBar_backgroundGradientSecondColor, secondColor);
		textViewColor = ta.getColor(R.styleable.ActionBar_titleColor, textViewColor);
		onClickColor = ta.getColor(R.styleable.ActionBar_backgroundClickedColor, onClickColor);
		separatorColor = ta.getColor(R.styleable.ActionBar_separatorColor, separatorColor);
		
		//if content is centered or not
		centerTextView = ta.getBoolean(R.styleable.ActionBar_centerTextView, false);
		
		//if we show the separator or not
		showSeparator = ta.getBoolean(R.styleable.ActionBar_showSeparator, false);
		
		// The TypedArray is returned to the pool here and must not be read afterwards.
		ta.recycle();
		
		//initializes the layout by inflating the base xml
		initLayout();
		
		//initializes different properties such as gradient, selector drawables and background drawables 
		initProperties();
	}
	
	/**
	 * Creates a new Gradient Drawable using the given properties
	 * @return a new top to bottom GradientDrawable going from the
	 * first to the second color
	 */
	private GradientDrawable getNewGD() {
		// A new instance on every call, so no two views share one drawable's bounds and state.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { firstColor, secondColor });
	}
	
	/**
	 * Returns a new StateListDrawable with a ColorDrawable for 
	 * when the view is pressed, and a GradientDrawable for 
	 * all the other states
	 * @return a new StateListDrawable with 2 different drawables.
	 */
	private StateListDrawable getNewSLD() {
		StateListDrawable sld = new StateListDrawable();
		
		// StateListDrawable uses the first state set that matches. The pressed entry must be added
		// before WILD_CARD, which matches every state; otherwise the pressed color never shows.
		sld.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(onClickColor));
		
		sld.addState(StateSet.WILD_CARD, getNewGD());
		
		return sld;
	}
	
	/**
	 * Simple function that takes care of inflating the base xml for this
	 * ActionBar object and finding its views by their ids.
	 * It hides the progress bar and, outside of edit mode, hides
	 * every action button.
	 */
	private void initLayout() {
		inflate(getContext(), R.layout.ui_actionbar, this);
		
		tv = (TextView) findViewById(R.id.tvTitle);
		
		pb = (ProgressBar) findViewById(R.id.actionButton1);
		
		action2 = (ImageButton) findViewById(R.id.actionButton2);
		
		action3 = (ImageButton) findViewById(R.id.actionButton3);
		
		actionBack = (ImageButton) findViewById(R.id.actionButtonBack);
		
		separator = findViewById(R.id.separator);
		
		// The progress bar stays hidden until the caller asks for it.
		showProgressBar(false);
		
		// In the layout editor the buttons stay visible so the preview shows every slot.
		if (!isInEditMode()) {
			actionBack.setVisibility(GONE);
			action2.setVisibility(GONE);
			action3.setVisibility(GONE);
		}
	}
	
	/**
	 * Initializes properties for background color, or drawable for everything
	 * else but this ActionBar itself (actionButtons and textview,
	 * with StateListDrawables and gradient drawables).
	 */
	@SuppressWarnings("deprecation")
	private void initProperties() {
		// Edit mode skips all styling, so the preview shows the xml defaults.
		if (!isInEditMode()) {
			
			tv.setTextColor(textViewColor);
			
			// Each button gets its own StateListDrawable from a separate getNewSLD call.
			actionBack.setBackgroundDrawable(getNewSLD());
			
			action2.setBackgroundDrawable(getNewSLD());
			action3.setBackgroundDrawable(getNewSLD());
			tv.setBackgroundDrawable(getNewGD());
			pb.setBackgroundDrawable(getNewGD());
			
			if (showSeparator) {
				separator.setBackgroundColor(separatorColor);
				separator.setVisibility(View.VISIBLE);
			}
			else {
				separator.setVisibility(View.GONE);
			}
			
			if (centerTextView) {
				tv.setGravity(Gravity.CENTER);
			}
		}
	}
	
	/**
	 * Simply add an Image and an action to perform onClick.
	 * When two actions are already set, the oldest one is dropped.
	 * @param drawableID, the id of one of your drawable
	 * @param ocl the onClickListener, executed onClick
	 */
	public void addAction(int drawableID, OnClickListener ocl) {
		
		// The two slots act as a queue of length two. After adding A, then B, then C, action2
		// shows B, action3 shows C, and A is dropped.
		ActionItem action = new ActionItem(drawableID, ocl);
		
		if (ai2 == null) {
			if (ai1 == null) {
				ai1 = action;
			} else {
				ai2 = action;
			}
		} else{
			ai1 = ai2;
			ai2 = action;
		}
		
		// Both buttons are reassigned on every call, because a shift moves the older item into
		// action2.
		assignActionToButton(ai1, action2);
		
		if (ai2 != null) {
			assignActionToButton(ai2, action3);
		}
	}
	
	/**
	 * Simply adds the back button in the left side of the ActionBar.
	 * The ImageButton inside the action bar is enabled
	 * @param drawableId the Res for the image button to be properly set
	 * @param ocl the OnClickListener where the implementation to be 
	 * set to go back
	 */
	public void addBackAction(int drawableId, OnClickListener ocl) {
		ActionItem action = new ActionItem(drawableId, ocl);
		assignActionToButton(action, actionBack);
		actionBackHasBeenSetted = true;
	}
	
	/**
	 * Simply set the image for the given view, set the onclicklistener,
	 * and set the view visibility to visible
	 * @param ai the ActionItem, holding an onclicklistener field
	 * @param ib the view to be initialized with the icon drawable
	 */
	private void assignActionToButton(ActionItem ai, View ib) {
		// Views that are not ImageButtons only get the listener and become visible; no icon is
		// set.
		if(ib instanceof ImageButton) {
			ImageButton is = (ImageButton) ib;
			is.setImageDrawable(getDrawable(ai));
		}
		ib.setOnClickListener(ai.getOnClickListener());
		ib.setVisibility(VISIBLE);
	}
	
	/**
	 * @param visibility true when you want the ProgressBar to
	 * be shown, false when you want to hide it
	 */
	public void showProgressBar(boolean visibility) {
		// pb is null if the inflated layout has no view with that id.
		if (pb != null) {
			if (visibility)
				pb.setVisibility(View.VISIBLE);
			else
				pb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Use it to set a text in the textview
	 * @param title a CharSequence (but pass a String please) to set on
	 * the center textview
	 */
	public void setTitle(CharSequence title) {
		if (tv != null)
			tv.setText(title);
	}
	
	/**
	 * Obtains the drawable from the given resource ID
	 * @param item the ActionItem that holds the icon picture 
	 * resource
	 * @return the drawable, not null
	 */
	private Drawable getDrawable(ActionItem item) {
		Resources res = getContext().getResources();
		// Throws Resources.NotFoundException rather than returning null when the id is not a
		// drawable resource.
		return res.getDrawable(item.getImageDrawable());
	}

	/**
	 * Please call this function to redraw ONLY the textview
	 * in the middle of the screen
	 */
	public void resetTextView() {
		// Hiding and then showing the title forces it to be laid out and drawn again without
		// touching the buttons.
		tv.setVisibility(View.GONE);
		tv.invalidate();
		tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Enables -finally - to know if we need to delete the back action
	 * or not
	 * @return true if an actionBack has been setted, false otherwise
	 */
	public boolean hasBackAction() {
		// Stays true once addBackAction has run; no method here resets it.
		return actionBackHasBeenSetted;
	}
}
