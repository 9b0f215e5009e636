/*
 * Drives the browse screen as a user reaches it, from an own list's details screen through its
 * browse control, against the backend AppTestBase starts. Each test opens the screen with
 * openBrowse, which also leaves the details activity and the recorded start request in fields, so
 * that a test can hand the browse result back. The helpers read only the rows the RecyclerViews
 * have laid out, and every check that depends on a backend answer goes through waitFor, which
 * keeps running the main looper until the condition holds.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualavia.activities.BrowsePropertyActivity;
import com.qualavia.activities.UserECatalogueDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A screen tall and wide enough that every row and category is laid out. */
@Config(qualifiers = "w480dp-h1200dp")
public class BrowsePropertyTest extends AppTestBase {

    /**
     * The first category's properties in the order the backend's seed data gives them; openBrowse
     * waits for exactly this list, and the search test expects it back once the search text is
     * cleared.
     */
    private static final List<String> RESIDENTIAL = Arrays.asList(
            "Modern Apartment in Al Olaya", "Family Villa with Garden", "Sea View Apartment");

    /**
     * Kept so a test can deliver the browse screen's result back to it and check that it reloads.
     */
    private UserECatalogueDetailsActivity details;
    /**
     * The recorded start of the browse screen; its intent is replayed with receiveResult in the
     * adding test.
     */
    private IntentForResult browseRequest;

