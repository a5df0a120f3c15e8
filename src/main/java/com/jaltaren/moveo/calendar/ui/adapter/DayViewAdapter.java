/*
 * Fills a month grid of day cells from a list of Calendar items, one DayView per position. Races
 * are added with addRace and kept in a list. getView matches each race to a cell by formatting the
 * race's start date and the cell's date as day-month-year strings, then shows one discipline mark
 * per matching race. The SingleCalendar passed in supplies the month being shown and today's date,
 * which decide each cell's colours and background. getPosition maps a date back to its grid
 * position, and setOnDayClickedListener attaches click handlers that report a cell's calendar and
 * position.
 */
package com.jaltaren.moveo.calendar.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.ui.DayView;
import com.jaltaren.moveo.calendar.ui.SingleCalendar;
import com.jaltaren.moveo.calendar.utils.date.DateParseUtils;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dada la información a mostrar el adaptador le indicará a cada DayView que muestra, en función de la
 * información proporcionada, es decir, el adaptador le asignará a cada vista las marcas de las
 * carreras de ese día, el número y si el número es el del día actual.
 */
public class DayViewAdapter extends ArrayAdapter<Calendar> {

    /**
     * Holds the cell's eighteen mark slots and its number label; it is stored as the view's tag so
     * a recycled view skips the findViewById lookups.
     */
    private class DayViewHolder{
        ImageView[] imageViews;
        TextView numberView;
    }

    /**
     * Source of the shown month (current) and of today's date, both read on every getView call.
     */
    private final SingleCalendar calendar;
    /**
     * Races added through addRace; each must carry a fechaInicio date, since getView formats it
     * for every cell.
     */
    private final ArrayList<ParseObject> objects;
    /**
     * Day-level key: the format drops hours and minutes, so two dates match when they fall on the
     * same day in the default time zone.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private SingleCalendar.OnClickDay onClickDay;

    /**
     * The layout resource is 0 because getView builds DayView instances itself; the Calendar items
     * live in ArrayAdapter's own list.
     */
    public DayViewAdapter(Context context, SingleCalendar calendar) {
        super(context,0);
        this.calendar = calendar;
        this.objects = new ArrayList<>();
    }

    /**
     * Prepara la vista correspondiente al día seleccionado.
     *
     * Asigna a las imágenes la marca de la disciplina de cada carrera de ese día,
     * el número del día correspondiente y si pertenece o no al mes en el que nos encontramos.
     * Resalta también el día actual.
     *
     * @return Devuelve la vista asociada a la posición.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder viewHolder;
        Calendar c = getItem(position);
        // A new cell is built only when no view is being recycled; its slots are looked up once
        // and kept in the holder.
        if (convertView == null) {
            convertView = new DayView(getContext(), c);

            ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            ImageView imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
            ImageView imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
            ImageView imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
            ImageView imageView6 = (ImageView) convertView.findViewById(R.id.imageView6);
            ImageView imageView7 = (ImageView) convertView.findViewById(R.id.imageView7);
            ImageView imageView8 = (ImageView) convertView.findViewById(R.id.imageView8);
            ImageView imageView9 = (ImageView) convertView.findViewById(R.id.imageView9);
            ImageView imageView10 = (ImageView) convertView.findViewById(R.id.imageView10);
            ImageView imageView11 = (ImageView) convertView.findViewById(R.id.imageView11);
            ImageView imageView12 = (ImageView) convertView.findViewById(R.id.imageView12);
            ImageView imageView13 = (ImageView) convertView.findViewById(R.id.imageView13);
            ImageView imageView14 = (ImageView) convertView.findViewById(R.id.imageView14);
            ImageView imageView15 = (ImageView) convertView.findViewById(R.id.imageView15);
            ImageView imageView16 = (ImageView) convertView.findViewById(R.id.imageView16);
            ImageView imageView17 = (ImageView) convertView.findViewById(R.id.imageView17);
            ImageView imageView18 = (ImageView) convertView.findViewById(R.id.imageView18);

            // Slot order sets display order: the first race of the day goes to imageView1, the
            // second to imageView2, and so on.
            ImageView[] imageViews = new ImageView[]{imageView1,imageView2,imageView3,
                    imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,
                    imageView10,imageView11,imageView12,imageView13,imageView14,imageView15,
                    imageView16,imageView17,imageView18};
            viewHolder = new DayViewHolder();
            viewHolder.imageViews = imageViews;
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.day_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DayViewHolder) convertView.getTag();
        }
        final DayView dv = (DayView) convertView;

        ArrayList<ParseObject> dayRaces = new ArrayList<>();
        String date = sdf.format(c.getTime());
        // Scans every race for every cell; a race starting at 18:00 on a cell's day formats to the
        // same dd-MM-yyyy string as that cell and is added.
        for (ParseObject carrera : objects) {
            String dateCarrera = sdf.format(carrera.getDate("fechaInicio"));
            if (date.equals(dateCarrera)) {
                dayRaces.add(carrera);
            }
        }
        // All slots are hidden first because a recycled cell may still show marks from the day it
        // displayed before.
        for (ImageView imageView: viewHolder.imageViews) {
            imageView.setVisibility(View.INVISIBLE);
        }
        // Shows at most eighteen marks; with twenty races on one day, the first eighteen in
        // addition order appear and the other two are not shown.
        for (int i = 0;i<Math.min(dayRaces.size(),viewHolder.imageViews.length);i++) {
            ParseObject p = dayRaces.get(i);
            ImageView iv = viewHolder.imageViews[i];
            iv.setImageResource(getRaceId(p));
            iv.setVisibility(View.VISIBLE);
        }

        viewHolder.numberView.setText(Integer.toString(c.get(Calendar.DAY_OF_MONTH)));
        // Only the month field is compared, not the year.
        dv.setBelongsToMonth(c.get(Calendar.MONTH) == calendar.current.get(Calendar.MONTH));

        Resources res = getContext().getResources();
        // Cells outside the shown month get the muted colour and background; inside it, today's
        // cell gets the selected background and every other day the unselected one.
        if (!dv.belongsToMonth()) {
            viewHolder.numberView.setTextColor(res
                    .getColor(R.color.calendar_unbelonging_dayview_text));
            dv.setBackgroundResource(R.drawable.unbelonging_dayview);
        } else {
            viewHolder.numberView.setTextColor(res
                    .getColor(R.color.calendar_belonging_dayview_text));
            dv.setBackgroundResource(DateParseUtils.areEqualDays(c,calendar.today) ?
                    R.drawable.selected_dayview : R.drawable.unselected_dayview);
        }

        return dv;
    }

    /**
     * Recive como parámetro una calendario y devuelve la posición de la vista que lo representa.
     *
     * Recorre todas las vistas y selecciona aquella a la que corresponde el calendario pasado como
     * parámetro. Si no la encuenta devuelve -1.
     *
     * @param item Un calendario.
     * @return Devuelve la posición de la vista asociada al calendario pasado como parámetro.
     */
    @Override
    public int getPosition(Calendar item) {
        // Compares at day granularity through yyyyMMdd strings and returns the first matching
        // position, or -1 when no item falls on that day.
        SimpleDateFormat dateYYYYMMDD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        int n = getCount();
        for (int i = 0; i < n; i++) {
            Calendar c = getItem(i);
            String date = dateYYYYMMDD.format(item.getTime());
            String dateCurr = dateYYYYMMDD.format(c.getTime());
            if (date.equals(dateCurr))
                return i;
        }
        return -1;
    }

