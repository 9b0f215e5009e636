/*
 * Exercises the Offices tab from the app's start: the location permission prompt, the alert that
 * leads to location settings, and the saving of a location fix to the app preferences. It then
 * checks how that saved fix reorders the list after a pull to refresh. Other tests cover the rows,
 * the office count, title search, the empty-reply and offline dialogs, and the location icon that
 * opens the office on the map. Location is driven through Robolectric's shadow location manager,
 * and the static row helpers are reused by other test classes.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.qualavia.activities.MainActivity;
import com.qualavia.activities.MapsActivity;
import com.qualavia.apppreferences.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Location, the Offices tab and the office on the map, from the app's start. */
public class OfficesTest extends AppTestBase {

    static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.rv_offices_list);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound, and itemView
     * then throws NullPointerException, so this is only read once rows exist.
     */
    static View row(Activity activity, int position) {
        return rows(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** The message of the CustomDialogFragment on show, or null. */
    static String dialogMessage(MainActivity activity) {
        // Returns null both when no dialog is tagged and when the dialog has no view yet, so
        // callers can poll on the result directly.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.tv_message1)).getText().toString();
    }

    private static void pullToRefresh(Activity activity) throws Exception {
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and onRefresh is called as a user's pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_offices))).onRefresh();
    }

    /**
     * Switches the location setting and both the network and GPS providers together, then returns
     * the shadow so a fix can be simulated later.
     */
    private static ShadowLocationManager location(boolean on) {
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(on);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return location;
    }

    /**
     * Delivers a single network fix with the given coordinates to the listeners registered on the
     * location manager.
     */
    private static void fixAt(ShadowLocationManager location, double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        location.simulateLocation(fix);
    }

    @Test
    public void locationIsAskedForThenSettingsThenTheSavedFixOrdersTheListOnRefresh() throws Exception {
        ShadowLocationManager location = location(false);
        final MainActivity activity = MainActivityTest.launch();
        // With location off at launch, the activity must still ask for the permission and load the
        // list.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null && title(activity, 0) != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Before any fix the list goes out from 0,0: Jeddah is nearest.
        assertEquals("Red Sea Properties", title(activity, 0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grants are recorded on the application before the callback, so any permission check
        // the activity makes inside it passes.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Empties the queue of for-result intents, so the next one read is the settings screen
        // opened from the alert.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the permission request's own intent
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The positive button accepts the prompt to turn location on; idling the main looper runs
        // the work the click posted before the started intent is read.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Location turned on there; the settings screen always answers RESULT_CANCELED.
        location(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The fix must end up in AppPreferences as the strings 26.4 and 50.1.
        fixAt(location, 26.4, 50.1);
        waitFor(() -> "26.4".equals(AppPreferences.get().getLat()) && "50.1".equals(AppPreferences.get().getLongt()));

        // Refreshing must send the list request again with the saved position, and the first row
        // then changes from the Jeddah office to Gulf Coast Realty.
        pullToRefresh(activity);
        waitFor(() -> "Gulf Coast Realty".equals(title(activity, 0)));
    }

    @Test
    public void deniedLocationAsksForNoSettings() {
        // Denied results must end the flow without the alert that leads to location settings.
        location(false);
        final MainActivity activity = MainActivityTest.launch();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withPermissionAndLocationOnAFixIsTakenAtStart() {
        // With both permissions granted and location on before launch, a fix is saved and no alert
        // is ever shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager location = location(true);
        final MainActivity activity = MainActivityTest.launch();
        waitFor(() -> title(activity, 0) != null);
        fixAt(location, 24.9, 46.6);
        waitFor(() -> "24.9".equals(AppPreferences.get().getLat()) && "46.6".equals(AppPreferences.get().getLongt()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void officesTabListsTheOfficesCountsThemAndFiltersByTitle() {
        final MainActivity activity = MainActivityTest.launch();
        // The count of four and a bound first row are both required before the count view and the
        // row are read.
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 4 && title(activity, 0) != null);
        assertEquals("4", activity.mOfficeCountTV.getText().toString());
        View first = row(activity, 0);
        assertEquals("Red Sea Properties", title(activity, 0));
        assertEquals("Jeddah", ((TextView) first.findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals("Corniche Road, Jeddah", ((TextView) first.findViewById(R.id.tv_location)).getText().toString());
        final ImageView image = first.findViewById(R.id.iv_office);
        // The row's picture is polled until a bitmap is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        EditText search = activity.findViewById(R.id.et_search);
        // Uppercase NAJD still matches Najd Homes, so the title filter ignores case; clearing the
        // text brings back all four rows.
        search.setText("NAJD");
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 1 && "Najd Homes".equals(title(activity, 0)));
        search.setText("");
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 4);
    }

    @Test
    public void anErrorReplyShowsItsMessageAndTheNoDataText() throws Exception {
        // The backend restarts with an empty array as the offices entry of its seed, and the app
        // must show the error reply's message.
        restartBackend(seed -> seed.add("offices", new JsonArray()));

        final MainActivity activity = MainActivityTest.launch();
        waitFor(() -> "No offices found".equals(dialogMessage(activity)));
        // The no-data text takes the list's place, and the list is hidden rather than left empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, rows(activity).getVisibility());
    }

    @Test
    public void withoutNetworkTheInternetErrorShowsAndRefreshStops() throws Exception {
        offline();
        final MainActivity activity = MainActivityTest.launch();
        waitFor(() -> activity.getString(R.string.internet_error).equals(dialogMessage(activity)));
        // Setting the refreshing state and then pulling while offline shows that the refresh
        // handler clears the spinner when there is no network.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_offices);
        refresh.setRefreshing(true);
        pullToRefresh(activity);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theLocationIconOpensTheOfficeOnTheMap() {
        final MainActivity activity = MainActivityTest.launch();
        waitFor(() -> title(activity, 0) != null);
        // The first row is Red Sea Properties; its location icon starts the map with the office's
        // coordinates and address as string extras.
        row(activity, 0).findViewById(R.id.iv_location).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("21.4858", intent.getStringExtra("lat"));
        assertEquals("39.1925", intent.getStringExtra("longt"));
        assertEquals("Corniche Road, Jeddah", intent.getStringExtra("location"));

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        assertEquals("Corniche Road, Jeddah", ((TextView) map.findViewById(R.id.tv_header_title)).getText().toString());
        // The map view's first child is a text view describing the marker and the camera, so its
        // text shows where both were placed.
        TextView shown = (TextView) ((ViewGroup) map.findViewById(R.id.map_view)).getChildAt(0);
        assertEquals("Marker: Corniche Road, Jeddah at 21.4858, 39.1925\nCamera at 21.4858, 39.1925", shown.getText().toString());
    }
}
