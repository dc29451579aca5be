// Stand-in for the SlyCalendarView library (ru.slybeaver.slycalendarview), which no registry serves.
package ru.slybeaver.slycalendarview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picking dialog: an AlertDialog holding a DatePicker set to the start date, with "OK" and
 * "Cancel". The callback is read when the user answers, so it may be set after show().
 */
public class SlyCalendarDialog extends DialogFragment {

    /** Told the picked date, or that the user cancelled. */
    public interface Callback {
        void onCancelled();

        void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes);
    }

    private boolean single;
    private Date startDate = new Date();
    private Callback callback;

    public SlyCalendarDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public SlyCalendarDialog setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public SlyCalendarDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        final DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            return;
                        }
                        // The picked day keeps the time of day of the start date.
                        Calendar picked = (Calendar) start.clone();
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        // Without single mode the range is that one day.
                        Calendar second = single ? null : (Calendar) picked.clone();
                        callback.onDataSelected(picked, second,
                                picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }
                })
                .create();
    }
}
