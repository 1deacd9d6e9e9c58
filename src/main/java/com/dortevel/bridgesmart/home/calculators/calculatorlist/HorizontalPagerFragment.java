/*
 * Inflates the horizontal calculator list and hands the fragment's arguments to a
 * HorizontalPagerAdapter set on the cycle pager from the layout.
 */
package com.dortevel.bridgesmart.home.calculators.calculatorlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortevel.bridgesmart.R;

public class HorizontalPagerFragment extends Fragment {
    public String companyName = "";
    public String sessionId = "";
    public String customerId = "";
    public String commingFromSteps = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_customer_list_horizontal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If getArguments() is null the fields keep their empty defaults. A missing key gives
        // null, which the adapter treats like an empty company.
        if(getArguments() != null) {
            // Arguments are read here rather than in onCreateView, and each call of onViewCreated
            // reads them again before building a new adapter.
            companyName = getArguments().getString("CompanyName");
            sessionId = getArguments().getString("SessionId");
            customerId = getArguments().getString("CustomerId");
            commingFromSteps = getArguments().getString("CommingFromSteps");
        }
        HorizontalInfiniteCycleViewPager pager =
                view.findViewById(R.id.customer_list_scroll);
        // getContext() supplies the context the adapter uses to inflate cards and start calculator
        // screens; false is passed as the adapter's add argument.
        pager.setAdapter(new HorizontalPagerAdapter(getContext(), false, companyName, sessionId, customerId, commingFromSteps));
    }
}
