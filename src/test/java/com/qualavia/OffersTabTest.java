/*
 * Opens the home screen, selects the third tab and checks the offers list. With the backend up,
 * the list shows four offers, and the first row carries its title, its price followed by the
 * currency string, and the served picture. With the backend stopped after the tabs load, the error
 * dialog appears and the list gets no adapter.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.qualavia.activities.MainActivity;

import org.junit.Test;

public class OffersTabTest extends AppTestBase {

    @Test
    public void offersTabListsTheSpecialOffers() throws Exception {
        final MainActivity main = MainActivityTest.launch();
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tl_home)).getTabCount() == 3);
        ((TabLayout) main.findViewById(R.id.tl_home)).getTabAt(2).select();
        final ListView offers = main.findViewById(R.id.lv_offers);
        // The test waits on the adapter count, the child count and the 32 px picture in the first
        // row, so the rows are laid out and their images loaded before their views are read.
        waitFor(() -> offers.getAdapter().getCount() == 4 && offers.getChildCount() == 4
                && ShareListTest.showsServedPicture(offers.getChildAt(0), R.id.iv_property));
        View first = offers.getChildAt(0);
        assertEquals("Modern Apartment in Al Olaya", ShareListTest.text(first, R.id.tv_property_title));
        assertEquals("850000 " + main.getString(R.string.sr), ShareListTest.text(first, R.id.tv_price));
        assertEquals("Corner Plot near Half Moon Bay", ShareListTest.text(offers.getChildAt(3), R.id.tv_property_title));
    }

    @Test
    public void offersTabWithTheBackendDownShowsTheErrorMessage() throws Exception {
        final MainActivity main = MainActivityTest.launch();
        // Waiting until no tagged dialog remains means the message read later belongs to the
        // offers request, not to a dialog still open from start-up.
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tl_home)).getTabCount() == 3
                && main.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") == null);
        backend.stop();
        ((TabLayout) main.findViewById(R.id.tl_home)).getTabAt(2).select();
        assertEquals(main.getString(R.string.something_went), ShareListTest.dialogMessage(main));
        assertEquals(null, ((ListView) main.findViewById(R.id.lv_offers)).getAdapter());
    }
}
