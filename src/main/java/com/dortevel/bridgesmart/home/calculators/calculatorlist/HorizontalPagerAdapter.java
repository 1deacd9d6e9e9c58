/*
 * Supplies three calculator cards to a pager and starts the matching calculator screen when a card
 * is tapped. Each page is inflated from one layout, filled from libraryObjects at its position and
 * added to the container; destroyItem removes it again. The click handler routes by the card's
 * count string and by whether a company name is known: without one it opens the add-customer
 * screen, with one it opens the calculator with the customer, company, steps flag and, when
 * present, the session id.
 */
package com.dortevel.bridgesmart.home.calculators.calculatorlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.home.calculators.AddCustomerCalculatorActivity;
import com.dortevel.bridgesmart.home.calculators.CPKMCalculator;
import com.dortevel.bridgesmart.home.calculators.FuelCalculator;
import com.dortevel.bridgesmart.home.calculators.cpkmmultiple.CPKMMultipleLifeCalculator;
import com.dortevel.bridgesmart.util.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * The count strings "01", "02" and "03" both label each card and choose the screen a tap on it
     * opens.
     */
    public final Utils.LibraryObject[] libraryObjects = {
            new Utils.LibraryObject(R.drawable.cal1, "01", "CPKM Calculator (One Life)",
                    "Reduce operating costs. Enhance profitability.\n\n"),
            new Utils.LibraryObject(R.drawable.cal2, "02", "CPKM Calculator (Multi Life)",
                    "Reduce operating costs. Enhance profitability.\n\u00a0\n"),
            new Utils.LibraryObject(R.drawable.cal3, "03", "Fuel Savings Calculator",
                    "Cut fuel expenses drastically and realise high profitability \n")};
    public Context context;
    public LayoutInflater inflater;
    public String companyName = "";
    public String sessionId = "";
    public String customerId = "";
    public String commingFromSteps = "";

    public HorizontalPagerAdapter(Context context, boolean add, String companyName, String sessionId, String customerId, String commingFromSteps) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.companyName = companyName;
        this.sessionId = sessionId;
        this.customerId = customerId;
        this.commingFromSteps = commingFromSteps;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, so that the single addView below is the only time the page
        // joins the container.
        final View view = inflater.inflate(R.layout.customer_list_item_cards, container, false);
        // position runs from 0 to getCount() - 1, that is 0 to 2, so it indexes one of the three
        // library objects.
        Utils.bindLibraryItem(view, libraryObjects[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Routing: "01" opens CPKMCalculator, "02" opens CPKMMultipleLifeCalculator and
                // any other count, here only "03", opens FuelCalculator. For example, tapping the
                // third card while companyName is null sends AddCustomerCalculatorActivity the
                // extra CalculatorOpen = "03".
                if(!libraryObjects[position].getCount().equals("01")) {
                    if(!libraryObjects[position].getCount().equals("02")) {
                        if (companyName == null || companyName.isEmpty()){
                            intent = new Intent(context, AddCustomerCalculatorActivity.class);
                            intent.putExtra("CalculatorOpen", libraryObjects[position].getCount());
                        }else {
                            intent = new Intent(context, FuelCalculator.class);
                            intent.putExtra("CustomerId", customerId);
                            intent.putExtra("CompanyName", companyName);
                            intent.putExtra("CommingFromSteps", commingFromSteps);
                            // SessionId is left out when null, so the target screen finds no such
                            // extra at all rather than a null value.
                            if (sessionId != null) {
                                intent.putExtra("SessionId", sessionId);
                            }
                        }
                    }else {
                        if (companyName == null || companyName.isEmpty()){
                            intent = new Intent(context, AddCustomerCalculatorActivity.class);
                            intent.putExtra("CalculatorOpen", libraryObjects[position].getCount());
                        }else {
                            intent = new Intent(context, CPKMMultipleLifeCalculator.class);
                            intent.putExtra("CustomerId", customerId);
                            intent.putExtra("CompanyName", companyName);
                            intent.putExtra("CommingFromSteps", commingFromSteps);
                            if (sessionId != null) {
                                intent.putExtra("SessionId", sessionId);
                            }
                        }
                    }
                }else {
                    if (companyName == null || companyName.isEmpty()){
                        intent = new Intent(context, AddCustomerCalculatorActivity.class);
                        intent.putExtra("CalculatorOpen", libraryObjects[position].getCount());
                    }else {
                        intent = new Intent(context, CPKMCalculator.class);
                        intent.putExtra("CompanyName", companyName);
                        intent.putExtra("CustomerId", customerId);
                        intent.putExtra("CommingFromSteps", commingFromSteps);
                        if (sessionId != null) {
                            intent.putExtra("SessionId", sessionId);
                        }
                    }
                }
                context.startActivity(intent);
            }
        });
        container.addView(view);
        // The page view itself is the key object the pager stores for this position.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view as its own key.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page instead
        // of keeping the existing ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return libraryObjects.length;
    }
}
