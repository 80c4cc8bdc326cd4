/*
 * Supplies the pages of a tab pager. Page 0 is a FragmentTwo built from the second JSON array and
 * page 1 is a FragmentOne built from the first, and each is also handed the shared
 * SwipeRefreshLayout.
 */
package com.belratec.medq.Blood;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    JSONArray ja_one, ja_two;
    SwipeRefreshLayout srl;

    public ViewPagerAdapter(FragmentManager fm, int NumOfTabs, int behaviour, SwipeRefreshLayout srl, JSONArray one, JSONArray two) {
        super(fm, behaviour);
        this.mNumOfTabs = NumOfTabs;
        this.ja_one = one;
        this.ja_two = two;
        this.srl = srl;

    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new FragmentTwo(srl, ja_two);
            case 1:
                return new FragmentOne(srl, ja_one);
            // Any position past 1 returns null, so the tab count passed in must not exceed 2.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
