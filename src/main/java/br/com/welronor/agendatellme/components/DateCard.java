/*
 * TextView that shows a message's sent time as a medium date with a short time, formatted in the
 * device's default locale.
 */
package br.com.welronor.agendatellme.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the date and time a message was sent.
 */
public class DateCard extends TextView {
    public DateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(Date date) {
        // A null date clears the text, so a reused view does not keep the previous message's date.
        setText(date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date));
    }
}
