/*
 * Supplies a FragmentPagerAdapter whose pages are list fragments over one shared delivery list,
 * with the page count in a static field.
 */
package com.pririvan.Utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pririvan.JsonData.DataArrDelivery;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    ArrayList<DataArrDelivery> _data;
    Activity _this;
    /**
     * Static, so setCount or any new adapter changes getCount for every instance.
     */
    public static int totalPage;
    
    public ViewPagerAdapter(FragmentManager fm, ArrayList<DataArrDelivery> data, Activity act,int page) {
        super(fm);
        _data = data;
        _this = act;
        totalPage = page;
    }

    @Override
    public Fragment getItem(int position) {
        // Position is ignored; each page is built over the same data.
        return pageFragment.create(_data,_this);
    }

    @Override
    public int getCount() {
        return totalPage;
    }
    
    public static void setCount(int value){
        totalPage = value;
    }
}
