/*
 * Supplies the three pages of the speciality screen's ViewPager. Each page is a new fragment built
 * from one of the arrays given to the constructor: hospitals at position 0, doctors at 1 and
 * clinics at 2. The page count comes from the caller, which passes the tab count.
 * FragmentStatePagerAdapter calls getItem whenever it needs a page instance, and the swipe layout
 * and progress bar are passed on with each one.
 */
package com.belratec.medq.Speciality;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned by getCount. The caller passes 3, so getItem is only asked for positions 0 to 2.
     */
    int mNumOfTabs;

    JSONArray ja_one,ja_two,ja_three;

    SwipeRefreshLayout srl;
    ProgressBar progressBar;

    public ViewPagerAdapter(@NonNull FragmentManager fm, int NumOfTabs, int behavior,
                            SwipeRefreshLayout swipe_refresh,JSONArray ja_one,
                            JSONArray ja_two,JSONArray ja_three,ProgressBar progressBar) {
        // The behavior flag is forwarded to the base class, which uses it to decide whether pages
        // that are not current are resumed.
        super(fm, behavior);
        this.mNumOfTabs = NumOfTabs;
        this.ja_one=ja_one;
        this.ja_two=ja_two;
        this.ja_three=ja_three;
        this.srl=swipe_refresh;
        this.progressBar=progressBar;
    }

    @Override
    public Fragment getItem(int position) {
        // Returning the current tabs
        switch (position) {
            // Each call builds a new fragment. The constructor copies the array's text into the
            // fragment's arguments, so it survives recreation.
            case 0:
                return new FragmentOne(srl,ja_one,progressBar);
            case 1:
                return new FragmentTwo(srl,ja_two,progressBar);
            case 2:
                return new FragmentThree(srl,ja_three,progressBar);
            default:
                // Reached only if the page count exceeds three.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
