package com.jaltaren.moveo.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.utils.images.IconHandler;

import java.util.ArrayList;

/**
 * The disciplines column of the explore screen: one row per discipline name, showing the name
 * under its icon. The selected row gets the pressed icon and its own background.
 */
public class DisciplinaAdapter extends ArrayAdapter<String> {

	/**
	 * Position of the selected row. It starts at 0, the first discipline.
	 */
	private int selectedIndex = 0;

	public DisciplinaAdapter(Context context, ArrayList<String> names) {
		super(context, 0, names);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_little_textview, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		String name = getItem(position);
		boolean selected = position == selectedIndex;

		tv.setText(name);
		tv.setCompoundDrawablesWithIntrinsicBounds(null,
				IconHandler.getDisciplineIcon(getContext(), name, selected), null, null);
		convertView.setBackgroundResource(selected ? R.drawable.background_disciplina_selected
				: R.drawable.background_disciplina_not_selected);

		return convertView;
	}

	/**
	 * Selects the row at index and redraws the list.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
