/*
 * Supplies the home tab fragments by position, taking both the page count and the titles from the
 * titles array.
 */
package com.qualavia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualavia.fragments.ECatlougesFragment;
import com.qualavia.fragments.OfficesFragment;
import com.qualavia.fragments.OffersFragment;

/**
 * The home tabs in order: Offices, E-Catalogues, Offers, titled by the given texts.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final String[] mTitles;

    public HomePagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 1 gives OffersFragment, so a titles array longer than three would
        // repeat the Offers tab.
        switch (position) {
            case 0:
                return OfficesFragment.newInstance();
            case 1:
                return ECatlougesFragment.newInstance();
            default:
                return OffersFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }
}
