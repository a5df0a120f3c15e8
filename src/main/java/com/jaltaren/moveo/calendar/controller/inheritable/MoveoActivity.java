/*
 * Base activity for the app's screens: it finds the layout's own ActionBar view lazily, and on the
 * first resume that finds one it either builds a sliding side menu that starts the main screens or
 * adds a back button that closes the activity. Subclasses give their title through
 * returnActivityTitle and use the helpers to add actions, toggle the progress bar, show toasts and
 * turn Parse error codes into messages. onResume and finish() both close an open side menu, so the
 * activity never comes back or leaves with the menu showing.
 */
package com.jaltaren.moveo.calendar.controller.inheritable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.ActivityActivity;
import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;
import com.jaltaren.moveo.calendar.controller.ExploreActivity;
import com.jaltaren.moveo.calendar.controller.event.NewEventActivity;
import com.jaltaren.moveo.calendar.controller.misc.AboutMoveoActivity;
import com.jaltaren.moveo.calendar.controller.user.ProfileActivity;
import com.jaltaren.moveo.calendar.controller.user.SettingsActivity;
import com.parse.ParseException;
import com.ui.library.actionbar.ActionBar;
import com.ui.library.slidingmenu2.SlidingMenu2;

public abstract class MoveoActivity extends FragmentActivity 
{	
	/**
	 * The action bar handler object
	 */
	protected ActionBar ab;
	/**
	 * The thing which handles all the sliding magic
	 */
	private SlidingMenu2 sm2;
	/**
	 * True once a resume has added the side menu or the back button
	 */
	private boolean barSet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so subclasses
		// must call super.onCreate before their own setContentView; the platform title bar is
		// removed and only the layout's ActionBar view carries a title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A menu left open when the activity was paused is closed here, so the screen returns
		// showing its content.
		if( sm2 != null )
		{
			if( sm2.isMenuShowing() )
				switchViews();
		}
		// If the layout has no bar, barSet stays false and setup is tried again on the next
		// resume; once it is true, the menu or back button is never added a second time.
		if( !barSet && shouldDoThingsOnActionBar() )
		{
			barSet = true;
			// When the bar already has a back action, a side menu is built in its place. Otherwise
			// a back button that calls finish() is added. This runs on the first resume only.
			if( ab.hasBackAction() )
			{
				sm2 = new SlidingMenu2(this, 0);
				sm2.setTouchModeAbove(0);
				sm2.setFadeDegree(0.35f);
				sm2.setShadowWidth(16);
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				// Screen width minus 96dp in pixels, e.g. a 480px-wide screen at density 1.5 gives
				// 480 - 144 = 336px.
				sm2.setBehindWidth((int) (width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
				sm2.setMenu(R.layout.layout_menu);
				ListView lv = (ListView)findViewById(R.id.listViewSideMenu);
				SideMenuAdapter adapter = new SideMenuAdapter(this);
				lv.setAdapter(adapter);
				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i;
						// Positions follow the order of the SideMenuAdapter rows: 1 to 6 open
						// Calendar/Agenda through About, while row 0 ("Activity") and any other
						// position fall to the default and open ActivityActivity.
						switch( position )
						{
						case 1:
							i = new Intent(MoveoActivity.this, CalendarAgendaTabActivity.class);
							break;
						case 2:
							i = new Intent(MoveoActivity.this, ExploreActivity.class);
							break;
						case 3:
							i = new Intent(MoveoActivity.this, NewEventActivity.class);
							break;
						case 4:
							i = new Intent(MoveoActivity.this, ProfileActivity.class);
							break;
						case 5:
							i = new Intent(MoveoActivity.this, SettingsActivity.class);
							break;
						case 6:
							i = new Intent(MoveoActivity.this, AboutMoveoActivity.class);
							break;
						default:
							i = new Intent(MoveoActivity.this, ActivityActivity.class);
							break;
						}
						// Marks the started activity as opened from the menu, so its own finish()
						// plays the transition chosen there.
						i.putExtra("fromMenu", true);
						startActivity(i);
					}
				};
				lv.setOnItemClickListener(listener);
			}
			else
				//We create the back button
				addBackAction(R.drawable.back, new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		}
	}
	/**
	 * Toggles the side menu: an open menu is closed to show the content, a closed one is opened;
	 * on screens without a side menu it does nothing.
	 */
	public void switchViews()
	{
		if( sm2 != null )
		{
			if( sm2.isMenuShowing() )
				sm2.showContent(true);
			else
				sm2.showMenu(true);
		}
	}
	@Override
	public void finish() {
		if( sm2 != null )
		{
			// While the menu is open, finish() only closes it and the activity stays, so a back
			// press or a caller's finish() first dismisses the menu.
			if( sm2.isMenuShowing() )
				switchViews();
			else
			{
				super.finish();
				// overridePendingTransition has to follow super.finish() to apply to this exit; it
				// is used only for activities with a side menu that were started from a menu row,
				// recognised by the fromMenu extra.
				if( getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromMenu") )
					overridePendingTransition(android.R.anim.fade_in, R.anim.slide_in_from_left);
			}
		}
		else
			super.finish();
	}
	/**
	 * The activity should return his title here
	 * @return his title, wherever it is
	 */
	public abstract  String returnActivityTitle();
	/**
	 * Sets the title as in returnActivityTitle()
	 */
	protected void  setActivityTitle()
	{
		// With no ActionBar view in the layout, the title goes to the window through
		// super.setTitle instead.
		if( shouldDoThingsOnActionBar() )
			ab.setTitle(returnActivityTitle());
		else
			super.setTitle(returnActivityTitle());
	}
	/**
	 * Adds a icon in the action bar under the firstly given id and with the given call
	 * @param drawableId 			the icon 
	 * @param listener 				the callback for when the icon is clicked
	 */
	public void addNewAction(int drawableId, View.OnClickListener listener)
	{
		// Like showProgressBar and addBackAction, this does nothing when the layout has no
		// ActionBar view, so callers need no check of their own.
		if( shouldDoThingsOnActionBar() )
			ab.addAction(drawableId, listener);
	}
	/**
	 * Sets or hides the progress bar in the given activity
	 * @param show 	Whether the progress bar should or should not appear
	 */
	public void showProgressBar(boolean show)
	{
		if( shouldDoThingsOnActionBar() )
			ab.showProgressBar(show);
	}
	/**
	 * Sets the back button icon
	 * @param drawableId	the icon id
	 * @param listener		the callback when the button is clicked
	 */
	public void addBackAction(int drawableId, View.OnClickListener listener)
	{
		if( shouldDoThingsOnActionBar() )
			ab.addBackAction(drawableId, listener);
	}
	/**
	 * Returns true if the activity has an action bar. The action bar is looked up only while it hasn't been found yet.
	 * @return if it's okay
	 */
	private boolean shouldDoThingsOnActionBar()
	{
		// A found bar is kept in ab, but a null result is not, so calls made before setContentView
		// return false and a later call looks again.
		if( ab == null )
			ab = getMyActionBar();
		return ab != null;
	}
	/**
	 * @return The used action bar in the activity
	 */
	public ActionBar getMyActionBar()
	{
		// Only a view with the id actionBar1 in the current content is found; the cast fails if
		// that id belongs to a view of another type.
		return (ActionBar) findViewById(R.id.actionBar1);
	}
	public void inform(String string) 
	{
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	public void handleException(ParseException e)
	{
		// Each listed Parse error code is shown as its localized string in a short toast; a code
		// with no case here shows nothing.
		switch( e.getCode() )
		{
		case ParseException.ACCOUNT_ALREADY_LINKED:
			inform(getString(R.string.error_account_already_linked));
			break;
		case ParseException.CACHE_MISS:
			inform(getString(R.string.error_cache_miss));
			break;
		case ParseException.CONNECTION_FAILED:
			inform(getString(R.string.error_connection_failed));
			break;
		case ParseException.DUPLICATE_VALUE:
			inform(getString(R.string.error_duplicate_value));
			break;
		case ParseException.EMAIL_MISSING:
			inform(getString(R.string.error_email_missing));
			break;
		case ParseException.EMAIL_NOT_FOUND:
			inform(getString(R.string.error_email_not_found));
			break;
		case ParseException.EMAIL_TAKEN:
			inform(getString(R.string.error_email_taken));
			break;
		case ParseException.INCORRECT_TYPE:
			inform(getString(R.string.error_incorrect_type));
			break;
		case ParseException.INTERNAL_SERVER_ERROR:
			inform(getString(R.string.error_internal_server_error));
			break;
		case ParseException.INVALID_ACL:
			inform(getString(R.string.error_invalid_acl));
			break;
		case ParseException.INVALID_CHANNEL_NAME:
			inform(getString(R.string.error_invalid_channel_name));
			break;
		case ParseException.INVALID_CLASS_NAME:
			inform(getString(R.string.error_invalid_class_name));
			break;
		case ParseException.INVALID_EMAIL_ADDRESS:
			inform(getString(R.string.error_invalid_email_address));
			break;
		case ParseException.INVALID_FILE_NAME:
			inform(getString(R.string.error_invalid_file_name));
			break;
		case ParseException.INVALID_JSON:
			inform(getString(R.string.error_invalid_json));
			break;
		case ParseException.INVALID_KEY_NAME:
			inform(getString(R.string.error_invalid_key_name));
			break;
		case ParseException.INVALID_LINKED_SESSION:
			inform(getString(R.string.error_invalid_linked_session));
			break;
		case ParseException.INVALID_NESTED_KEY:
			inform(getString(R.string.error_invalid_nested_key));
			break;
		case ParseException.INVALID_POINTER:
			inform(getString(R.string.error_invalid_pointer));
			break;
		case ParseException.INVALID_QUERY:
			inform(getString(R.string.error_invalid_query));
			break;
		case ParseException.INVALID_ROLE_NAME:
			inform(getString(R.string.error_invalid_role_name));
			break;
		case ParseException.LINKED_ID_MISSING:
			inform(getString(R.string.error_linked_id_missing));
			break;
		case ParseException.MISSING_OBJECT_ID:
			inform(getString(R.string.error_missing_object_id));
			break;
		case ParseException.MUST_CREATE_USER_THROUGH_SIGNUP:
			inform(getString(R.string.error_must_create_user_through_signup));
			break;
		case ParseException.NOT_INITIALIZED:
			inform(getString(R.string.error_not_initialized));
			break;
		case ParseException.OBJECT_NOT_FOUND:
			inform(getString(R.string.error_object_not_found));
			break;
		case ParseException.OBJECT_TOO_LARGE:
			inform(getString(R.string.error_object_too_large));
			break;
		case ParseException.OPERATION_FORBIDDEN:
			inform(getString(R.string.error_operation_forbidden));
			break;
		case ParseException.PASSWORD_MISSING:
			inform(getString(R.string.error_password_missing));
			break;
		case ParseException.PUSH_MISCONFIGURED:
			inform(getString(R.string.error_push_misconfigured));
			break;
		case ParseException.SCRIPT_ERROR:
			inform(getString(R.string.error_script_error));
			break;
		case ParseException.SESSION_MISSING:
			inform(getString(R.string.error_session_missing));
			break;
		case ParseException.TIMEOUT:
			inform(getString(R.string.error_timeout));
			break;
		case ParseException.UNSUPPORTED_SERVICE:
			inform(getString(R.string.error_unsupported_service));
			break;
		case ParseException.USERNAME_MISSING:
			inform(getString(R.string.error_username_missing));
			break;
		case ParseException.USERNAME_TAKEN:
			inform(getString(R.string.error_username_taken));
			break;
		case ParseException.VALIDATION_ERROR:
			inform(getString(R.string.error_validation_error));
			break;
		case ParseException.OTHER_CAUSE:
			inform(getString(R.string.error_other_cause));
			break;
		case ParseException.COMMAND_UNAVAILABLE:
			inform(getString(R.string.error_command_unavailable));
			break;
		case ParseException.EXCEEDED_QUOTA:
			inform(getString(R.string.error_exceeded_quota));
			break;
		}
	}
	/**
	 * The row order must match the position switch in the item click listener set up in onResume.
	 * The resource id 0 passed to super is never used, because getView inflates item_side_menu
	 * itself.
	 */
	private class SideMenuAdapter extends ArrayAdapter<String>
	{
		public SideMenuAdapter(Context context) {
			super(context, 0);
			String[] items = new String[]{"Activity", "Calendar / Agenda", "Explore / Search", "New Event", "Profile", "Settings", "About Moveo"};
			for( String string: items )
				add(string);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated and its views are cached in a ViewHolder kept as the tag; a
			// recycled row reuses that holder instead of searching its views again.
			if( convertView == null )
			{
				convertView = View.inflate(getContext(), R.layout.item_side_menu, null);
				vh = new ViewHolder();
				vh.tv = (TextView) convertView.findViewById(R.id.textView1);
				vh.separator = convertView.findViewById(R.id.separator); 
				convertView.setTag(vh);
			}
			else
				vh = (ViewHolder) convertView.getTag();
			// Visibility is set in both branches because a recycled row keeps whatever its last
			// position left; only the first row shows its separator.
			if( position == 0 )
				vh.separator.setVisibility(View.VISIBLE);
			else
				vh.separator.setVisibility(View.GONE);
			vh.tv.setText(getItem(position));
			return convertView;
		}
		private class ViewHolder
		{
			public TextView tv;
			public View separator;
		}
	}
}