    /** The list's details screen as its eCatalogues row opens it, then its browse control. */
    private BrowsePropertyActivity openBrowse(String listId, String listName) {
        // setup() runs create, start and resume, so the details screen starts loading its list
        // straight away.
        details = Robolectric.buildActivity(UserECatalogueDetailsActivity.class,
                new Intent().putExtra("list_id", listId).putExtra("list_name", listName)).setup().get();
        // Under Robolectric the click only records the start request; the browse activity has to
        // be built from that recorded intent.
        details.findViewById(R.id.iv_browse_property).performClick();
        browseRequest = shadowOf(details).getNextStartedActivityForResult();
        // Pins the request code; the adding test later sends the result back under this same
        // recorded request.
        assertEquals(5, browseRequest.requestCode);
        final BrowsePropertyActivity browse =
                Robolectric.buildActivity(BrowsePropertyActivity.class, browseRequest.intent).setup().get();
        // Categories and properties arrive asynchronously from the backend, so the screen is
        // returned only once the first category's rows are shown in seed order.
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).equals(RESIDENTIAL));
        return browse;
    }

    /** The given text of every row the list shows, in order. */
    private static List<String> titles(Activity a, int listId, int textId) {
        // getChildCount counts only the rows laid out, not the adapter's items, which is why the
        // class asks for a tall screen; on a short one the list would be cut off and the
        // comparisons would fail.
        RecyclerView rv = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Finds a laid-out row by its exact title and fails with the missing title in the message,
     * rather than returning null.
     */
    private static View row(Activity a, String title) {
        RecyclerView rv = a.findViewById(R.id.rv_properties_list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_property_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The screen's message dialog, found by its tag; it is null until shown, and its view is null
     * until created, so the tests wait for both.
     */
    private static DialogFragment dialog(Activity a) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("CustomDialogFragment");
    }

    /**
     * Depth-first search of the whole view tree for a TextView with exactly this text, so the
     * check does not depend on how the details list lays out its rows.
     */
    private static boolean shows(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    @Test
    public void opensWithTheCategoriesAndTheFirstCategorysProperties() {
        final BrowsePropertyActivity browse = openBrowse("3", "My Favourites");
        // The category strip keeps the backend's order, and the header names the first category,
        // which is the one selected on open.
        assertEquals(Arrays.asList("Residential", "Commercial", "Land"),
                titles(browse, R.id.rv_categories, R.id.tv_category_name));
        assertEquals("Residential", text(browse.getWindow().getDecorView(), R.id.tv_category_title));
        View first = row(browse, "Sea View Apartment");
        // Only the number is pinned; whatever follows the space is left to the layout.
        assertTrue(text(first, R.id.tv_price).startsWith("65000 "));
        assertEquals("Corniche Road, Jeddah", text(first, R.id.tv_address));
        RecyclerView strip = browse.findViewById(R.id.rv_categories);
        // Pictures load later than the text, so the test waits until the first category's icon and
        // the row's image both hold a decoded BitmapDrawable.
        waitFor(() -> ((ImageView) strip.getChildAt(0).findViewById(R.id.iv_category)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) first.findViewById(R.id.iv_property)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Tapping the second category, Commercial, replaces the rows with its three properties and
     * updates the header.
     */
    @Test
    public void tappingACategoryShowsItsProperties() {
        final BrowsePropertyActivity browse = openBrowse("3", "My Favourites");
        ((RecyclerView) browse.findViewById(R.id.rv_categories)).getChildAt(1).performClick();
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).equals(Arrays.asList(
                "Office Floor on King Fahd Road", "Retail Shop on the Corniche", "Showroom in Dammam")));
        assertEquals("Commercial", text(browse.getWindow().getDecorView(), R.id.tv_category_title));
    }

    /**
     * "APARTMENT" in capitals still keeps both "Apartment" titles and drops the villa, so matching
     * ignores case. Clearing the text restores all three rows in their first order.
     */
    @Test
    public void typingNarrowsThePropertiesByTitleAndClearingWidensThemAgain() {
        final BrowsePropertyActivity browse = openBrowse("3", "My Favourites");
        EditText search = browse.findViewById(R.id.et_search_property);
        search.setText("APARTMENT");
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).equals(
                Arrays.asList("Modern Apartment in Al Olaya", "Sea View Apartment")));
        search.setText("");
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).equals(RESIDENTIAL));
    }

    /**
     * The Land property is posted straight to the backend after the screen has loaded, so it can
     * only appear through the reload. The expected list, with the header still reading Land, shows
     * that the refresh reloads the chosen category rather than the first one, and that the spinner
     * has stopped.
     */
    @Test
    public void pullToRefreshReloadsTheChosenCategory() throws Exception {
        final BrowsePropertyActivity browse = openBrowse("3", "My Favourites");
        ((RecyclerView) browse.findViewById(R.id.rv_categories)).getChildAt(2).performClick();
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).size() == 2);
        postLandProperty("Farm Plot in Al Kharj");
        pull(browse.findViewById(R.id.swipeLayout));
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).equals(Arrays.asList(
                "Residential Plot in Al Narjis", "Corner Plot near Half Moon Bay", "Farm Plot in Al Kharj")));
        assertFalse(((SwipeRefreshLayout) browse.findViewById(R.id.swipeLayout)).isRefreshing());
        assertEquals("Land", text(browse.getWindow().getDecorView(), R.id.tv_category_title));
    }

    /**
     * The backend restarts with a fourth category, Farms, that has no properties. With "Apartment"
     * still in the search box, tapping Farms must leave no rows, not the two matches from before,
     * and the header must switch to Farms.
     */
    @Test
    public void aCategoryWithNoPropertiesEmptiesTheSearchedList() throws Exception {
        restartBackend(seed -> seed.getAsJsonArray("categories").add(JsonParser.parseString(
                "{\"category_id\": \"4\", \"category_name\": \"Farms\", \"image_path\": \"\"}")));
        final BrowsePropertyActivity browse = openBrowse("3", "My Favourites");
        ((EditText) browse.findViewById(R.id.et_search_property)).setText("Apartment");
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).size() == 2);
        ((RecyclerView) browse.findViewById(R.id.rv_categories)).getChildAt(3).performClick();
        waitFor(() -> titles(browse, R.id.rv_properties_list, R.id.tv_property_name).isEmpty());
        assertEquals("Farms", text(browse.getWindow().getDecorView(), R.id.tv_category_title));
    }

    /**
     * Checked right after the pull, without waitFor: with no network the spinner has to be stopped
     * within onRefresh itself.
     */
    @Test
    public void offlineRefreshStopsTheSpinner() {
        final BrowsePropertyActivity browse = openBrowse("3", "My Favourites");
        offline();
        pull(browse.findViewById(R.id.swipeLayout));
        assertFalse(((SwipeRefreshLayout) browse.findViewById(R.id.swipeLayout)).isRefreshing());
    }

    @Test
    public void addingAPropertyClosesWithOkAndTheListShowsIt() {
        final BrowsePropertyActivity browse = openBrowse("4", "Client Shortlist");
        waitFor(() -> details.findViewById(R.id.ll_no_data).isShown());
        row(browse, "Sea View Apartment").findViewById(R.id.tv_add).performClick();
        waitFor(() -> dialog(browse) != null && dialog(browse).getView() != null);
        assertEquals("Property added to the eCatalogue successfully", text(dialog(browse).getView(), R.id.tv_message1));
        dialog(browse).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(browse.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
        shadowOf(details).receiveResult(browseRequest.intent, shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
        waitFor(() -> shows(details.findViewById(R.id.rv_properties_list), "Sea View Apartment"));
        assertTrue(details.findViewById(R.id.rl_property_list).isShown());
    }

    /**
     * List 3 already holds this property, so the backend refuses it, the dialog shows the
     * backend's message, and OK leaves the browse screen open.
     */
    @Test
    public void addingAPropertyAlreadyInTheListShowsTheBackendsError() {
        final BrowsePropertyActivity browse = openBrowse("3", "My Favourites");
        row(browse, "Modern Apartment in Al Olaya").findViewById(R.id.tv_add).performClick();
        waitFor(() -> dialog(browse) != null && dialog(browse).getView() != null);
        assertEquals("This property is already in the eCatalogue", text(dialog(browse).getView(), R.id.tv_message1));
        dialog(browse).getView().findViewById(R.id.tv_ok).performClick();
        assertFalse(browse.isFinishing());
    }

    /** Another user posts a Land property (category 3) straight to the backend. */
    private void postLandProperty(String title) throws Exception {
        // A plain HttpURLConnection, outside the app's network code, so the app learns of the
        // property only by loading again.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "user/Property.php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // Form encoding turns spaces into '+'; only spaces are replaced, so the titles passed
            // in must contain no other characters that need escaping. category_id 3 is the Land
            // category.
            out.write(("action=post-property&title=" + title.replace(' ', '+') + "&address=Al+Kharj&category_id=3")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code also waits for the backend to finish, so the property exists
        // before the test pulls to refresh.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * A finger dragged down the refresh layout and lifted, which sets it refreshing; the layout
     * tells its listener at the end of the spinner's view animation, which Robolectric never
     * ends, so that last step calls the listener the screen registered.
     */
    private static void pull(SwipeRefreshLayout layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(layout.isRefreshing());
        // Reads the support library's private mListener field, so this breaks if the field is
        // renamed.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }
}
