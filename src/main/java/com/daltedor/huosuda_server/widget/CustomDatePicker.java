/*
 * Each show() call builds a new dialog: a DatePicker bounded by the constructor's start and end
 * dates, plus a 24-hour TimePicker when showSpecificTime(true) was called beforehand. On confirm
 * it writes the picked fields into a Calendar seeded from the opening date, clamps the result into
 * the range and formats it. One SimpleDateFormat in the China locale parses the inputs and formats
 * the result.
 */
package com.daltedor.huosuda_server.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date (and optionally time) picker dialog limited to [startDate, endDate], both
 * "yyyy-MM-dd HH:mm". The choice goes to ResultHandler.handle as "yyyy-MM-dd HH:mm"; when the
 * time is not shown, the time part is the one of the date the picker opened on.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * The pattern parse tries first, and the pattern of every result handed to the handler.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private Context context;
    private ResultHandler handler;
    private Date startDate, endDate;
    private boolean specificTime;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // An unparseable start or end throws IllegalArgumentException here, at construction,
        // rather than when the dialog opens.
        this.startDate = parse(startDate);
        this.endDate = parse(endDate);
    }

    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    /** The pickers never wrap around; they stop at the range's ends. */
    public void setIsLoop(boolean isLoop) {
    }

    /** Opens on date ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"). */
    public void show(String date) {
        // Seeding from the opening date keeps its hour and minute when no TimePicker is shown:
        // opening on some day at 08:30 and picking another day gives that day at 08:30; a bare
        // yyyy-MM-dd opening date gives 00:00.
        final Calendar selected = Calendar.getInstance();
        selected.setTime(parse(date));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(startDate.getTime());
        datePicker.setMaxDate(endDate.getTime());
        // Months are 0-based in both Calendar and DatePicker, so they pass straight through.
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        if (specificTime) {
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (specificTime) {
                            selected.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            selected.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        // The clamp catches times that the date limits alone let through, e.g. the
                        // end day picked with an hour later than endDate's own hour.
                        if (selected.getTime().before(startDate)) {
                            selected.setTime(startDate);
                        } else if (selected.getTime().after(endDate)) {
                            selected.setTime(endDate);
                        }
                        handler.handle(format.format(selected.getTime()));
                    }
                })
                .show();
    }

    private Date parse(String date) {
        try {
            return format.parse(date);
        } catch (ParseException e) {
            try {
                // Fallback for a date without a time part, which parses as midnight of that day.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            } catch (ParseException e2) {
                throw new IllegalArgumentException("not yyyy-MM-dd [HH:mm]: " + date);
            }
        }
    }
}
