/*
 * Runs the app from its launcher start to the E-Catalogues tab and from there into a list's
 * details screen, against the backend AppTestBase starts. The tab's RecyclerView has two rows,
 * default lists and own lists, each a container of list items, and the helpers force a layout so
 * they can reach them by adapter position. Tests change backend state from outside with a separate
 * OkHttpClient, then check both the screen, through waitFor, and the backend's state JSON. The
 * details helpers read category sections, and property titles within them, into one comparable
 * string.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavia.activities.BaseActivity;
import com.qualavia.activities.DefaultECatalogueDetailsActivity;
import com.qualavia.activities.MainActivity;
import com.qualavia.activities.UserECatalogueDetailsActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The E-Catalogues tab from the app's start (lists, refresh, create, delete) and a list's screen. */
public class ECataloguesTest extends AppTestBase {

    /**
     * Kept as a controller so a test can drive the home screen's lifecycle, as the create test
     * does to bring it back to the front.
     */
    ActivityController<MainActivity> home;

    /** MainActivity as the launcher starts it, on the E-Catalogues tab. */
    RecyclerView openTab() {
        home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The tabs appear only after loading, so the test waits for all three before selecting
        // index 1, the E-Catalogues tab.
        waitFor(() -> ((TabLayout) home.get().findViewById(R.id.tl_home)).getTabCount() == 3);
        ((TabLayout) home.get().findViewById(R.id.tl_home)).getTabAt(1).select();
        final RecyclerView rv = home.get().findViewById(R.id.rv_e_catalouges_list);
        // Done once the default lists row has at least one item; rows throws until then, which
        // waitFor treats as not yet.
        waitFor(() -> rows(rv, 0).getChildCount() > 0);
        return rv;
    }

    /**
     * A fixed 1080 by 4000 measure and layout make the RecyclerView bind its holders; for an
     * unbound position findViewHolderForAdapterPosition returns null and the call throws, which
     * waitFor again counts as not met.
     */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Row 0: default lists, row 1: own lists. */
    static ViewGroup rows(RecyclerView rv, int pos) {
        // Each of the two rows keeps its list items in its own container, told apart by id.
        return row(rv, pos).findViewById(pos == 0 ? R.id.add_default_catalogue : R.id.add_user_catalogue);
    }

