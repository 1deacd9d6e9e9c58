/*
 * Supplies three pager pages, each a freshly created HorizontalPagerFragment that carries the four
 * strings given to the constructor as its arguments.
 */
package com.dortevel.bridgesmart.home.calculators.calculatorlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Defaults are empty, but the constructor overwrites all four with whatever it is passed.
     */
    public String companyName="",sessionId="",customerId="",commingFromSteps="";
    public MainPagerAdapter( FragmentManager fm, String companyName, String sessionId,String customerId, String commingFromSteps ) {
        super(fm);
        this.companyName=companyName;
        this.sessionId=sessionId;
        this.customerId=customerId;
        this.commingFromSteps=commingFromSteps;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not read, so all three pages receive identical bundles; the bundle keys
        // are what the fragment side must look up.
        HorizontalPagerFragment fragment=  new HorizontalPagerFragment();
        Bundle b=new Bundle();
        b.putString("CompanyName",companyName);
        b.putString("SessionId",sessionId);
        b.putString("CustomerId",customerId);
        b.putString("CommingFromSteps",commingFromSteps);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
