/*
 * Lists a customer's sessions in a RecyclerView with formatted, bold-labelled date, time and
 * author lines, and passes edit and view-meeting clicks to listeners along with the session list
 * and the clicked position. When there are more than two sessions and the list is collapsed, only
 * the first two rows exist. getItemCount, onBindViewHolder and the click listener on the shared
 * expand button all work from the expanded flag. Binding writes "Less" or "More" into the button's
 * tag, and the next click reads that tag to decide whether to expand or collapse. The date and
 * time helpers write their results into the fields formattedDate and formattedTime, which are
 * reused from one bind to the next.
 */
package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.SessionDetail;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailData;
import com.dortevel.bridgesmart.data.Prefs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @info CustomerDetailSessionAdapter is responsible for:
 * - Displaying session data in a list.
 * - Managing collapsed/expanded view of session list.
 * - Handling item clicks and user interaction events.
 */
public class CustomerDetailSessionAdapter extends RecyclerView.Adapter<CustomerDetailSessionAdapter.SessionViewHolder> {

    /**
     * Kept as given and passed whole to both click listeners.
     */
    public ArrayList<SessionDetail> sessions;
    public CustomerDetailData data;
    public MeetingLogItemClickListener meetingLogClickListener;
    public SessionItemClickListener sessionClickListener;
    public String label = "";
    /**
     * Scratch values overwritten on every bind. Below Android N the formatters return whatever
     * value these fields still hold.
     */
    public String formattedDate = "";
    public String formattedTime = "";
    /**
     * True means every session is shown. False limits the list to the first two
     * once there are more than two.
     */
    public boolean expanded = false;
    /**
     * A button outside the list. Binding sets its tag and icon, and each holder's constructor sets
     * its click listener again.
     */
    public ImageButton expandButton;
    public Prefs prefs;

