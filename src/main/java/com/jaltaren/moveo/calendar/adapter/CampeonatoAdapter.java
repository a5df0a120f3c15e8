/*
 * Builds one flat list in which each championship header row is followed by its race rows, and
 * lets the user follow or unfollow either kind through SubscriptionHandler. setContent fills the
 * list, and getView binds the rows, inflating a separate layout for each kind. Following or
 * unfollowing a championship also cascades to the race rows directly below it. The checking flag
 * is shared between getView and the toggle's click listener, so clicks are ignored while a row is
 * being bound or a click is still being handled. Tapping the row body is forwarded as an item
 * click to the list in ExploreActivity.
 */
package com.jaltaren.moveo.calendar.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.ExploreActivity;
import com.jaltaren.moveo.calendar.utils.images.IconHandler;
import com.jaltaren.moveo.calendar.utils.parse.SubscriptionHandler;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CampeonatoAdapter extends ArrayAdapter<ParseObject> {

	/**
	 * Formatters for the day-of-month and the short month name of a race's fechaInicio. English is
	 * fixed so month names do not vary with the device locale.
	 */
	private final SimpleDateFormat dia = new SimpleDateFormat("dd", Locale.ENGLISH);
	private final SimpleDateFormat mes = new SimpleDateFormat("MMM", Locale.ENGLISH);
	/**
	 * The toggle's click listener does nothing while this is true.
	 */
	private boolean checking = true;
	
	public CampeonatoAdapter(Context context) {
		super(context, 0);
	}

	/**
	 * Rows are appended to whatever the adapter already holds.
	 */
	public void setContent(List<ParseObject> campeonatos, List<ParseObject> carreras){
		// The discipline is taken from the first race; with no races the list stays empty. Only
		// championships of that discipline are kept.
		if (carreras.isEmpty())
			return;
		final String id = carreras.get(0).getString("disciplinaId");
		ArrayList<ParseObject> champs = new ArrayList<ParseObject>();
		for (ParseObject camp : campeonatos){
			if (camp.getString("disciplinaId").equals(id))
				champs.add(camp);
		}
		
		// Ascending by ordenCampeonatos. For example, orders 3, 1, 2 come out as 1, 2, 3.
		Collections.sort(champs, new Comparator<ParseObject>() {
			@Override
			public int compare(ParseObject lhs, ParseObject rhs) {
				int x = lhs.getInt("ordenCampeonatos");
				int y = rhs.getInt("ordenCampeonatos");
				return x > y ? 1 : (x == y ? 0 : -1);
			}
		});
		// Each championship is added first, then every race whose campeonatoId equals its
		// objectId. If no race matched, the header is taken back out.
		for (ParseObject camp: champs){
			add(camp);
			boolean anyRacesAdded = false;
			for (ParseObject carrera: carreras){
				if (carrera.getString("campeonatoId").equals(camp.getObjectId())){
					add(carrera);
					anyRacesAdded = true;
				}
			}
			if (!anyRacesAdded) remove(camp);
		}
		// Drop a trailing championship that has no races after it
		try{
			// If every championship was dropped, the adapter is empty and getItem(-1) throws. The
			// catch only logs that case.
			if (getItem(getCount()-1).getClassName().equals("Campeonato"))
				remove(getItem(getCount()-1));
		}catch(Exception e){
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the toggle from the current subscription state, then adds or removes the object in the
	 * handler so that it matches the toggle.
	 */
	private void checkCheckBox(final ParseObject obj, ToggleButton cb){
		if (SubscriptionHandler.isSubscribed(obj)) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		if (cb.isChecked())
			SubscriptionHandler.addIfNotAlreadyAdded(obj);
		else
			SubscriptionHandler.removeIfExisting(obj);
	}
	
	/**
	 * Copies the rows, clears the adapter and adds them back, so every visible row is bound again
	 * and its toggle reflects the latest subscription state.
	 */
	public void refresh() {
		ArrayList<ParseObject> allObjects = new ArrayList<ParseObject>();
		for (int i = 0; i < getCount(); i++) {
			allObjects.add(getItem(i));
		}
		clear();
		notifyDataSetChanged();
		for (int i = 0; i < allObjects.size(); i++)
			add(allObjects.get(i));
		notifyDataSetChanged();
	}
	
	/**
	 * Removes every row, headers and races alike, from the subscriptions, then redraws. Nothing is
	 * saved here.
	 */
	public void unfollowAll() {
		for (int i = 0; i < getCount(); i++) {
			ParseObject item = getItem(i);
			SubscriptionHandler.removeIfExisting(item);
		}
		refresh();
	}
	
	public void followAll() {
		for (int i = 0; i < getCount(); i++) {
			ParseObject item = getItem(i);
			SubscriptionHandler.addIfNotAlreadyAdded(item);
		}
		refresh();
	}
	
	private class ViewHolder {
		private ToggleButton follow;
		private TextView tvNombre, tvPais, tvDia, tvMes;
	}
	
	private class ViewHolderChampionship extends ViewHolder {
		
	}
	
	/**
	 * A recycled view may belong to the other row kind. The checks below inflate a new view
	 * whenever the holder type does not match the object's class.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		checking = true;
		ViewHolder vh;
		
		final ParseObject obj = getItem(position);
		if (convertView == null) {
			// Only "Carrera" gets the race layout here. Any other class name gets the championship
			// holder.
			if(obj.getClassName().equals("Carrera")){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_default_filterview, null);
				vh.tvNombre = (TextView) convertView.findViewById(R.id.textView1);
				vh.tvNombre.setTextColor(getContext().getResources().getColor(R.color.white));
				vh.follow = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
				vh.tvPais = (TextView) convertView.findViewById(R.id.textViewPais);
				vh.tvDia = (TextView) convertView.findViewById(R.id.textViewDia);
				vh.tvMes = (TextView) convertView.findViewById(R.id.textViewMes);
			}else{
				vh = new ViewHolderChampionship();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_championship_filterview, null);
				vh.tvNombre = (TextView) convertView.findViewById(R.id.textView1);
				vh.follow = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
			}
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The checks from here on branch on "Campeonato". Race rows need tvPais, tvDia and tvMes,
		// which only the plain ViewHolder fills in.
		if (obj.getClassName().equals("Campeonato")){
			if (!(vh instanceof ViewHolderChampionship)) {
				vh = new ViewHolderChampionship();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_championship_filterview, null);
				vh.tvNombre = (TextView) convertView.findViewById(R.id.textView1);
				vh.follow = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
				convertView.setTag(vh);
			}
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.medium_gray));
			vh.follow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.follow_black_background));
			vh.tvNombre.setText(obj.getString("nombre").toUpperCase(Locale.getDefault()));
		}else{
			if (vh instanceof ViewHolderChampionship) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_default_filterview, null);
				vh.tvNombre = (TextView) convertView.findViewById(R.id.textView1);
				vh.tvNombre.setTextColor(getContext().getResources().getColor(R.color.white));
				vh.follow = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
				vh.tvPais = (TextView) convertView.findViewById(R.id.textViewPais);
				vh.tvDia = (TextView) convertView.findViewById(R.id.textViewDia);
				vh.tvMes = (TextView) convertView.findViewById(R.id.textViewMes);
				convertView.setTag(vh);
			}
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.item_default_filterview_background));
			vh.follow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.follow_blue_background));
			vh.tvNombre.setText(obj.getString("nombre"));
			vh.tvNombre.setGravity(Gravity.LEFT);
			vh.tvPais.setText(obj.getString("pais"));
			vh.tvPais.setCompoundDrawablesWithIntrinsicBounds(IconHandler.getBanderita(getContext(), obj.getString("pais")), null, null, null);
			vh.tvPais.setCompoundDrawablePadding(4);
			vh.tvPais.setVisibility(View.VISIBLE);
			vh.tvMes.setText(mes.format(obj.getDate("fechaInicio")).toUpperCase());
			vh.tvDia.setText(dia.format(obj.getDate("fechaInicio")));
		}
		
		// Kept in a final variable so the listener can re-sync this toggle after the click.
		final ToggleButton follow = vh.follow;
		vh.follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Blocks re-entry while a click is being handled, and blocks clicks while getView
				// is still binding.
				if (!checking) {
					checking = true;
					if (SubscriptionHandler.isSubscribed(obj)) {
						// Has marcado para no seguir tu informacion
						SubscriptionHandler.removeIfExisting(obj);
						if(obj.getClassName().equals("Campeonato")){
							// Cascades to the race rows that follow, stopping at the first
							// non-race row. With rows [C1, R1, R2, C2], unfollowing C1 also
							// unfollows R1 and R2, then stops at C2.
							for (int i=position+1; i<getCount(); i++){
								ParseObject c = getItem(i);
								if (c.getClassName().equals("Carrera"))
									SubscriptionHandler.removeIfExisting(c);
								else
									break;
							}
						}
					} else {
						// Has marcado para seguir la informacion
						SubscriptionHandler.addIfNotAlreadyAdded(obj);
						if(obj.getClassName().equals("Campeonato")){
							for (int i=position+1; i<getCount(); i++){
								ParseObject c = getItem(i);
								if (c.getClassName().equals("Carrera"))
									SubscriptionHandler.addIfNotAlreadyAdded(c);
								else
									break;
							}
						}
					}
					// The changes are saved before the toggle is re-synced and all rows are
					// redrawn, so the cascaded race toggles show their new state.
					SubscriptionHandler.saveChanges(null);
					checkCheckBox(obj, follow);
					refresh();
					checking = false;
				}
			}
		});
		
		checkCheckBox(obj, vh.follow);
		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Assumes the context is an ExploreActivity. The click is sent to its
				// listViewDetail list at this row's position.
				ListView lv = (ListView) ((ExploreActivity) getContext()).findViewById(R.id.listViewDetail);
				lv.performItemClick(null, position, 0);
			}
		});
		// Binding is done, so clicks are handled again.
		checking = false;
		return convertView;
	}
}
