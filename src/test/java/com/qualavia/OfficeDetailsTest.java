/*
 * Follows one office from the Offices tab into its details screen. The row click must start the
 * details activity for a result, carrying the branch id. The details screen must show the profile
 * fields and the follower count. Following and then unfollowing moves the count by one each time,
 * and the backend keeps the follow across a fresh activity. The contact button ends the flow by
 * starting a dial intent for the shown mobile number.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qualavia.activities.MainActivity;
import com.qualavia.activities.OfficeDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Office details from a row of the Offices tab: profile, follow / unfollow, contact office. */
public class OfficeDetailsTest extends AppTestBase {

    private static String text(OfficeDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowOpensItsProfileWhereFollowIsKeptAndContactOfficeDials() {
        final MainActivity main = MainActivityTest.launch();
        // From 0,0 the second row is Al Noor Real Estate (store 1, branch 101, followers "2" and "3").
        waitFor(() -> "Al Noor Real Estate".equals(OfficesTest.title(main, 1)));
        OfficesTest.row(main, 1).findViewById(R.id.rl_main).performClick();
        // The row starts the details screen for a result, so the intent is taken from the
        // for-result queue; both details activities below are built from it unchanged.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("101", opened.getStringExtra("store_branch_id"));

        final OfficeDetailsActivity details = Robolectric.buildActivity(OfficeDetailsActivity.class, opened).setup().get();
        // Polling on the follower text waits for the profile reply; the other fields are then read
        // directly.
        waitFor(() -> "Following\n2".equals(text(details, R.id.tv_following)));
        assertEquals("Al Noor Real Estate", text(details, R.id.tv_name));
        assertEquals("info@alnoor.example", text(details, R.id.tv_email));
        assertEquals("+966 11 555 0101", text(details, R.id.tv_mobile));
        assertEquals("Olaya Street, Riyadh", text(details, R.id.tv_address));
        assertEquals("Properties\n2", text(details, R.id.tv_property_count));
        // An unselected follow view means no follow is recorded yet for this office.
        assertFalse(details.findViewById(R.id.tv_follow).isSelected());

        details.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "Following\n3".equals(text(details, R.id.tv_following)));

        // Opened again, is-following answers the kept follow; Unfollow brings the count back.
        final OfficeDetailsActivity again = Robolectric.buildActivity(OfficeDetailsActivity.class, opened).setup().get();
        // The second screen must show 3 and a selected follow view, which shows the follow was
        // stored on the backend and not only in the first activity.
        waitFor(() -> "Following\n3".equals(text(again, R.id.tv_following)) && again.findViewById(R.id.tv_follow).isSelected());
        again.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "Following\n2".equals(text(again, R.id.tv_following)));

        again.findViewById(R.id.tv_contact_office).performClick();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the spaces of the mobile number exactly as shown.
        assertEquals("tel:+966 11 555 0101", dial.getData().toString());
    }
}