    /**
     * Default-list items carry tv_ecatalogue_name and own-list items do not, so the lookup falls
     * back to tv_user_catalogue_name; null when no item has the name, which the delete tests rely
     * on.
     */
    static View item(ViewGroup items, String name) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i).findViewById(R.id.tv_ecatalogue_name);
            if (text(items.getChildAt(i), v != null ? v.getId() : R.id.tv_user_catalogue_name).equals(name)) return items.getChildAt(i);
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Throws until the tagged dialog and its view exist, so callers wrap it in waitFor.
     */
    static String message(FragmentActivity a) {
        return text(((android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView(), R.id.tv_message1);
    }

    /** A pixel of the picture shown, or of the one served at url. */
    static int shown(View iv) {
        // Compares one pixel at (1, 1), not the whole image; until the drawable is a
        // BitmapDrawable the cast throws and waitFor tries again.
        return ((BitmapDrawable) ((ImageView) iv).getDrawable()).getBitmap().getPixel(1, 1);
    }

    static int served(String url) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char and back, so the image bytes survive the
        // trip through a String unchanged.
        byte[] b = call(url, null).getBytes("ISO-8859-1");
        return BitmapFactory.decodeByteArray(b, 0, b.length).getPixel(1, 1);
    }

    /** A request from outside the app (the user's other device). */
    static String call(String url, RequestBody post) throws Exception {
        Request.Builder r = new Request.Builder().url(url);
        // A fresh client, not the app's; with post null the request is a GET.
        return new String(new OkHttpClient().newCall(post == null ? r.build() : r.post(post).build()).execute().body().bytes(), "ISO-8859-1");
    }

    /**
     * The list with this id in the backend's state JSON, or null once it has been deleted.
     */
    static JsonObject list(String state, String id) {
        for (JsonElement l : JsonParser.parseString(state).getAsJsonObject().getAsJsonArray("lists")) {
            if (l.getAsJsonObject().get("list_id").getAsString().equals(id)) return l.getAsJsonObject();
        }
        return null;
    }

    /**
     * Calls the listener the screen gave the SwipeRefreshLayout around the list directly, through
     * the private mListener field, with no touch and no spinner animation.
     */
    static void pullToRefresh(RecyclerView rv) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(rv.getParent())).onRefresh();
    }

    /**
     * Featured Properties reports 4 properties and Client Shortlist 0, each row with two lists.
     * Each picture must match the one the backend serves for that list. A list created from
     * outside appears only after the refresh, as an item in the own-lists row.
     */
    @Test
    public void tabShowsDefaultAndOwnListsWithTotalsAndImagesAndRefreshReloads() throws Exception {
        final RecyclerView rv = openTab();
        assertEquals(2, rows(rv, 0).getChildCount());
        assertEquals("Total 4 Properties", text(item(rows(rv, 0), "Featured Properties"), R.id.tv_total));
        assertEquals(2, rows(rv, 1).getChildCount());
        assertEquals("Total 0 Properties", text(item(rows(rv, 1), "Client Shortlist"), R.id.tv_total));
        final int featured = served(backend.baseUrl() + "uploads/list-1.png"), mine = served(backend.baseUrl() + "uploads/list-3.png");
        waitFor(() -> shown(item(rows(rv, 0), "Featured Properties").findViewById(R.id.iv_ecatalogue)) == featured
                && shown(item(rows(rv, 1), "My Favourites").findViewById(R.id.iv_user_catalogue)) == mine);

        call(backend.baseUrl() + "store/ManageShopping.php",
                new FormEncodingBuilder().add("action", "create-list").add("list_name", "From Elsewhere").build());
        pullToRefresh(rv);
        waitFor(() -> item(rows(rv, 1), "From Elsewhere") != null);
    }

    /**
     * Three spaces are refused with an error on the field and the dialog stays open, so blank
     * names count as empty. A real name creates the list on the backend under the id carried in
     * the started intent, and its details screen opens with no data.
     */
    @Test
    public void createRefusesABlankNameThenMakesTheListAndOpensIt() throws Exception {
        final RecyclerView rv = openTab();
        home.get().findViewById(R.id.fab_create_catalogue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_e_name);
        name.setText("   ");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter eCatalogue name", name.getError().toString());

        name.setText("Weekend Homes");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(UserECatalogueDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Weekend Homes", list(backend.stateJson(), opened.getStringExtra("list_id")).get("list_name").getAsString());
        final Activity details = Robolectric.buildActivity(UserECatalogueDetailsActivity.class, opened).setup().get();
        waitFor(() -> details.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        // Leaving the home screen and coming back makes the tab load again, now with the new list.
        home.pause().stop().restart().resume();
        waitFor(() -> item(rows(rv, 1), "Weekend Homes") != null);
    }

    /**
     * The item disappears as soon as it is tapped, before the backend answers; the message and the
     * backend state are checked afterwards. Refreshing installs a new adapter, so the wait
     * compares adapter instances, and the rebuilt row still lacks the list.
     */
    @Test
    public void deletingAnOwnListDropsItForGood() throws Exception {
        final RecyclerView rv = openTab();
        item(rows(rv, 1), "Client Shortlist").findViewById(R.id.iv_close).performClick();
        assertNull(item(rows(rv, 1), "Client Shortlist"));
        waitFor(() -> message(home.get()).equals("eCatalogue deleted"));
        assertNull(list(backend.stateJson(), "4"));

        final RecyclerView.Adapter before = rv.getAdapter();
        pullToRefresh(rv);
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(1, rows(rv, 1).getChildCount());
        assertNull(item(rows(rv, 1), "Client Shortlist"));
    }

    /**
     * List 3 is deleted from outside first, so the app's own delete reaches the backend for a list
     * that no longer exists and shows its message.
     */
    @Test
    public void deletingAListAlreadyGoneShowsTheBackendsMessage() throws Exception {
        final RecyclerView rv = openTab();
        call(backend.baseUrl() + "store/ManageShopping.php?action=delete-list&list_id=3", null);
        item(rows(rv, 1), "My Favourites").findViewById(R.id.iv_close).performClick();
        waitFor(() -> message(home.get()).equals("eCatalogue not found"));
    }

    /**
     * Set refreshing by hand because pullToRefresh bypasses the touch that would do it; checked
     * right away, as with no network the spinner must stop within onRefresh.
     */
    @Test
    public void offlineRefreshStopsTheSpinner() throws Exception {
        final RecyclerView rv = openTab();
        offline();
        ((SwipeRefreshLayout) rv.getParent()).setRefreshing(true);
        pullToRefresh(rv);
        assertFalse(((SwipeRefreshLayout) rv.getParent()).isRefreshing());
    }

    /**
     * With the backend stopped the request fails, and the screen shows the app's something_went
     * text.
     */
    @Test
    public void aListDeleteThatCannotReachTheBackendSaysSo() throws Exception {
        final RecyclerView rv = openTab();
        backend.stop();
        item(rows(rv, 1), "Client Shortlist").findViewById(R.id.iv_close).performClick();
        waitFor(() -> message(home.get()).equals(home.get().getString(R.string.something_went)));
    }

    /** Taps the named list on the tab and builds the screen it starts. */
    BaseActivity open(String name, boolean own) {
        item(rows(openTab(), own ? 1 : 0), name).findViewById(R.id.rl_main).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        Class<? extends BaseActivity> screen = own ? UserECatalogueDetailsActivity.class : DefaultECatalogueDetailsActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Container of the property rows for the section at adapter position pos.
     */
    static ViewGroup section(Activity a, int pos) {
        return row((RecyclerView) a.findViewById(R.id.rv_properties_list), pos).findViewById(R.id.add_properties);
    }

    /** "Header: name name | ..." for the sections shown. */
    static String sections(Activity a) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((RecyclerView) a.findViewById(R.id.rv_properties_list)).getAdapter().getItemCount(); i++) {
            out.append(i > 0 ? " | " : "").append(text((View) section(a, i).getParent(), R.id.tv_header_title)).append(":");
            for (int j = 0; j < section(a, i).getChildCount(); j++) out.append(" ").append(text(section(a, i).getChildAt(j), R.id.tv_property_name));
        }
        return out.toString();
    }

    /**
     * The header shows the list's name, the properties are grouped by category in category order,
     * and the wall picture is the same image the backend serves for the list.
     */
    @Test
    public void defaultListShowsTitleWallPictureAndPropertiesByCategory() throws Exception {
        final BaseActivity a = open("Featured Properties", false);
        assertEquals("Featured Properties", text(a.getWindow().getDecorView(), R.id.tv_header_title));
        waitFor(() -> sections(a).equals("Residential: Modern Apartment in Al Olaya Sea View Apartment"
                + " | Commercial: Retail Shop on the Corniche | Land: Corner Plot near Half Moon Bay"));
        final int wall = served(backend.baseUrl() + "uploads/list-1.png");
        waitFor(() -> shown(a.findViewById(R.id.iv_wall_pic)) == wall);
    }

    /**
     * The tap opens a dialog, not an activity; its texts arrive after loading, so the title is
     * awaited before the other fields are compared.
     */
    @Test
    public void tappingAPropertyOpensItsDetails() {
        final BaseActivity a = open("My Favourites", true);
        waitFor(() -> sections(a).startsWith("Residential: Modern Apartment in Al Olaya"));
        section(a, 0).getChildAt(0).findViewById(R.id.rl_main).performClick();
        final View d = ShadowDialog.getLatestDialog().findViewById(R.id.rl_main);
        waitFor(() -> text(d, R.id.tv_property_title).equals("Modern Apartment in Al Olaya"));
        assertEquals("Price 850000 SR|Riyadh|Residential|Apartment|Al Noor Real Estate", text(d, R.id.tv_price) + "|"
                + text(d, R.id.tv_city) + "|" + text(d, R.id.tv_categpry) + "|" + text(d, R.id.tv_property_type)
                + "|" + text(d, R.id.tv_real_estate_office));
    }

    /**
     * Opening the swipe layout without animation shows the delete control. Office Floor is the
     * only Commercial entry, so after deletion the whole Commercial section disappears, and the
     * backend's list 3 keeps property ids 1 and 7.
     */
    @Test
    public void swipedPropertyDeleteRemovesItFromScreenAndList() {
        final BaseActivity a = open("My Favourites", true);
        waitFor(() -> sections(a).equals("Residential: Modern Apartment in Al Olaya | Commercial: Office Floor on King Fahd Road"
                + " | Land: Residential Plot in Al Narjis"));
        View row = section(a, 1).getChildAt(0);
        ((SwipeRevealLayout) row.findViewById(R.id.swipeRevealLayout)).open(false);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete).getVisibility());
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> message(a).equals("Property removed from the eCatalogue successfully"));
        assertTrue(sections(a).endsWith("Land: Residential Plot in Al Narjis") && !sections(a).contains("King Fahd"));
        assertEquals("[\"1\",\"7\"]", list(backend.stateJson(), "3").get("property_ids").toString());
    }

    /**
     * Both taps happen before the looper runs, so neither reply has reached the screen when the
     * second delete is sent. The backend must end with only ids 5 and 8, meaning both Residential
     * properties were removed.
     */
    @Test
    public void deletingTwoPropertiesOfASectionBeforeTheRepliesRemovesBoth() {
        final BaseActivity a = open("Featured Properties", false);
        waitFor(() -> sections(a).startsWith("Residential: Modern Apartment in Al Olaya Sea View Apartment |"));
        ViewGroup residential = section(a, 0);
        residential.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        residential.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list(backend.stateJson(), "1").get("property_ids").toString().equals("[\"5\",\"8\"]"));
    }

    /**
     * With the backend stopped, the property delete fails and the screen shows the something_went
     * text.
     */
    @Test
    public void aPropertyDeleteThatCannotReachTheBackendSaysSo() {
        final BaseActivity a = open("My Favourites", true);
        waitFor(() -> sections(a).startsWith("Residential:"));
        backend.stop();
        section(a, 1).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> message(a).equals(a.getString(R.string.something_went)));
    }

    /**
     * The first tap only asks for storage permission; once it is granted, the second tap offers
     * the picker, and choosing the gallery starts a request with code 1. An 8 by 8 PNG of one
     * green is returned as the gallery's answer. The last check shows that the upload reached the
     * backend, because the image at the list's new list_img_path has that green.
     */
    @Test
    public void galleryPictureBecomesTheWallPictureOfTheOwnList() throws Exception {
        final BaseActivity a = open("My Favourites", true);
        a.findViewById(R.id.iv_add_wall).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_add_wall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);

        File file = new File(a.getCacheDir(), "wall.png");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(10, 200, 30));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Robolectric cannot decode a file Uri into the view: the picture seen is the one get-list-wall-image names
        waitFor(() -> message(a).equals("eCatalogue wall picture updated successfully")
                && shown(a.findViewById(R.id.iv_wall_pic)) == Color.rgb(10, 200, 30));
        assertEquals(Color.rgb(10, 200, 30),
                served(backend.baseUrl() + list(backend.stateJson(), "3").get("list_img_path").getAsString()));
    }

    /**
     * Client Shortlist is empty, so the no-data view shows and the property list is gone. Property
     * 6 is added from outside while the browse screen is open; RESULT_OK, even with null data,
     * must make the screen reload and show that property in its Commercial section, hiding the
     * no-data view.
     */
    @Test
    public void emptyOwnListShowsNoDataUntilOkFromBrowseReloadsTheProperties() throws Exception {
        final BaseActivity a = open("Client Shortlist", true);
        waitFor(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rl_property_list).getVisibility());
        a.findViewById(R.id.iv_building).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5, browse.requestCode);
        call(backend.baseUrl() + "store/AddProperty.php", new FormEncodingBuilder()
                .add("action", "insert-property-to-list").add("list_id", "4").add("property_id", "6").build());
        shadowOf(a).receiveResult(browse.intent, Activity.RESULT_OK, null);
        waitFor(() -> sections(a).equals("Commercial: Showroom in Dammam"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
    }
}
