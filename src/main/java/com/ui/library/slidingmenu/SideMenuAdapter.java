/*
 * Turns a list of ClassStruct entries into menu rows and supplies the click listener that opens
 * them. Each row shows the entry's nombre and uses selectedColor when the entry's class equals the
 * runtime class of the adapter's context, otherwise unselectedColor. The click listener casts that
 * context to Activity, so the adapter needs an Activity context.
 */
package com.ui.library.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ui.library.R;

final class SideMenuAdapter extends ArrayAdapter<ClassStruct> {
	
	int selectedColor = Color.BLACK, unselectedColor = Color.BLACK;
	
	public SideMenuAdapter(Context ctx) {
		super(ctx, 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		// New rows are inflated once and carry a ViewHolder tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			vh = new ViewHolder();
			
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, null);
			
			vh.tv = (TextView) convertView.findViewById(R.id.textView1);
			
			convertView.setTag(vh);
			
			vh.topper = convertView.findViewById(R.id.topper);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tv.setText(getName(position));
		
		if(getItem(position).clase.equals(getContext().getClass())) {
			vh.tv.setTextColor(selectedColor);
		} else {
			vh.tv.setTextColor(unselectedColor);
		}
		
		// Only the first row shows the topper view; a recycled row has it reset on every bind.
		vh.topper.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv;
		private View topper;
	}
	
	private String getName(int position) {
		return getItem(position).nombre;
	}

	public void addClass(Class<? extends Activity> activityClass, String name) {
		super.add(new ClassStruct(activityClass, name));
	}

	/**
	 * @return a listener that starts the activity of the clicked entry
	 */
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//getItem
				Intent intent = new Intent(getContext(), getItem(position).clase);
				intent.putExtra("fromMenu", true);
				
				//only start the activity if it isn't the current one
				if(!getContext().getClass().equals(getItem(position).clase)) {
					getContext().startActivity(intent);
					Activity act = (Activity) getContext();
					act.overridePendingTransition(R.anim.slide_in_from_right, android.R.anim.fade_out);
				}
			}
		};
	}

	public void setColors(int selected, int unselected) {
		selectedColor = selected;
		unselectedColor = unselected;
		
		notifyDataSetChanged();
	}
}
