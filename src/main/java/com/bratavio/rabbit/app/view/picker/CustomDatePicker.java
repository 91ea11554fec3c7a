/*
 * Builds a single dialog from an inflated layout on the first show and reuses it after that. The
 * range is fixed at construction, parsed from text into epoch milliseconds and applied to the
 * DatePicker as its minimum and maximum. Each show clamps the starting date into that range and
 * fills both pickers, and Confirm reads them back into a formatted string for the ResultHandler.
 * The specific-time flag can be set before or after the dialog exists.
 */
package com.bratavio.rabbit.app.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bratavio.rabbit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date (and optionally time) picker dialog limited to a range. Dates go in and come out as
 * "yyyy-MM-dd HH:mm"; when the time is not shown, the result's time is "00:00".
 */
public class CustomDatePicker {

    private static final String PATTERN_TIME = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    private final Activity activity;
    private final ResultHandler handler;
    /**
     * Epoch milliseconds read in the device's default time zone, since SimpleDateFormat parses in
     * that zone.
     */
    private final long startTime;
    private final long endTime;
    private boolean showSpecificTime = true;
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * @param startDate the earliest date that can be picked, "yyyy-MM-dd HH:mm"
     * @param endDate   the latest date that can be picked, "yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Activity activity, ResultHandler handler, String startDate, String endDate) {
        this.activity = activity;
        this.handler = handler;
        // A missing or unparsable start opens the range at the epoch; a missing or unparsable end
        // closes it at the moment of construction.
        this.startTime = parse(startDate, 0L);
        this.endTime = parse(endDate, System.currentTimeMillis());
    }

    /**
     * Whether hour and minute can be picked as well as the date.
     */
    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
        if (timePicker != null) {
            timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the dialog at the given date ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), kept inside the
     * range.
     */
    public void show(String date) {
        // Created only once; later calls reuse the same dialog and pickers.
        if (dialog == null) {
            createDialog();
        }
        // An unparsable date falls back to the end of the range, and any date is then clamped: one
        // before the start opens on the start, one after the end opens on the end.
        long time = Math.max(startTime, Math.min(endTime, parse(date, endTime)));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // No date-change listener is set, because the values are read only when Confirm is
        // pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        // Hour and minute are filled even when the time is hidden, so turning the time on later
        // shows the clamped time.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setVisibility(showSpecificTime ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private void createDialog() {
        View content = LayoutInflater.from(activity).inflate(R.layout.tutu_custom_date_picker_layout, null);
        datePicker = content.findViewById(R.id.tutu_date_picker_date);
        timePicker = content.findViewById(R.id.tutu_date_picker_time);
        // 24-hour mode keeps the hour in 0 to 23, the same form as HH in the output.
        timePicker.setIs24HourView(true);
        // The latest date first, so the earliest is never above it while both are set.
        datePicker.setMaxDate(endTime);
        datePicker.setMinDate(startTime);
        content.findViewById(R.id.tutu_date_picker_cancel).setOnClickListener(v -> dialog.dismiss());
        content.findViewById(R.id.tutu_date_picker_ensure).setOnClickListener(v -> {
            // The dialog closes before the handler runs; Cancel only closes it and never calls the
            // handler.
            dialog.dismiss();
            handler.handle(result());
        });
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    private String result() {
        Calendar calendar = Calendar.getInstance();
        // Drops the current seconds and milliseconds that getInstance carries, since set() below
        // fills only date, hour and minute.
        calendar.clear();
        int hour = showSpecificTime ? timePicker.getCurrentHour() : 0;
        int minute = showSpecificTime ? timePicker.getCurrentMinute() : 0;
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute);
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat(PATTERN_TIME, Locale.US).format(calendar.getTime());
    }

    /**
     * The time of a "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" text, or the fallback when it is neither.
     */
    private static long parse(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        // The time pattern is tried first because DateFormat.parse need not use up the whole text:
        // the date-only pattern would accept a full text and drop its hour and minute.
        for (String pattern : new String[]{PATTERN_TIME, PATTERN_DATE}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects fields out of range, such as month 13, instead of rolling
                // them over into the next year.
                format.setLenient(false);
                Date date = format.parse(text.trim());
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return fallback;
    }

    /**
     * Gets the picked date as "yyyy-MM-dd HH:mm".
     */
    public interface ResultHandler {
        void handle(String time);
    }
}