    /**
     * Does not call notifyDataSetChanged, so cells already drawn keep their marks until the
     * adapter is refreshed.
     */
    public void addRace(ParseObject p) {
        objects.add(p);
    }

    /**
     * Devuelve el recurso de la marca correspondiente a la disciplina de la carrera.
     */
    private int getRaceId(ParseObject carrera) {
        int resource;
        String disciplina = carrera.getString("disciplinaId");
        if (disciplina.equals("IMmM9n7Rgb")) {
            resource = R.drawable.marca_bike_event;
        } else if (disciplina.equals("9Mq7W14COH")) {
            resource = R.drawable.marca_bmx;
        } else if (disciplina.equals("mHgB11eBe3")) {
            resource = R.drawable.marca_enduro;
        } else if (disciplina.equals("VUkRjViLjs")) {
            resource = R.drawable.marca_freestyle;
        } else if (disciplina.equals("KTBUKbsTZJ")) {
            resource = R.drawable.marca_moto_gp;
        } else if (disciplina.equals("EF6YFeDFEn")) {
            resource = R.drawable.marca_motocross;
        } else if (disciplina.equals("raV7xCZJrm")) {
            resource = R.drawable.marca_mc_rally;
        } else if (disciplina.equals("IEJB3Ohwvf")) {
            resource = R.drawable.marca_mtb_4x;
        } else if (disciplina.equals("r6TcscreLh")) {
            resource = R.drawable.marca_mtb_dh;
        } else if (disciplina.equals("T5NWWyJTiM")) {
            resource = R.drawable.marca_mtb_enduro;
        } else if (disciplina.equals("6xmEkO6vBX")) {
            resource = R.drawable.marca_quad_cross;
        } else if (disciplina.equals("KZdBSHCnRw")) {
            resource = R.drawable.marca_superbike;
        } else if (disciplina.equals("5yrIdlgcZ2")) {
            resource = R.drawable.marca_supermoto;
        } else if (disciplina.equals("AMyeITOCr9")) {
            resource = R.drawable.marca_trial;
        } else if (disciplina.equals("MrG0sk3mWH")) {
            resource = R.drawable.marca_urban_dh;
        } else if (disciplina.equals("i6KZSbrRT9")) {
            resource = R.drawable.marca_xc_rallies;
        } else {
            resource = R.drawable.marca_other_event;
        }
        return resource;
    }

    /**
     * Stores the listener and, when it is non-null, builds a DayView for each position through
     * getView with no recycled view, attaching a click handler to each one.
     */
    public void setOnDayClickedListener(SingleCalendar.OnClickDay d) {
        this.onClickDay = d;
        if (d != null) {
            for (int i = 0; i < getCount(); i++) {
                final int index = i;
                final DayView dv = (DayView) getView(i, null, null);
                dv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the cell's own calendar together with its grid position.
                        onClickDay.getDate(dv.getCalendar(), index);
                    }
                });
            }
        }
    }

    public void removeAllRaces() {
        // Clearing the list alone would leave marks on screen; the notify makes the grid redraw
        // every cell without races.
        objects.clear();
        notifyDataSetChanged();
    }
}
