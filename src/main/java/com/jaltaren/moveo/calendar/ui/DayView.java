/*
 * Square day cell of the month grid that inflates the calendar_week_day layout into itself and
 * carries the date it shows, plus a flag for whether that date lies in the displayed month.
 */
package com.jaltaren.moveo.calendar.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltaren.moveo.calendar.R;

import java.util.Calendar;

public class DayView extends LinearLayout
{

    private final Calendar c;

    private boolean belongsToMonth = true;

    public DayView(Context context, Calendar c)
    {
        super(context);

        // The Calendar is stored as given, so later changes to that object show through
        // getCalendar.
        this.c = c;

        View.inflate(context, R.layout.calendar_week_day, this);
    }

    public void setOnClickListener(OnClickListener listener)
    {
        super.setOnClickListener(listener);
    }

    // height follows the width so the day cell stays square
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public boolean belongsToMonth()
    {
        return belongsToMonth;
    }

    public void setBelongsToMonth(boolean status)
    {
        belongsToMonth = status;
    }

    public Calendar getCalendar()
    {
        return c;
    }
}
