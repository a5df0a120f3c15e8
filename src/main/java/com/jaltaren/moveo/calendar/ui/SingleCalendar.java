/*
 * Month calendar widget that shows a header with the month name and a seven-column grid of 42
 * dates, starting on the Monday on or before the 1st. loadMonth builds a fresh DayViewAdapter and
 * computes the dates on a background AsyncTask. On the UI thread it then fills the adapter,
 * reports the grid's first and last instant to OnMonthChange and reattaches the OnClickDay
 * listener. The forward and back buttons move the shared current Calendar by one month and call
 * loadMonth again.
 */
package com.jaltaren.moveo.calendar.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.ui.adapter.DayViewAdapter;
import com.jaltaren.moveo.calendar.utils.date.DateParseUtils;
import com.parse.ParseObject;
import com.ui.library.expandablegridview.ExpandableGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SingleCalendar extends LinearLayout
{
    /**
     * Para cuando el usuario presiona el día
     */
    public interface OnClickDay
    {
        void getDate( Calendar c, int position );

    }

    /**
     * Para lo que ocurre cuando se cambia de mes
     */
    public interface OnMonthChange
    {
        void getMonth( Calendar firstDay, Calendar lastDay );
    }

    private DayViewAdapter adapter;
    /**
     * Changed in place by nextMonth and prevMonth, so the Calendar passed to the constructor moves
     * with the displayed month.
     */
    public final Calendar current;
    public final Calendar today;

    /**
     * Four or more M letters give the full month name, in the default locale because none is
     * passed.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat( "MMMMMMMMMMMMM yyyy" );
    private String month;

    private final LayoutInflater inflater;

    private OnMonthChange onMonthChange = null;
    private OnClickDay onClickDay;

    public SingleCalendar( Context context )
    {
        this( context, null );
    }

    public SingleCalendar( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public SingleCalendar( Context context, AttributeSet attrs, int defStyle )
    {
        this( context, attrs, defStyle, DateParseUtils.getCurrentCalendar() );
    }

    public SingleCalendar( Context context, AttributeSet attrs, int defStyle, Calendar current )
    {
        super( context, attrs );

        this.current = current;
        this.today = Calendar.getInstance();

        this.inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.inflater.inflate( R.layout.calendar_screen, this );

        // Called here so that the adapter exists before any setter that uses it.
        loadMonth();

        findViewById( R.id.buttonForward ).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                nextMonth();
            }
        } );

        findViewById( R.id.buttonBackwards ).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                prevMonth();
            }
        } );
    }

    /**
     * Each call rebuilds the header, a new adapter and the background grid computation. The
     * adapter is replaced at once, but its items arrive only when the task's onPostExecute runs.
     */
    public void loadMonth() {
        month = sdf.format( current.getTime() );

        TextView tv = ( TextView ) findViewById( R.id.current_month );
        tv.setText( month.toUpperCase( Locale.getDefault() ) );
        tv.setTypeface( Typeface.createFromAsset( getContext().getAssets(), "condensed.ttf" ) );

        final ExpandableGridView gridWeeks = (ExpandableGridView) findViewById( R.id.gridView );
        gridWeeks.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView< ? > adapterView, View view, int i, long l )
            {
                if ( onClickDay != null )
                {
                    // The cast relies on the adapter supplying DayView item views.
                    DayView dv = ( DayView ) view;
                    onClickDay.getDate( dv.getCalendar(), i );
                }
            }
        } );

        // Seven columns, one per weekday from Monday to Sunday, in the order the dates are
        // generated.
        gridWeeks.setNumColumns( 7 );
        this.adapter = new DayViewAdapter( getContext(), SingleCalendar.this );

        new AsyncTask< Void, Void, Void >()
        {
            final ArrayList< Calendar > calendars = new ArrayList< Calendar >();
            // The month to lay out, copied on the UI thread, which moves current.
            final Calendar shown = ( Calendar ) current.clone();
            Calendar firstDay, lastDay;

            @Override
            protected Void doInBackground( Void... voids )
            {
                // Primero cargar todo
                final Calendar prototype = Calendar.getInstance();
                prototype.set( shown.get( Calendar.YEAR ), shown.get( Calendar.MONTH ), 1 );
                // días desde el lunes previo (0 si el día 1 es lunes, 6 si es domingo)
                int daysSinceMonday = ( prototype.get( Calendar.DAY_OF_WEEK ) + 5 ) % 7;
                // For example, a month that starts on a Wednesday has DAY_OF_WEEK 4, giving (4 +
                // 5) % 7 = 2, so the grid begins two days earlier, on Monday.
                prototype.add( Calendar.DATE, -daysSinceMonday );

                // contar de lunes a domingo, para que la primera fecha sea lunes previo
                firstDay = (Calendar) prototype.clone();
                // Six weeks of seven days always yield 42 dates, because prototype advances at
                // each step and never repeats an earlier date. A month needs at most 6 leading
                // days plus 31 days, which is 37 cells.
                for ( int week = 0 ; week < 6 ; week++ )
                {
                    for ( int day = 0 ; day < 7 ; day++ )
                    {
                        Calendar c = (Calendar) prototype.clone();
                        if ( calendars.contains( c ) )
                            break;

                        calendars.add( c );
                        prototype.add( Calendar.DATE, 1 );
                    }
                }

                // prototype has already moved one day past the grid's final cell.
                lastDay = (Calendar) prototype.clone();
                lastDay.add( Calendar.DATE, -1 );
                return null;
            }

            @Override
            protected void onPostExecute( Void aVoid )
            {
                // Agregar al adaptador
                adapter.clear();

                for ( Calendar calendar : calendars )
                    adapter.add( calendar );

                gridWeeks.setAdapter( adapter );

                if ( onMonthChange != null ) {
                    // prototype began as Calendar.getInstance(), so both bounds carry the current
                    // time of day. Before they are reported, they are widened to the start of the
                    // first day and the last millisecond of the final day.
                    Calendar firstClone = (Calendar) firstDay.clone();
                    firstClone.set( Calendar.HOUR_OF_DAY, 0 );
                    firstClone.set( Calendar.MINUTE, 0 );
                    firstClone.set( Calendar.SECOND, 0 );
                    firstClone.set( Calendar.MILLISECOND, 0 );

                    Calendar lastClone = (Calendar) lastDay.clone();
                    lastClone.set( Calendar.HOUR_OF_DAY, 23 );
                    lastClone.set( Calendar.MINUTE, 59 );
                    lastClone.set( Calendar.SECOND, 59 );
                    lastClone.set( Calendar.MILLISECOND, 999 );

                    onMonthChange.getMonth( firstClone, lastClone );
                }

                // Needed after every load, because any listener set through setOnClickDayListener
                // went to the adapter that this load replaced.
                adapter.setOnDayClickedListener( onClickDay );
            }
        }.execute();
    }

    public void markDay( ParseObject o )
    {
        // Adds the race to the adapter created by the latest loadMonth; each month change builds a
        // new adapter.
        adapter.addRace( o );
    }

    private void nextMonth()
    {
        current.add( Calendar.MONTH, 1 );
        loadMonth();
    }

    private void prevMonth()
    {
        current.add( Calendar.MONTH, -1 );
        loadMonth();
    }

    public void setOnClickDayListener( OnClickDay ocd )
    {
        onClickDay = ocd;
        adapter.setOnDayClickedListener( ocd );
    }

    public void setOnMonthChangeListener( OnMonthChange omc )
    {
        onMonthChange = omc;
        // Reloads so that the new listener at once receives the bounds of the month on screen.
        loadMonth();
    }

    public ArrayList< Calendar > getDays()
    {
        // Reflects only what onPostExecute has added to the current adapter so far.
        ArrayList< Calendar > calendars = new ArrayList<>();
        for ( int i = 0 ; i < adapter.getCount() ; i++ )
        {
            calendars.add( adapter.getItem( i ) );
        }
        return calendars;
    }

    public void dayClicked( DayView dv )
    {
        // The position comes from matching dates, not from the view's place in the grid.
        onClickDay.getDate( dv.getCalendar(), getIndexOf( dv ) );
    }

    private int getIndexOf( DayView dv )
    {
        // Matches on day and month only. Within the 42 consecutive grid dates each dd-MM value
        // occurs once, so the first match is the cell's position, and -1 means the date isn't in
        // the grid. For example, a DayView for 3 May formats as 03-05 and returns the index where
        // that string appears.
        SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM", Locale.getDefault() );
        ArrayList< Calendar > calendars = getDays();
        String calendar = sdf.format( dv.getCalendar().getTime() );
        int index = -1;
        for ( int i = 0 ; i < calendars.size() ; i++ )
        {
            Calendar compara = calendars.get( i );
            if ( sdf.format( compara.getTime() ).equals( calendar ) )
            {
                index = i;
                break;
            }
        }
        return index;
    }

    public void clearRaces()
    {
        adapter.removeAllRaces();
    }

    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
    }

}
