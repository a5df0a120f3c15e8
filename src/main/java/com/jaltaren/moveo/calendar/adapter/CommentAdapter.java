/*
 * Shows the comments for one race object. Creating the adapter attaches it to the given ListView
 * and starts an asynchronous query for "Comentario" objects whose carreraId equals the race's
 * objectId. When the query succeeds, the comments are sorted newest first by update time and
 * replace the adapter's rows, and then ListViewHack is called on the list. Each row shows the
 * username, the content and a relative age such as "5 minutes ago". refresh clears the rows and
 * runs the same query again.
 */
package com.jaltaren.moveo.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.MoveoApp;
import com.jaltaren.moveo.calendar.utils.view.ListViewHack;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends ArrayAdapter<ParseObject> {

	private final ParseObject carrera;
	
	public CommentAdapter(Context ctx, ParseObject carrera, ListView lv) {
		super(ctx, 0);
		this.carrera = carrera;
		// The adapter is attached before loading starts, so the callback's notifyDataSetChanged
		// reaches the list.
		lv.setAdapter(this);
		loadItems(lv);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ParseObject comment = getItem(position);
		ViewHolder vh;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment, null);
			vh = new ViewHolder();
			
			vh.textViewUsername = (TextView) convertView.findViewById(R.id.usernameTextView);
			vh.textViewTimestamp = (TextView) convertView.findViewById(R.id.timestampTextView);
			vh.textViewContent = (TextView) convertView.findViewById(R.id.contentTextView);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.textViewUsername.setText(comment.getString("username"));
		vh.textViewTimestamp.setText(getDateRepresentation(comment));
		vh.textViewContent.setText(comment.getString("contenido"));
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView textViewUsername, textViewTimestamp,
		textViewContent;
	}
	
	/**
	 * Buckets the age into seconds, minutes, hours or days, and integer division rounds it down.
	 * For example, 150000 ms falls between 2 and 60 minutes, giving 150000 / 60000 = "2 minutes
	 * ago". An unsaved comment with no createdAt counts as created now, so it shows "1 second
	 * ago".
	 */
	private String getDateRepresentation(ParseObject comment) {
		String result = "";
		Date d = comment.getCreatedAt();
		if (d == null) d = Calendar.getInstance().getTime();
		Calendar createdAt = Calendar.getInstance();
		createdAt.setTime(d);
		Calendar now = Calendar.getInstance();
		long difference = now.getTimeInMillis() - createdAt.getTimeInMillis();
		if (difference < 2000) result = "1 second ago";
		else if (difference < 1000 * 60) result = (difference / 1000) + " seconds ago";
		else if (difference < 1000 * 60 * 2) result = "1 minute ago";
		else if (difference < 1000 * 60 * 60) result = (difference / (1000 * 60)) + " minutes ago";
		else if (difference < 1000 * 60 * 60 * 2) result = "1 hour ago";
		else if (difference < MoveoApp.UN_DIA) result = (difference / (1000 * 60 * 60)) + " hours ago";
		else if (difference < MoveoApp.UN_DIA * 2) result = "1 day ago";
		else result = (difference / MoveoApp.UN_DIA) + " days ago";
		return result;
	}
	
	private void loadItems(final ListView lv) {
		ParseQuery query = new ParseQuery("Comentario");
		query.whereEqualTo("carreraId", carrera.getObjectId());
		query.findInBackground(new FindCallback() {

			@Override
			public void done(List<ParseObject> comments, ParseException exception) {
				// On a failed query the rows are left as they are.
				if (exception == null) {
					// Order the comments by update date, newest first
					int size = comments.size();
					// For each i, any later comment that is at least as new is swapped into slot
					// i, so slot i ends up holding the newest of the remaining comments.
					for (int i = 0; i < size; i++) {
						for (int j = i + 1; j < size; j++) {
							ParseObject o1 = comments.get(i);
							ParseObject o2 = comments.get(j);
							int result = o1.getUpdatedAt().compareTo(o2.getUpdatedAt());
							if (result <= 0) {
								Collections.swap(comments, i, j);
							}
						}
					}
					
					// The answer replaces the rows, so two loads running at once (a refresh while
					// the first load runs) do not list a comment twice.
					clear();
					for (ParseObject comment : comments) {
						add(comment);
					}
					notifyDataSetChanged();
					ListViewHack.setListViewHeightBasedOnChildren(lv);
				}
			}
			
		});
	}
	
	/**
	 * Empties the list right away, before the new answer arrives.
	 */
	public void refresh(ListView lv) {
		this.clear();
		loadItems(lv);
	}
}
