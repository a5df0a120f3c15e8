package com.ui.library.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * This ActionItem class represents an Action Item for the ActionBar, or any 
 * ActionBar inheriting classes.
 * It contains an String to give inner names to actions, because an image could be not obvious 
 * or could be not understandable at first sight.
 * It also contains an image resource for the visual representation of the operation.
 */
final class ActionItem {
	
	//this field holds the content of the button
	private int imageDrawable;
	
	//optional name of the action
	private String name;
	
	//the onclicklistener for the item
	private final View.OnClickListener ocl;
	
	/**
	 * Constructs an ActionItem from an image and an onClickListener
	 * @param drawableID the id of the image drawable
	 * @param ocl the onClickListener for the item
	 */
	public ActionItem(int drawableID, View.OnClickListener ocl) {
		// name stays null with this constructor, so getName returns null.
		imageDrawable = drawableID;
		this.ocl = ocl;
	}
	
	/**
	 * imageDrawable stays 0 with this constructor, and 0 is not a valid resource id for
	 * getDrawable.
	 */
	public ActionItem(String text, View.OnClickListener ocl) {
		name = text;
		this.ocl = ocl;
	}
	
	/**
	 * @return the onClickListener for the current ActionItem
	 */
	public View.OnClickListener getOnClickListener() {
		return ocl;
	}
	
	/**
	 * @return the image for this ActionItem
	 */
	public int getImageDrawable() {
		return imageDrawable;
	}
	
	public Drawable getDrawable(Context ctx) {
		return ctx.getResources().getDrawable(imageDrawable);
	}
	
	/**
	 * @return true if the current ActionItem has no onClickListener,
	 * false otherwise
	 */
	public boolean isEmpty() {
		// Only the listener is checked; an item with an image or a name but no listener still
		// counts as empty.
		return(ocl == null);
	}
	
	/**
	 * @return the CharSequence for the text in the current action item
	 */
	public CharSequence getName() {
		return name;
	}
	
}
