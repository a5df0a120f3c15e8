/*
 * Fills a list with race ("Carrera") ParseObjects for an activity feed, querying once from the
 * constructor and drawing each row in getView. A current user with an objectId gets an OR of three
 * queries: subscribed races starting soon, races of disciplines in the user's "informado" list
 * created in the past week, and subscribed races recently updated with updateCode above 1.
 * Otherwise the first "Default" row supplies the discipline list, and one query fetches races of
 * those disciplines starting within two days. Both paths end in findCallback, which replaces the
 * adapter's contents and then passes the result on to the caller's callback.
 */
package com.jaltaren.moveo.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.MoveoApp;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.utils.images.IconHandler;
import com.jaltaren.moveo.calendar.utils.parse.Queries;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityScreenAdapter extends ArrayAdapter<ParseObject> {

    /**
     * Caller's callback. findCallback hands it the same races and exception after the adapter is
     * updated, and skips it when it is null.
     */
    private final FindCallback innerCallback;

    /**
     * These formatters are built with Locale.ENGLISH, so the day, month and weekday texts in
     * getView are English whatever the device language.
     */
    private final SimpleDateFormat dia;
    private final SimpleDateFormat mes;
    private final SimpleDateFormat weekday;

    public ActivityScreenAdapter(Context context, FindCallback callback) {
        super(context, 0);
        this.innerCallback = callback;

        dia = new SimpleDateFormat("dd", Locale.ENGLISH);
        mes = new SimpleDateFormat("MMM", Locale.ENGLISH);
        weekday = new SimpleDateFormat("E", Locale.ENGLISH);

        // Every bound below is read from the clock once, at construction. today0 and today12 are
        // today at midnight and at noon; the others are the current instant shifted by days or by
        // a week.
        final Calendar twoDaysAfter = Calendar.getInstance();
        twoDaysAfter.add(Calendar.DAY_OF_YEAR, 2);

        final Calendar twoDaysBefore = Calendar.getInstance();
        twoDaysBefore.add(Calendar.DAY_OF_YEAR, -2);

        final Calendar oneWeekBefore = Calendar.getInstance();
        oneWeekBefore.add(Calendar.WEEK_OF_YEAR, -1);

        final Calendar fourDaysBefore = Calendar.getInstance();
        fourDaysBefore.add(Calendar.DAY_OF_YEAR, -4);

        final Calendar today = Calendar.getInstance();

        final Calendar today12 = Calendar.getInstance();
        today12.set(Calendar.HOUR_OF_DAY, 12);
        today12.set(Calendar.MINUTE, 0);
        today12.set(Calendar.SECOND, 0);
        today12.set(Calendar.MILLISECOND, 0);

        final Calendar today0 = Calendar.getInstance();
        today0.set(Calendar.HOUR_OF_DAY, 0);
        today0.set(Calendar.MINUTE, 0);
        today0.set(Calendar.SECOND, 0);
        today0.set(Calendar.MILLISECOND, 0);

        // A current user without an objectId takes the else branch, which reads the Default row
        // instead of the user's own lists.
        if (ParseUser.getCurrentUser().getObjectId() != null) {

            final ArrayList<ParseQuery> queries = new ArrayList<ParseQuery>();

            // A missing list is replaced by an empty one so that whereContainedIn gets a list
            // instead of null. put changes only the local user object, and nothing is saved here.
            if (ParseUser.getCurrentUser().<String>getList("subscriptions") == null) {
                ParseUser.getCurrentUser().put("subscriptions", new ArrayList<String>());
            }

            ParseQuery subscribedQuery = Queries.getCarrerasSuscritasQuery(today0,
                    twoDaysAfter);

            queries.add(subscribedQuery);

            if (ParseUser.getCurrentUser().<String> getList("informado") == null) {
                ParseUser.getCurrentUser().put("informado", new ArrayList<String>());
            }

            // Matches races of followed disciplines that were created in the last week and start
            // today (from midnight) or later.
            final ParseQuery informedQuery = new ParseQuery("Carrera");
            informedQuery.whereContainedIn("disciplinaId", ParseUser.getCurrentUser().<String> getList("informado"));
            informedQuery.whereGreaterThan("createdAt", oneWeekBefore.getTime());
            informedQuery.whereGreaterThanOrEqualTo("fechaInicio", today0.getTime());
            queries.add(informedQuery);

            // Matches subscribed races updated between two days ago and now with updateCode above
            // 1, whose start lies after four days ago and no later than today at noon.
            final ParseQuery news = new ParseQuery("Carrera");
            news.whereContainedIn("objectId", ParseUser.getCurrentUser().<String>getList("subscriptions"));
            news.whereLessThanOrEqualTo("updatedAt", today.getTime());
            news.whereGreaterThan("updatedAt", twoDaysBefore.getTime());
            news.whereGreaterThan("updateCode", 1);
            news.whereGreaterThan("fechaInicio", fourDaysBefore.getTime());
            news.whereLessThanOrEqualTo("fechaInicio", today12.getTime());
            queries.add(news);

            // Races matching any of the three queries come back as one list, earliest fechaInicio
            // first. CACHE_ELSE_NETWORK answers from the local cache when one exists and goes to
            // the network otherwise.
            final ParseQuery activityScreenQuery = ParseQuery.or(queries);
            activityScreenQuery.orderByAscending("fechaInicio");
            activityScreenQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            // Cached results are reused for up to one day.
            activityScreenQuery.setMaxCacheAge(MoveoApp.UN_DIA);
            // findCallback is declared after the constructor, but as an instance field initializer
            // it is set before this body runs, so it is not null here.
            activityScreenQuery.findInBackground(findCallback);

        } else {

            final ParseUser user = ParseUser.getCurrentUser();

            final ParseQuery carreraQuery = new ParseQuery("Carrera");
            carreraQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            carreraQuery.setMaxCacheAge(MoveoApp.UN_DIA);

            final ParseQuery defaultTable = new ParseQuery("Default");
            defaultTable.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            defaultTable.setMaxCacheAge(MoveoApp.UN_DIA);
            // This runs asynchronously, so carreraQuery is only given its filters and started once
            // the Default row arrives.
            defaultTable.getFirstInBackground(new GetCallback() {
                @Override
                public void done(ParseObject defaultRow, ParseException e) {
                    // Without the Default row the error goes to the feed's callback.
                    if (e != null) {
                        findCallback.done(null, e);
                        return;
                    }

                    // Overwrites the user's local "informado" list with the Default row's
                    // "disciplineId" list, and the next line filters by that list.
                    user.put("informado", defaultRow.getList("disciplineId"));

                    carreraQuery.whereContainedIn("disciplinaId", user.<String>getList("informado"));
                    carreraQuery.whereLessThan("fechaInicio", twoDaysAfter.getTime());
                    carreraQuery.whereGreaterThanOrEqualTo("fechaInicio", today12.getTime());

                    carreraQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                    carreraQuery.setMaxCacheAge(MoveoApp.UN_DIA);
                    carreraQuery.findInBackground(findCallback);
                }
            });

        }
    }

    /**
     * Shared end point of every query. On error it only prints the trace and keeps the current
     * rows. On success with a non-null list it clears the adapter, adds each race in query order
     * and refreshes the list view. The caller's callback runs in both cases.
     */
    private final FindCallback findCallback = new FindCallback() {
        @Override
        public void done(List<ParseObject> races, ParseException e) {

            if (e != null) {
                e.printStackTrace();
            } else {
                if (races != null) {
                    clear();
                    for (final ParseObject carrera : races) {
                        add(carrera);
                    }
                    notifyDataSetChanged();
                }
            }

            if (innerCallback != null) {
                innerCallback.done(races, e);
            }
        }
    };

    /**
     * Recycled rows reuse the ViewHolder stored as the view's tag. fechaInicio must be set, since
     * the three date formats read it directly.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final ParseObject object = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_update, null);

            vh = new ViewHolder();

            vh.dia = (TextView) convertView.findViewById(R.id.textViewDia);
            vh.mes = (TextView) convertView.findViewById(R.id.textViewMes);
            vh.weekday = (TextView) convertView.findViewById(R.id.textViewWeekday);

            vh.carrera = (TextView) convertView.findViewById(R.id.textViewCarrera);
            vh.timestamp = (TextView) convertView.findViewById(R.id.textViewCircuito);

            vh.disciplina = (ImageView) convertView.findViewById(R.id.imageViewTag);
            vh.state = (ImageView) convertView.findViewById(R.id.imageViewState);

            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.dia.setText(dia.format(object.getDate("fechaInicio")));
        vh.mes.setText(mes.format(object.getDate("fechaInicio")).toUpperCase(Locale.getDefault()));
        vh.weekday.setText(weekday.format(object.getDate("fechaInicio")));

        vh.carrera.setText(object.getString("nombre"));

        // The icon is cleared first so that a recycled row whose discipline is not in the
        // SplashScreenActivity list shows no stale icon. That list is searched linearly by
        // objectId.
        vh.disciplina.setImageDrawable(null);
        if (SplashScreenActivity.getAllDisciplines() != null) {
            String disciplinaId = object.getString("disciplinaId");
            for (ParseObject disciplina : SplashScreenActivity.getAllDisciplines()) {
                if (disciplina.getObjectId().equals(disciplinaId)) {
                    vh.disciplina.setImageDrawable(IconHandler.getDisciplineTag(getContext(), disciplina.getString("nombre")));
                    break;
                }
            }
        }

        // ahora keeps the current minutes and seconds, with only the hour set to 0. A race
        // starting three days ahead gives a diff near 259200000 ms, inside the 604800000 ms
        // seven-day window, so codeId stays 0. A race that started yesterday has a negative diff
        // and uses its updateCode.
        Calendar ahora = Calendar.getInstance();
        ahora.set(Calendar.HOUR_OF_DAY, 0);
        Calendar fechaCarreraCalendar = Calendar.getInstance();
        fechaCarreraCalendar.setTime(object.getDate("fechaInicio"));
        long diff = fechaCarreraCalendar.getTimeInMillis() - ahora.getTimeInMillis();
        int codeId = 0;

        // Races starting within the next week are always shown as upcoming
        if (diff < 0 || diff > 604800000L)
            codeId = getItem(position).getInt("updateCode");

        int drawableId;
        // Codes 1 to 4 each pick a badge and show how long ago the race was updated. Any other
        // code, including 0, shows the upcoming badge with the days remaining.
        switch (codeId) {
            case 1:
                drawableId = R.drawable.race_tag_new_event;
                vh.timestamp.setText(getTimeStamp(object));
                break;
            case 2:
                drawableId = R.drawable.race_tag_updated;
                vh.timestamp.setText(getTimeStamp(object));
                break;
            case 3:
                drawableId = R.drawable.race_tag_photo;
                vh.timestamp.setText(getTimeStamp(object));
                break;
            case 4:
                drawableId = R.drawable.race_tag_results;
                vh.timestamp.setText(getTimeStamp(object));
                break;
            default:
                vh.timestamp.setText(getTimeRemaining(object));
                drawableId = R.drawable.race_tag_upcoming;
        }
        vh.state.setImageResource(drawableId);

        return convertView;
    }

    private class ViewHolder {
        TextView dia;
        TextView mes;
        TextView weekday;
        TextView carrera;
        TextView timestamp;
        ImageView disciplina;
        ImageView state;
    }

    /**
     * Turns the time since updatedAt into English text by threshold; a missing updatedAt counts as
     * now and gives "1 second ago". For 150000 ms the minutes branch gives 150000 / 60000 = "2
     * minutes ago". The plural branches use integer division, so counts round down.
     */
    private String getTimeStamp(ParseObject object) {

        Date lastUpdated = object.getUpdatedAt();
        if (lastUpdated == null) {
            lastUpdated = Calendar.getInstance().getTime();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(lastUpdated);

        Calendar ahora = Calendar.getInstance();

        long diff = ahora.getTimeInMillis() - c.getTimeInMillis();

        String result;
        if (diff < 2000) {
            result = "1 second ago";
        } else if (diff < 60000) {
            result = (diff / 1000) + " seconds ago";
        } else if (diff < 60000 * 2) {
            result = "1 minute ago";
        } else if (diff < 3600000) {
            result = (diff / (60 * 1000)) + " minutes ago";
        } else if (diff < 3600000 * 2) {
            result = "1 hour ago";
        } else if (diff < MoveoApp.UN_DIA) {
            result = (diff / (3600 * 1000)) + " hours ago";
        } else if (diff < MoveoApp.UN_DIA * 2) {
            result = "1 day ago";
        } else {
            result = (diff / MoveoApp.UN_DIA) + " days ago";
        }

        return result;

    }

    /**
     * Measures from today at hour 12, with the current minutes kept, to fechaInicio; a missing
     * start counts as now. Any diff below MoveoApp.UN_DIA, including a negative one for a race
     * already under way, reads "0 days remaining". Larger values use integer division by UN_DIA.
     */
    private String getTimeRemaining(ParseObject object) {

        Date newDate = object.getDate("fechaInicio");
        if (newDate == null) {
            newDate = Calendar.getInstance().getTime();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(newDate);

        Calendar ahora = Calendar.getInstance();
        ahora.set(Calendar.HOUR_OF_DAY, 12);

        long diff = c.getTimeInMillis() - ahora.getTimeInMillis();

        String result;
        if (diff < MoveoApp.UN_DIA) {
            result = "0 days remaining";
        } else if (diff < MoveoApp.UN_DIA * 2) {
            result = "1 day remaining";
        } else {
            result = (diff / MoveoApp.UN_DIA) + " days remaining";
        }

        return result;

    }
}