    public CustomerDetailSessionAdapter(ArrayList<SessionDetail> sessions, CustomerDetailData data, SessionItemClickListener sessionItemClickListener, ImageButton expandButton, MeetingLogItemClickListener meetingLogItemClickListener) {
        this.sessions = sessions;
        this.data = data;
        this.sessionClickListener = sessionItemClickListener;
        this.expandButton = expandButton;
        this.meetingLogClickListener = meetingLogItemClickListener;
    }


    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.session_list, parent, false);

        return new SessionViewHolder(view);
    }



    /**
     * Example: "14:05:00" becomes "2:05" followed by the default locale's PM marker. A parse
     * failure returns "", and below Android N the previous formattedTime is returned without
     * parsing.
     */
    public String formatTime(String sessionTime) {

        // Converts a 24-hour "HH:mm:ss" time to "h:mm a".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SimpleDateFormat apiFormat = new SimpleDateFormat("HH:mm:ss");

            android.icu.text.SimpleDateFormat customFormat = new android.icu.text.SimpleDateFormat("h:mm a");

            try {
                Date time = apiFormat.parse(sessionTime);
                formattedTime = customFormat.format(time);

            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }
        return formattedTime;
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public final String formatDateWithSuffix(Date sessionDate) {
        android.icu.text.SimpleDateFormat simpleDateFormat;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sessionDate);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        /**
         * if date is 11th, 12th, 13th, then don't use "st", "nd" or "rd" before month, use "th".
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !(dayOfMonth > 10 && dayOfMonth < 19)) {
            switch (dayOfMonth % 10) {
                case 1:
                    simpleDateFormat = new android.icu.text.SimpleDateFormat("d'st' MMM',' yyyy");
                    break;
                case 2:
                    simpleDateFormat = new android.icu.text.SimpleDateFormat("d'nd' MMM',' yyyy");
                    break;
                case 3:
                    simpleDateFormat = new android.icu.text.SimpleDateFormat("d'rd' MMM',' yyyy");
                    break;
                default:
                    simpleDateFormat = new android.icu.text.SimpleDateFormat("d'th' MMM',' yyyy");
                    break;
            }
        } else {
            simpleDateFormat = new android.icu.text.SimpleDateFormat("d'th' MMM',' yyyy");
        }

        return simpleDateFormat.format(sessionDate);
    }

    /**
     * Parses a "yyyy-MM-dd" value and adds an ordinal day, so day 2 of March becomes "2nd Mar, "
     * followed by the year. A missing or unparsable value returns "". Below Android N the last
     * stored formattedDate is returned.
     */
    public final String formatSessionDate(String sessionDate) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = apiFormat.parse(sessionDate);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            formattedDate = formatDateWithSuffix(date);
        }
        return formattedDate;
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder sessionViewHolder, int i) {

        // The "By" line uses the signed-in user's name and designation from prefs, not any field
        // of the session.
        prefs = Prefs.getInstance();

        String firstName = prefs.getFirstName();
        String lastName = prefs.getLastName();
        String title = prefs.getUserDesignation();

        // This branch covers every row when all rows are shown. Its tag "Less" makes the next
        // click collapse the list.
        if (sessions.size() <= 2 || expanded) {
            expandButton.setTag("Less");
            expandButton.setImageResource(R.drawable.ic_expand_less);
            sessionViewHolder.sessionText.setVisibility(View.VISIBLE);
            sessionViewHolder.editButton.setVisibility(View.VISIBLE);
            sessionViewHolder.lineView.setVisibility(View.VISIBLE);
            // Session numbers are 1-based, taken from the row position.
            sessionViewHolder.sessionText.setText("Session " + (i + 1));
            formattedDate = formatSessionDate(sessions.get(i).getCreatedAt());
            label = "Date: ";
            // Html.fromHtml makes only the label bold.
            sessionViewHolder.dateText.setText(Html.fromHtml("<b>" + label + "</b> " + formattedDate));
            formattedTime = formatTime(sessions.get(i).getTime());
            label = "Time: ";
            sessionViewHolder.timeText.setText(Html.fromHtml("<b>" + label + "</b> " + formattedTime));
            label = "By: ";
            sessionViewHolder.byText.setText(Html.fromHtml("<b>" + label + "</b> " + firstName + " " + lastName + "(" + title + ")"));

        } else if (i < 2) {
            // getItemCount returns 2 when collapsed, so every collapsed bind reaches this branch.
            // The tag "More" makes the next click expand the list.
            expandButton.setTag("More");
            sessionViewHolder.sessionText.setText("Session " + (i + 1));
            formattedDate = formatSessionDate(sessions.get(i).getCreatedAt());
            label = "Date: ";
            sessionViewHolder.dateText.setText(Html.fromHtml("<b>" + label + "</b> " + formattedDate));
            formattedTime = formatTime(sessions.get(i).getTime());
            label = "Time: ";
            sessionViewHolder.timeText.setText(Html.fromHtml("<b>" + label + "</b> " + formattedTime));
            label = "By: ";
            sessionViewHolder.byText.setText(Html.fromHtml("<b>" + label + "</b> " + firstName + " " + lastName + "(" + title + ")"));

            expandButton.setImageResource(R.drawable.ic_expand_more);
            sessionViewHolder.sessionText.setVisibility(View.VISIBLE);
            sessionViewHolder.editButton.setVisibility(View.VISIBLE);
            sessionViewHolder.lineView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Example: with 5 sessions, this returns 2 when collapsed and 5 when expanded. With 2 or
        // fewer sessions, every session is counted whatever the flag.
        if (sessions.size() <= 2 || expanded)
            return sessions.size();
        else
            return 2;
    }

    public interface SessionItemClickListener {
        void onSessionItemClick(ArrayList<SessionDetail> sessionDetailsArrayList, int position);
    }

    public interface MeetingLogItemClickListener {
        void onMeetingLogItemClick(ArrayList<SessionDetail> sessionDetailsArrayList, int position);
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView sessionText, dateText, timeText, byText, editButton, viewMeetingButton;
        public View lineView;

        public SessionViewHolder(@NonNull View itemView) {
            super(itemView);
            sessionText = itemView.findViewById(R.id.session_text);
            editButton = itemView.findViewById(R.id.edit_session);
            dateText = itemView.findViewById(R.id.date_text);
            byText = itemView.findViewById(R.id.by_text);
            timeText = itemView.findViewById(R.id.time_text);
            lineView = itemView.findViewById(R.id.line_view);
            viewMeetingButton = itemView.findViewById(R.id.view_meeting_session);

            // Both buttons share this holder's onClick, which tells them apart by view id.
            editButton.setOnClickListener(this);
            viewMeetingButton.setOnClickListener(this);

            // Each new holder replaces the button's listener. Every version changes the same
            // adapter's state, so whichever is set last behaves the same.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon set here lasts only until the rebind, when onBindViewHolder sets
                    // the icon again.
                    if (expandButton.getTag().equals("Less")) {
                        expanded = false;
                        expandButton.setImageResource(R.drawable.ic_expand_less);

                    } else {
                        expanded = true;
                        expandButton.setImageResource(R.drawable.ic_expand_more);
                    }
                    getItemCount();
                    // Rebinding makes getItemCount and onBindViewHolder use the new expanded
                    // value.
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.view_meeting_session:
                    try {
                        // getAdapterPosition can be NO_POSITION (-1) while the position is
                        // unresolved, and it is passed on unchanged. Any exception, including one
                        // from a null listener, is printed and swallowed.
                        meetingLogClickListener.onMeetingLogItemClick(sessions, getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.edit_session:
                    try {
                        sessionClickListener.onSessionItemClick(sessions, getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
