/*
 * Shows one calendar-day cell for each Calendar from CalendarFragment.getUsedCalendars(), loaded
 * once in the constructor, with up to 18 discipline markers for the races starting that day. Races
 * arrive separately through addRace into a private list, and getView matches them to each cell by
 * their dd-MM-yyyy text. addRace does not refresh the view, so cells change only at the next
 * redraw, such as one triggered by setSelected or clearRaces, which both call
 * notifyDataSetChanged. One position is drawn as selected, starting at 0.
 */
package com.jaltaren.moveo.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.fragment.CalendarFragment;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarAdapter extends ArrayAdapter<Calendar> {

    private final SimpleDateFormat dayOfWeekFormat;
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat dayOfMonthFormat;
    /**
     * Turns a date into a day key. A race and a cell match when both give the same day-month-year
     * text in the device time zone, whatever their times of day.
     */
    private final SimpleDateFormat comparator;

    /**
     * Index of the highlighted cell. An int field starts at 0, so the first day is selected until
     * setSelected is called.
     */
    private int selected;
    /**
     * Races added through addRace. Every getView scans the whole list, and each race needs a
     * fechaInicio because it is formatted without a null check.
     */
    private ArrayList<ParseObject> objects;

    public CalendarAdapter(Context context) {
        super(context, 0);

        dayOfWeekFormat = new SimpleDateFormat("E", Locale.getDefault());
        dayOfMonthFormat = new SimpleDateFormat("dd", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        comparator = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        objects = new ArrayList<ParseObject>();

        for (Calendar c : CalendarFragment.getUsedCalendars()) {
            this.add(c);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A new cell looks up its 18 marker slots once and hides them all; later calls reuse them
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_agenda_dayview, null);

            vh = new ViewHolder();

            ImageView iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
            ImageView iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
            ImageView iv3 = (ImageView) convertView.findViewById(R.id.imageView3);
            ImageView iv4 = (ImageView) convertView.findViewById(R.id.imageView4);
            ImageView iv5 = (ImageView) convertView.findViewById(R.id.imageView5);
            ImageView iv6 = (ImageView) convertView.findViewById(R.id.imageView6);
            ImageView iv7 = (ImageView) convertView.findViewById(R.id.imageView7);
            ImageView iv8 = (ImageView) convertView.findViewById(R.id.imageView8);
            ImageView iv9 = (ImageView) convertView.findViewById(R.id.imageView9);
            ImageView iv10 = (ImageView) convertView.findViewById(R.id.imageView10);
            ImageView iv11 = (ImageView) convertView.findViewById(R.id.imageView11);
            ImageView iv12 = (ImageView) convertView.findViewById(R.id.imageView12);
            ImageView iv13 = (ImageView) convertView.findViewById(R.id.imageView13);
            ImageView iv14 = (ImageView) convertView.findViewById(R.id.imageView14);
            ImageView iv15 = (ImageView) convertView.findViewById(R.id.imageView15);
            ImageView iv16 = (ImageView) convertView.findViewById(R.id.imageView16);
            ImageView iv17 = (ImageView) convertView.findViewById(R.id.imageView17);
            ImageView iv18 = (ImageView) convertView.findViewById(R.id.imageView18);

            vh.imageViews = new ImageView[]{
                    iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9,
                    iv10, iv11, iv12, iv13, iv14, iv15, iv16, iv17, iv18
            };

            for (ImageView iv : vh.imageViews) {
                iv.setVisibility(View.INVISIBLE);
            }

            vh.tvMonth = (TextView) convertView.findViewById(R.id.textViewMonth);
            vh.tvDayOfMonth = (TextView) convertView.findViewById(R.id.textViewDayOfMonth);
            vh.tvDayOfWeek = (TextView) convertView.findViewById(R.id.textViewDayOfWeek);

            convertView.setTag(vh);

            // Fixed 48dp square cell
            int cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getContext().getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cellSize, cellSize);
            convertView.setLayoutParams(params);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Date date = getItem(position).getTime();

        // The selected cell uses its own background with black and dark gray text. Every other
        // cell uses the not-selected background with white and light gray text.
        if (position == selected) {

            convertView.setBackgroundResource(R.drawable.item_selected_dayview_background);
            vh.tvMonth.setTextColor(Color.BLACK);
            vh.tvDayOfMonth.setTextColor(Color.BLACK);
            vh.tvDayOfWeek.setTextColor(0xFF333333);

        } else {

            convertView.setBackgroundResource(R.drawable.item_not_selected_dayview_background);
            vh.tvMonth.setTextColor(Color.WHITE);
            vh.tvDayOfMonth.setTextColor(Color.WHITE);
            vh.tvDayOfWeek.setTextColor(Color.LTGRAY);

        }

        String fecha = comparator.format(date);

        ArrayList<ParseObject> subset = new ArrayList<ParseObject>();
        for (ParseObject object : objects) {

            if (fecha.equals(comparator.format(object.getDate("fechaInicio")))) {
                subset.add(object);
            }
        }

        // Markers fill the slots in the order the races were added; matches beyond 18 are not
        // shown.
        for (int i = 0; i < Math.min(subset.size(), 18); i++) {

            ParseObject carrera = subset.get(i);
            ImageView iv = vh.imageViews[i];

            iv.setImageResource(getRaceId(carrera));
            iv.setVisibility(View.VISIBLE);
        }

        // Hides the slots left over from a recycled cell. With 3 matching races, slots 0 to 2 show
        // markers and slots 3 to 17 are hidden.
        for (int i = Math.min(subset.size(), 18); i < 18; i++) {
            ImageView iv = vh.imageViews[i];
            iv.setVisibility(View.INVISIBLE);
        }

        // Se asigna el mes
        vh.tvMonth.setText(monthFormat.format(date).toUpperCase(Locale.getDefault()));

        // Se asigna el dia del mes
        vh.tvDayOfMonth.setText(dayOfMonthFormat.format(date));

        // Se asigna el dia de la semana
        String dayOfWeek = dayOfWeekFormat.format(date);
        // Rewrites the short weekday as one capital and two lowercase letters and drops anything
        // after the third character. For example, "lun." becomes "L" + "un" = "Lun".
        try {
            String firstLetter = dayOfWeek.substring(0, 1).toUpperCase(Locale.getDefault());
            String rest = dayOfWeek.substring(1, 3).toLowerCase(Locale.getDefault());
            dayOfWeek = firstLetter.concat(rest);
        } catch (Exception e) {
            // Names shorter than three characters are kept unformatted
        }
        vh.tvDayOfWeek.setText(dayOfWeek);

        return convertView;
    }

    /**
     * Only appends the race. Call notifyDataSetChanged or setSelected afterwards to redraw the
     * cells with it.
     */
    public void addRace(ParseObject p) {
        objects.add(p);
    }

    private class ViewHolder {
        ImageView[] imageViews;
        TextView tvMonth;
        TextView tvDayOfMonth;
        TextView tvDayOfWeek;
    }

    /**
     * Maps the race's disciplinaId to a marker drawable by comparing it against fixed object ids
     * in turn; an id not in the chain gives marca_other_event. The race must have a disciplinaId,
     * since equals is called on it.
     */
    private int getRaceId(ParseObject carrera) {
        final String disciplina = carrera.getString("disciplinaId");

        return disciplina.equals("IMmM9n7Rgb") ? R.drawable.marca_bike_event
                : disciplina.equals("9Mq7W14COH") ? R.drawable.marca_bmx
                : disciplina.equals("mHgB11eBe3") ? R.drawable.marca_enduro
                : disciplina.equals("VUkRjViLjs") ? R.drawable.marca_freestyle
                : disciplina.equals("KTBUKbsTZJ") ? R.drawable.marca_moto_gp
                : disciplina.equals("EF6YFeDFEn") ? R.drawable.marca_motocross
                : disciplina.equals("raV7xCZJrm") ? R.drawable.marca_mc_rally
                : disciplina.equals("IEJB3Ohwvf") ? R.drawable.marca_mtb_4x
                : disciplina.equals("r6TcscreLh") ? R.drawable.marca_mtb_dh
                : disciplina.equals("T5NWWyJTiM") ? R.drawable.marca_mtb_enduro
                : disciplina.equals("6xmEkO6vBX") ? R.drawable.marca_quad_cross
                : disciplina.equals("KZdBSHCnRw") ? R.drawable.marca_superbike
                : disciplina.equals("5yrIdlgcZ2") ? R.drawable.marca_supermoto
                : disciplina.equals("AMyeITOCr9") ? R.drawable.marca_trial
                : disciplina.equals("MrG0sk3mWH") ? R.drawable.marca_urban_dh
                : disciplina.equals("i6KZSbrRT9") ? R.drawable.marca_xc_rallies
                : R.drawable.marca_other_event;

    }

    /**
     * Swaps in a new empty list rather than clearing the old one, then redraws so that every cell
     * loses its markers. The day cells themselves are kept.
     */
    public void clearRaces() {
        objects = new ArrayList<ParseObject>();
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight to position i and redraws. The index is not checked against the number
     * of days.
     */
    public void setSelected(int i) {
        this.selected = i;
        notifyDataSetChanged();
    }

}
