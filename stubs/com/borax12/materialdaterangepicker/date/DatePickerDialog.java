// Stand-in for the MaterialDateRangePicker range dialog: a "From" and a "To" date picker (one shown at a
// time, switched with two tabs); OK hands both dates to OnDateSetListener.onDateSet.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean autoHighlight;

    /**
     * Nothing is put in the fragment's arguments or saved state, so a fragment that the system
     * recreates starts from zero date fields with no listener, unlike the library, which saves its
     * selected dates in onSaveInstanceState.
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /** When true, picking the start date moves on to the end date by itself. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both dates are picked with two android.widget.DatePicker views, shown one at a time, in
        // place of the library's own Material calendar pages.
        final DatePicker fromPicker = new DatePicker(getActivity());
        final DatePicker toPicker = new DatePicker(getActivity());
        final Button fromTab = new Button(getActivity());
        final Button toTab = new Button(getActivity());
        fromTab.setText("FROM");
        toTab.setText("TO");

        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean from = v == fromTab;
                fromPicker.setVisibility(from ? View.VISIBLE : View.GONE);
                toPicker.setVisibility(from ? View.GONE : View.VISIBLE);
                fromTab.setEnabled(!from);
                toTab.setEnabled(from);
            }
        };
        fromTab.setOnClickListener(tabs);
        toTab.setOnClickListener(tabs);

        fromPicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (autoHighlight) {
                    toTab.performClick();
                }
            }
        });
        toPicker.init(year, month, day, null);

        LinearLayout tabRow = new LinearLayout(getActivity());
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.addView(fromTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabRow.addView(toTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(tabRow);
        content.addView(fromPicker);
        content.addView(toPicker);
        tabs.onClick(fromTab);

        return new AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this,
                                    fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(),
                                    toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
