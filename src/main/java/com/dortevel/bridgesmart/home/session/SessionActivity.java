/*
 * Screen that shows a session count for a chosen period and offers a customer search box. The
 * all-time, this-month and this-week buttons and the filter sheet each call the presenter's
 * loadSessionCount with the bearer token, two dates (end then start) and a month, leaving the
 * unused ones empty. Each then marks its own button red and the others gray, and the count comes
 * back through showCount. Typing asks the search presenter for matches, which arrive in
 * showCustomers and fill the suggestions and the static customers list in the same order, so a
 * picked suggestion's index selects the customer to open. onCreate must find the views and create
 * the presenter before its first filterThisMonth call.
 */
package com.dortevel.bridgesmart.home.session;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;
import com.dortevel.bridgesmart.bean.customerlist.Datum;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.home.addcustomer.AddCustomerActivity;
import com.dortevel.bridgesmart.home.addcustomer.AutoSuggestAdapter;
import com.dortevel.bridgesmart.home.addcustomer.search.SearchAllCustomerContract;
import com.dortevel.bridgesmart.home.addcustomer.search.SearchAllcustomerPresenter;
import com.dortevel.bridgesmart.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SessionActivity extends AppCompatActivity implements View.OnClickListener,
        SessionContract.View ,SearchAllCustomerContract.View{

    public ImageView backArrow;
    public MaterialButton filterButton;
    public TextView selectionSessionText;
    public TextView sessionCountText;
    public Snackbar snackbar;
    public MaterialButton allTimeButton, thisMonthButton, thisWeekButton,searchButton;
    public SessionPresenter presenter;
    public SearchAllcustomerPresenter searchPresenter;
    public String today = "";
    public String month;
    public String weekStart = "";
    public Calendar calendar;
    public FrameLayout progressBarView;
    public Prefs prefs;
    public AutoCompleteTextView autoCompleteText;
    public AutoSuggestAdapter suggestAdapter;
    /**
     * Dropdown texts, one "company,first name" entry per customer, index-aligned with customers.
     */
    public List<String> suggestions = new ArrayList<>();
    /**
     * Shown alone when a search finds nothing; picking it clears the box instead of opening a
     * customer.
     */
    public String noCustomerLabel = "No Customer";
    /**
     * Static, so the list is shared by every instance of this activity and outlives any one of
     * them.
     */
    public static List<Datum> customers = new ArrayList<>();
    /**
     * Read once in onCreate from Prefs and sent with every search.
     */
    public String salesId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording of this screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_session);
        prefs = Prefs.getInstance();
        salesId=prefs.getSalesExecutiveId();
        calendar = Calendar.getInstance(TimeZone.getDefault());
        backArrow = findViewById(R.id.back_arrow);
        progressBarView = findViewById(R.id.progress_bar_view);
        filterButton = findViewById(R.id.filter_btn);
        selectionSessionText = findViewById(R.id.selection_session);
        allTimeButton = findViewById(R.id.session_all_time);
        thisMonthButton = findViewById(R.id.session_this_month);
        thisWeekButton = findViewById(R.id.session_this_week);
        sessionCountText = findViewById(R.id.session_count_textview);
        searchButton =  findViewById(R.id.search_material_button);
        ImageView search=findViewById(R.id.searchicon_visibility);
        autoCompleteText=findViewById(R.id.autocompletetextview);
        allTimeButton.setOnClickListener(this);
        thisMonthButton.setOnClickListener(this);
        thisWeekButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        // Hides the progress view at start; progressBarView has to be found above this call.
        showProgress(false);
        // The presenter must exist before filterThisMonth, at the end of onCreate, sends the first
        // request.
        initPresenter();
        Calendar currentCal = Calendar.getInstance();
        // Two-digit month of the current time, computed once here, so filterThisMonth keeps using
        // it for as long as the activity lives.
        month = new SimpleDateFormat("MM").format(currentCal.getTime());
        // The search presenter is created and initialised once, then given this activity as the
        // view that receives showCustomers.
        if (searchPresenter == null) {
            searchPresenter = new SearchAllcustomerPresenter();
            searchPresenter.initDisposables();
            searchPresenter.init();
        }
        searchPresenter.setView(SessionActivity.this);
        suggestAdapter = new AutoSuggestAdapter(SessionActivity.this,
                android.R.layout.simple_dropdown_item_1line);
        // A threshold of 1 lets the dropdown open after the first typed character.
        autoCompleteText.setThreshold(1);
        autoCompleteText.setAdapter(suggestAdapter);
        autoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The picked position indexes customers directly, which holds because
                // showCustomers builds suggestions in data order.
                if (suggestAdapter.getSuggestionAt(position).equals(noCustomerLabel)){
                    // Clearing the text also fires the TextWatcher below, so a search with an
                    // empty query is sent.
                    autoCompleteText.setText("");
                }else {
                    String customerId =customers.get(position).getId();
                    Intent intent = new Intent(SessionActivity.this, CustomerDetailActivity.class);
                    intent.putExtra("customerID",customerId);
                    startActivity(intent);
                }
            }
        });
        autoCompleteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change, deletions included, sends a search with the full current text;
                // results return through showCustomers.
                searchPresenter.search(prefs.getBearerToken(),salesId,s+"");

            }

            @Override
            public void afterTextChanged(Editable s){

            }

        });
        // The screen opens on this month.
        filterThisMonth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // Releases the session presenter's requests when the screen goes away.
        presenter.disposeRequests();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.search_material_button:
                // Opens the add-customer screen and finishes this one, so going back does not
                // return here.
                Intent intent = new Intent(SessionActivity.this, AddCustomerActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.session_all_time:
                filterAllTime();
                break;
            case R.id.session_this_month:
                filterThisMonth();
                break;
            case R.id.session_this_week:
                filterThisWeek();
                break;
            case R.id.filter_btn:
                showFilterSheet();
                break;
        }
    }

    @Override
    public void showProgress(boolean isVisible) {
        progressBarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCount(String count) {
        showProgress(false);
        // A null or empty count leaves the previous value on screen.
        if (count != null && !count.isEmpty()) {
            sessionCountText.setText(count);
        }
    }

    @Override
    public void showCustomers(CustomerList customerList) {
        showProgress(false);
        progressBarView.setVisibility(View.GONE);
        // A non-empty result rebuilds suggestions and swaps customers for the new list, keeping
        // both in the same order.
        if (customerList.getData().size()>0){
            customers.clear();
            suggestions.clear();
            for (int i = 0; i< customerList.getData().size(); i++){
                suggestions.add(customerList.getData().get(i).getCompanyName()+","+customerList.getData().get(i).getFirstName());
            }
            suggestAdapter.setSuggestions(suggestions);
            suggestAdapter.notifyDataSetChanged();
            customers = customerList.getData();
        }else {
            customers.clear();
            suggestions.clear();
            suggestions.add(noCustomerLabel);
            suggestAdapter.setSuggestions(suggestions);
            suggestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String message) {
        // Any earlier snackbar is dismissed first, so one message shows at a time.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // Indefinite, so the error stays until Retry is tapped, which calls presenter.retry and
        // closes the bar.
        snackbar = Snackbar.make(allTimeButton, message, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.retry();
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @Override
    public void showMessage(String message) {
        showProgress(false);
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(allTimeButton, message, Snackbar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, this);
        snackbar.show();
    }

    @Override
    public void setLoading(boolean active) {
        progressBarView.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets weekStart to this week's Monday and today to the current day, both as yyyy-MM-dd, and
     * returns them joined by " - ". The callers here ignore the return value and read the fields.
     * It also moves the shared calendar field to that Monday.
     */
    public String computeWeekRange() {
        Date date = new Date();
        calendar.setTime(date);
        // FORMAT : DAY_OF_WEEK {1,2,3,4,5,6,7} = {SUN, MON, TUE, WED, THUR, FRI, SAT}
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int diff;
        // Step back to the Monday of the current week
        if (dayOfWeek == Calendar.SUNDAY) {
            // Sunday is 1, so MONDAY minus it would be +1 and land on the next Monday; -6 goes
            // back to the Monday before.
            diff = -6;
        } else {
            // Wednesday is 4, so 2 - 4 = -2 steps back two days; on a Monday the difference is 0.
            diff = Calendar.MONDAY - dayOfWeek;
        }
        calendar.add(Calendar.DAY_OF_YEAR, diff);
        Date mondayDate = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        weekStart = simpleDateFormat.format(mondayDate);
        // today is formatted from the original date, not from the moved calendar.
        this.today = simpleDateFormat.format(date);
        return weekStart + " - " + this.today;
    }

    public final void initPresenter() {
        // The presenter is built and wired only once; setView runs again afterwards, so in either
        // case it points at this activity.
        if (presenter == null) {
            presenter = new SessionPresenter();
            presenter.setView(this);
            presenter.createDisposables();
            presenter.initDependencies();
        }
        presenter.setView(this);
    }

    public final void filterAllTime() {
        // All three period arguments are empty here, while the other filters each fill one of
        // them.
        presenter.loadSessionCount(prefs.getBearerToken(),"","","");
        allTimeButton.setBackgroundColor(getColor(R.color.full_app_red_bg_color));
        allTimeButton.setTextColor(getColor(android.R.color.white));
        allTimeButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.white)));
        thisMonthButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        thisMonthButton.setTextColor(getColor(android.R.color.black));
        thisMonthButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        thisWeekButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        thisWeekButton.setTextColor(getColor(android.R.color.black));
        thisWeekButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        // The label and its icon name the chosen period; the icon is tinted white like the
        // selected button's text.
        selectionSessionText.setText("ALL Time");
        selectionSessionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_all_time_black, 0, 0, 0);
        selectionSessionText.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.white)));
    }

    /**
     * Receives yyyy-MM-dd dates from the filter sheet. They go to loadSessionCount as end then
     * start, the same order the week call uses (today, weekStart).
     */
    public void filterByDateRange(String fromDate, String toDate) {
        // Unlike the preset filters, this path shows the progress view before sending the request.
        showProgress(true);
        computeWeekRange();
        presenter.loadSessionCount(prefs.getBearerToken(),toDate,fromDate,"");
        // A custom range marks the week button and shows the THIS WEEK label, the same as
        // filterThisWeek.
        thisWeekButton.setBackgroundColor(getColor(R.color.full_app_red_bg_color));
        thisWeekButton.setTextColor(getColor(R.color.whiteColor));
        thisWeekButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(R.color.whiteColor)));
        allTimeButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        allTimeButton.setTextColor(getColor(android.R.color.black));
        allTimeButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        thisMonthButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        thisMonthButton.setTextColor(getColor(android.R.color.black));
        thisMonthButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        selectionSessionText.setText("THIS WEEK");
        selectionSessionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_weekly_black, 0, 0, 0);
        selectionSessionText.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.white)));
    }

    /**
     * Runs at the end of onCreate and whenever the month button is tapped.
     */
    public final void filterThisMonth() {
        // Month goes as the last argument, with empty dates so a week or range picked before does not narrow it.
        presenter.loadSessionCount(prefs.getBearerToken(),"","",month);
        thisMonthButton.setBackgroundColor(getColor(R.color.full_app_red_bg_color));
        thisMonthButton.setTextColor(getColor(R.color.whiteColor));
        thisMonthButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(R.color.whiteColor)));
        allTimeButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        allTimeButton.setTextColor(getColor(android.R.color.black));
        allTimeButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        thisWeekButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        thisWeekButton.setTextColor(getColor(android.R.color.black));
        thisWeekButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        selectionSessionText.setText("THIS MONTH");
        selectionSessionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_monthly_black, 0, 0, 0);
        selectionSessionText.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.white)));
    }

    public final void filterThisWeek() {
        // The range is recomputed on each tap, so the week follows the current day; today is sent
        // as the end and weekStart as the start.
        computeWeekRange();
        presenter.loadSessionCount(prefs.getBearerToken(),today,weekStart,"");
        thisWeekButton.setBackgroundColor(getColor(R.color.full_app_red_bg_color));
        thisWeekButton.setTextColor(getColor(R.color.whiteColor));
        thisWeekButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(R.color.whiteColor)));
        allTimeButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        allTimeButton.setTextColor(getColor(android.R.color.black));
        allTimeButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        thisMonthButton.setBackgroundColor(getColor(R.color.full_app_gray_bg_color));
        thisMonthButton.setTextColor(getColor(android.R.color.black));
        thisMonthButton.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.black)));
        selectionSessionText.setText("THIS WEEK");
        selectionSessionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_weekly_black, 0, 0, 0);
        selectionSessionText.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(android.R.color.white)));
    }

    /**
     * A new sheet is shown on each tap; on Apply it calls filterByDateRange on this activity
     * through its context.
     */
    public void showFilterSheet() {
        BottomSheetFilterFragment bottomSheetFilterFragment = BottomSheetFilterFragment.newInstance();
        bottomSheetFilterFragment.show(getSupportFragmentManager(), "BottomSheetFilterFragmentDialog");
    }
}
