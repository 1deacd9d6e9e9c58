/*
 * Shows a screenshot-blocked screen with a back arrow and a ViewPager, passing the customer and
 * session values from the launching intent into MainPagerAdapter.
 */
package com.dortevel.bridgesmart.home.calculators.calculatorlist;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dortevel.bridgesmart.R;

public class CalculatorListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Empty defaults apply only when the intent has no extras; a missing key among present extras
     * sets its field to null.
     */
    public String companyName = "";
    public String sessionId = "";
    public String customerId = "";
    public String commingFromSteps = "";
    public ImageView backArrow;
    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cal_list_back_arrow) {
            // Closes this screen and returns to the previous one in the back stack.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // don't allow screenshot
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_calculator_list);

        backArrow = findViewById(R.id.cal_list_back_arrow);
        backArrow.setOnClickListener(this);

        if(getIntent().getExtras()!=null){
            companyName = getIntent().getExtras().getString("CompanyName");
            customerId = getIntent().getExtras().getString("CustomerId");

            sessionId = getIntent().getExtras().getString("SessionId");
            commingFromSteps = getIntent().getExtras().getString("CommingFromSteps");
        }

        viewPager = findViewById(R.id.customer_list_view_pager);
        // The adapter is built after the extras are read, so it receives their values rather than
        // the defaults.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), companyName, sessionId, customerId, commingFromSteps);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // rebuilt when the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
    }
}
