/*
 * Draws race ParseObjects from a list the caller supplies as agenda rows. Each row shows the race
 * name, start day and month, discipline tag, country flag and name, the circuit name cut to 35
 * characters, and a race icon. Rows are recycled through a ViewHolder, and discipline tags come
 * from the list SplashScreenActivity holds.
 */
package com.jaltaren.moveo.calendar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.utils.images.IconHandler;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgendaAdapter extends ArrayAdapter<ParseObject> {

    /**
     * These formatters are static, so every AgendaAdapter shares the same two. They use the device
     * locale, and the month is then uppercased with Locale.ENGLISH.
     */
    private final static SimpleDateFormat dia = new SimpleDateFormat("dd", Locale.getDefault());
    private final static SimpleDateFormat mes = new SimpleDateFormat("MMM", Locale.getDefault());

    /**
     * ArrayAdapter uses the passed list as its backing storage, so changes to that list show up
     * after notifyDataSetChanged.
     */
    public AgendaAdapter(Context context, List<ParseObject> carreras) {
        super(context, 0, carreras);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ParseObject carrera = getItem(position);
        ViewHolder vh;

        // Child views are looked up only for newly inflated rows; recycled rows reuse the
        // ViewHolder held in their tag.
        if (convertView == null) {

            // La celda no ha sido creada -> debemos generar una nueva
            convertView = View.inflate(getContext(), R.layout.item_agenda, null);

            vh = new ViewHolder();

            vh.carrera = (TextView) convertView.findViewById(R.id.textViewCarrera);

            vh.dia = (TextView) convertView.findViewById(R.id.textViewDia);
            vh.mes = (TextView) convertView.findViewById(R.id.textViewMes);

            vh.circuito = (TextView) convertView.findViewById(R.id.textViewCircuito);
            vh.campeonato = (TextView) convertView.findViewById(R.id.textViewDisciplina);
            vh.imagen = (ImageView) convertView.findViewById(R.id.imageViewCarrera);
            vh.pais = (TextView) convertView.findViewById(R.id.textViewPais);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Anadimos el nombre de la carrera
        vh.carrera.setText(carrera.getString("nombre"));

        // Anadimos el dia y el mes
        Date fecha = carrera.getDate("fechaInicio");
        // Rows without fechaInicio show no day or month.
        if (fecha != null) {
            vh.dia.setText(dia.format(fecha));
            vh.mes.setText(mes.format(fecha).toUpperCase(Locale.ENGLISH));
        } else {
            vh.dia.setText("");
            vh.mes.setText("");
        }

        // Reset before the lookup so that a recycled row with no matching discipline shows no left
        // drawable.
        vh.campeonato.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (SplashScreenActivity.getAllDisciplines() != null) {
            String disciplinaId = carrera.getString("disciplinaId");
            for (ParseObject disciplina : SplashScreenActivity.getAllDisciplines()) {
                if (disciplina.getObjectId().equals(disciplinaId)) {
                    vh.campeonato.setCompoundDrawablesWithIntrinsicBounds(
                            IconHandler.getDisciplineTag(getContext(), disciplina.getString("nombre")), null,
                            null, null);
                    break;
                }
            }
        }

        // The flag image comes from IconHandler, keyed by the country string. The 4 dp gap between
        // flag and text is converted to pixels for the current screen density.
        Drawable d = IconHandler.getBanderita(getContext(), carrera.getString("pais"));
        vh.pais.setText(carrera.getString("pais") + " | ");
        vh.pais.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        vh.pais.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics()));

        {
            String circuito = carrera.getString("circuito");
            if (circuito != null) {
                // Names over 35 characters keep their first 32 characters plus "...", so a
                // 40-character circuit becomes exactly 35 characters. A missing circuit clears the
                // text left over from a recycled row.
                if (circuito.length() > 35) {
                    circuito = circuito.substring(0, 32) + "...";
                }
                vh.circuito.setText(circuito);
            } else {
                vh.circuito.setText("");
            }
        }

        vh.imagen.setImageDrawable(IconHandler.getRaceIcon(getContext(), carrera));

        return convertView;
    }

    private class ViewHolder {
        TextView carrera;
        TextView mes;
        TextView dia;
        TextView circuito;
        TextView campeonato;
        ImageView imagen;
        TextView pais;
    }
}
