/*
 * Bottom sheet for picking a from date and a to date, which it sends to SessionActivity. Tapping
 * either date area opens a date picker that writes the chosen day as dd-MM-yyyy into the matching
 * text and rejects days after today. Apply checks that both texts are filled and that the start is
 * not after the end. That check also stores both dates as yyyy-MM-dd in startDate and endDate,
 * which dismiss then passes to the activity, so the check has to run before dismiss.
 */
package com.dortevel.bridgesmart.home.session;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.data.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BottomSheetFilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public View rootView;
    public MaterialButton applyButton;
    public View fromDateView, toDateView;
    public TextView fromDateText, toDateText;
    /**
     * Written only by isValidDateRange, in yyyy-MM-dd, and null until that method has parsed both
     * texts once.
     */
    public String startDate, endDate;

    public static BottomSheetFilterFragment newInstance() {
        return new BottomSheetFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.botomsheet_filter_fragment, container, false);
        Prefs.getInstance();
        fromDateView = rootView.findViewById(R.id.view_one);
        toDateView = rootView.findViewById(R.id.view_two);
        applyButton = rootView.findViewById(R.id.apply_button);
        fromDateText = rootView.findViewById(R.id.select_date_text);
        toDateText = rootView.findViewById(R.id.to_select_date_text);
        applyButton.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        return rootView;
    }

    /**
     * Opens a date picker preset to today and writes the chosen day into dateText as dd-MM-yyyy.
     */
    public void showDatePicker(final TextView dateText) {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                String dateStr = "";
                // DatePicker months are zero-based, so index 2 becomes 3 for display.
                monthOfYear = monthOfYear + 1;
                // Zero padding keeps the text in dd-MM-yyyy: day 7 and month 3 give "07-03-"
                // followed by the year.
                if (dayOfMonth < 10) {
                    dateStr = dateStr + "0" + dayOfMonth;
                } else {
                    dateStr = dateStr + dayOfMonth;
                }
                if (monthOfYear < 10) {
                    dateStr = dateStr + "-0" + monthOfYear;
                } else {
                    dateStr = dateStr + "-" + monthOfYear;
                }
                dateStr = dateStr + "-" + String.valueOf(year);

                SimpleDateFormat formatter;
                formatter = new SimpleDateFormat("dd-MM-yyyy");
                Date sDate = null;
                try {

                    // The parsed value is midnight at the start of the chosen day, so today still
                    // passes the check below while any later day fails.
                    sDate = formatter.parse(dateStr);
                    System.out.println(sDate);
                    Date currentDate = new Date();
                    // Only dates in the past are accepted
                    if (currentDate.after(sDate)) {
                        dateText.setText(dateStr);
                    } else {
                        // The placeholder is not empty, so Apply still reaches isValidDateRange,
                        // where parsing it fails and false comes back.
                        dateText.setText("Select date");
                        Toast.makeText(getActivity(), "please choose valid date ", Toast.LENGTH_SHORT).show();

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Returns true when the start day is before or equal to the end day, with both texts parsed as
     * dd-MM-yyyy. Both texts are parsed in the first test, so a text that does not parse throws
     * before either field changes, and false is returned. Otherwise startDate and endDate are
     * rewritten as yyyy-MM-dd, even when the range is rejected.
     */
    public final boolean isValidDateRange(String startDate, String endDate) {

        SimpleDateFormat dateTodisplay = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateToPass = new SimpleDateFormat("yyyy-MM-dd");
        boolean isValid = false;
        try {
            if (dateTodisplay.parse(startDate).before(dateTodisplay.parse(endDate))) {
                isValid = true;
            } else if (dateTodisplay.parse(startDate).equals(dateTodisplay.parse(endDate))) {
                isValid = true;
            } else {
                isValid = false;
            }
            this.startDate = dateToPass.format(dateTodisplay.parse(startDate));
            this.endDate = dateToPass.format(dateTodisplay.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.view_one:
                showDatePicker(fromDateText);
                break;
            case R.id.view_two:
                showDatePicker(toDateText);
                break;
            case R.id.apply_button:
                // An empty field and a bad range show the same toast and leave the sheet open.
                if (!fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
                    if (isValidDateRange(fromDateText.getText().toString(), toDateText.getText().toString())) {
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), "please choose valid date range", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "please choose valid date range", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * In this class it is reached only from Apply after a passing range check, so startDate and
     * endDate already hold yyyy-MM-dd values.
     */
    @Override
    public void dismiss() {
        // After the parent call, the stored range goes to the result of getContext() cast to
        // SessionActivity. This sheet therefore only works where that cast holds.
        super.dismiss();
        ((SessionActivity) getContext()).filterByDateRange(startDate, endDate);
    }
}
