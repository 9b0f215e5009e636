/*
 * Covers sharing an eCatalogue with app members found in the phone's contacts, and the screen of
 * catalogues shared with the user. Contacts is a content provider registered under the contacts
 * authority; every query returns the numbers in its static array, so each test sets
 * Contacts.numbers before opening the share screen. openShare goes from the home screen through a
 * user list's details to the share screen. The tests then drive the contacts permission, the
 * member list, search, send, invite and the reply dialog, and check what the backend stored. The
 * helpers are static so other tests reuse them.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.activities.DefaultECatalogueDetailsActivity;
import com.qualavia.activities.MainActivity;
import com.qualavia.activities.ShareECatalogueActivity;
import com.qualavia.activities.SharedCatalogueActivity;
import com.qualavia.activities.UserECatalogueDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class ShareListTest extends AppTestBase {

    /** The phone's contact book. */
    public static class Contacts extends ContentProvider {
        /**
         * Must be set before any query, because query loops over it without a null check.
         */
        static String[] numbers;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection, arguments and order: every query answers a single NUMBER
         * column holding all the numbers, duplicates included, so matching numbers to members is
         * left to the app and the backend.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String n : numbers) c.addRow(new Object[]{n});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static String dialogMessage(AppCompatActivity a) {
        // Polls until the tagged dialog fragment exists and has a view, then reads its message.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment").getView() != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        return ((TextView) f.getView().findViewById(R.id.tv_message1)).getText().toString();
    }

    static void tapDialogOk(AppCompatActivity a) {
        a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment").getView().findViewById(R.id.tv_ok).performClick();
        // Waits until the fragment is removed, so the next lookup by the same tag finds a new
        // dialog.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") == null);
    }

    static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stand-in's 32 px picture, not the 48 px placeholder. */
    static boolean showsServedPicture(View row, int id) {
        ImageView iv = row.findViewById(id);
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 32;
    }

    /** The share screen as the list's details screen starts it, after the app's start stored the labels. */
    static ShareECatalogueActivity openShare() {
        final MainActivity main = MainActivityTest.launch();
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tl_home)).getTabCount() == 3);
        // The provider is registered after the home screen has started and before the share screen
        // can query it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // List id 3 and the name My Favourites feed the share; the shared-e-catalogues view starts
        // the share screen, and that intent is then built with full setup.
        UserECatalogueDetailsActivity details = Robolectric.buildActivity(UserECatalogueDetailsActivity.class,
                new Intent().putExtra("list_id", "3").putExtra("list_name", "My Favourites")).setup().get();
        details.findViewById(R.id.tv_shared_e_catalogues).performClick();
        return Robolectric.buildActivity(ShareECatalogueActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    @Test
    public void shareSendsTheListToTheSelectedMembersFoundInTheContacts() throws Exception {
        // Four numbers in different formats, one of them repeated, must yield exactly two member
        // rows.
        Contacts.numbers = new String[]{"555-1234", "+1 555 0000", "555 4321", "555-1234"};
        final ShareECatalogueActivity share = openShare();
        // Without READ_CONTACTS granted, the share screen asks for it first.
        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is recorded on the application before the callback, so the contacts query made
        // inside it is allowed.
        share.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        final RecyclerView rv = share.findViewById(R.id.rv_member_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && showsServedPicture(row(rv, 0), R.id._civ_member)
                && showsServedPicture(row(rv, 1), R.id._civ_member));
        assertEquals("Sara Ahmed", text(row(rv, 0), R.id.tv_name));
        assertEquals("Lina Saleh", text(row(rv, 1), R.id.tv_name));

        EditText search = share.findViewById(R.id.et_search_members);
        // The search box starts empty, so the first wait sees the full member list.
        assertEquals("", search.getText().toString());
        // Uppercase LIN matches only Lina Saleh, so member search ignores case.
        search.setText("LIN");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.tv_name).equals("Lina Saleh"));

        // Sending with no member selected must raise the select-at-least-one message.
        share.findViewById(R.id.tv_send).performClick();
        assertEquals(share.getString(R.string.select_atleast_one), dialogMessage(share));
        tapDialogOk(share);

        // Invite needs no selection: it wraps an ACTION_SEND carrying the store link in a chooser.
        share.findViewById(R.id.tv_invite).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.qualavia"));

        // Lina is selected while the list is filtered; after the search is cleared she is row 1
        // and still checked while Sara in row 0 is not, so selection survives filtering. Sara is
        // then selected as well.
        row(rv, 0).performClick();
        search.setText("");
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && ((CheckBox) row(rv, 1).findViewById(R.id.cb_member)).isChecked());
        assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.cb_member)).isChecked());
        row(rv, 0).performClick();
        share.findViewById(R.id.tv_send).performClick();
        assertEquals("Your eCatalogue has been shared successfully", dialogMessage(share));
        // The backend state must hold one record per selected member, both for list 3 from user 1,
        // going to users 2 and 4.
        String state = backend.stateJson();
        assertTrue(state.contains("\"list_id\":\"3\",\"from_user_id\":\"1\",\"to_user_id\":\"2\""));
        assertTrue(state.contains("\"list_id\":\"3\",\"from_user_id\":\"1\",\"to_user_id\":\"4\""));
        tapDialogOk(share);
        // Pressing OK on the success dialog closes the share screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void contactsWithNoMemberShowNoMemberFound() throws Exception {
        // This number matches no member; since the permission is already granted, no request is
        // made and the hidden list sits behind the message.
        Contacts.numbers = new String[]{"555 0000"};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShareECatalogueActivity share = openShare();
        assertEquals("No member found", dialogMessage(share));
        assertEquals(null, shadowOf(share).getLastRequestedPermission());
        assertEquals(View.GONE, share.findViewById(R.id.rv_member_list).getVisibility());
    }

    @Test
    public void refreshWithContactsDeniedFindsNoMember() throws Exception {
        Contacts.numbers = new String[]{"555-1234"};
        ShareECatalogueActivity share = openShare();
        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        // After a denial, a refresh must still end in the no-member message.
        share.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Fires the refresh listener through its private field, as a pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(share.findViewById(R.id.swipeLayout), "mListener").onRefresh();
        assertEquals("No member found", dialogMessage(share));
    }

    @Test
    public void offlineTheContactSyncEndsInTheInternetErrorWithNoProgressLeft() throws Exception {
        Contacts.numbers = new String[]{"555-1234"};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Offline, the contact sync must end in the internet error, and the progress dialog read
        // by reflection must no longer be showing.
        offline();
        ShareECatalogueActivity share = openShare();
        assertEquals(share.getString(R.string.internet_error), dialogMessage(share));
        assertFalse(ReflectionHelpers.<Dialog>getField(share, "mProgressDialog").isShowing());
    }

    @Test
    public void sharedListsShowFilterRemoveForGoodAndOpen() throws Exception {
        final MainActivity main = MainActivityTest.launch();
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tl_home)).getTabCount() == 3);
        // The shared icon on the home screen starts the shared-lists screen; its intent is kept so
        // a second screen can be built from it later.
        main.findViewById(R.id.iv_shared).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SharedCatalogueActivity shared = Robolectric.buildActivity(SharedCatalogueActivity.class, intent).setup().get();
        final RecyclerView rv = shared.findViewById(R.id.rv_shared_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && showsServedPicture(row(rv, 0), R.id.iv_catalogue));
        View sara = row(rv, 0);
        assertEquals("Sara's Picks", text(sara, R.id.tv_catalogue_name));
        assertEquals("Total 2 Properties", text(sara, R.id.tv_total));
        assertEquals("By Sara Ahmed", text(sara, R.id.tv_shared_by));
        assertEquals("By Omar Khalid", text(row(rv, 1), R.id.tv_shared_by));

        EditText search = shared.findViewById(R.id.et_search);
        search.setText("SARA'S");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.tv_catalogue_name).equals("Sara's Picks"));
        // The close icon of Sara's Picks removes that share; the filtered list drops to zero rows.
        row(rv, 0).findViewById(R.id.iv_close).performClick();
        // Waits until share 1 is gone from the backend state, which shows the removal was sent and
        // stored.
        waitFor(() -> !backend.stateJson().contains("\"share_id\":\"1\""));
        assertEquals(0, rv.getAdapter().getItemCount());
        // Clearing the filter leaves only Omar's Villas, so the removal also updated the
        // unfiltered list.
        search.setText("");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.tv_catalogue_name).equals("Omar's Villas"));
        // A new screen built from the same intent loads again and shows one list, so the removal
        // lasts.
        final SharedCatalogueActivity again = Robolectric.buildActivity(SharedCatalogueActivity.class, intent).setup().get();
        final RecyclerView rv2 = again.findViewById(R.id.rv_shared_list);
        waitFor(() -> rv2.getAdapter().getItemCount() == 1 && row(rv2, 0) != null);
        assertEquals("Omar's Villas", text(row(rv2, 0), R.id.tv_catalogue_name));

        // Opening a shared list starts the default details screen with list id 6; its header shows
        // the list name, and its properties must load.
        row(rv2, 0).performClick();
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(DefaultECatalogueDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6", open.getStringExtra("list_id"));
        DefaultECatalogueDetailsActivity list = Robolectric.buildActivity(DefaultECatalogueDetailsActivity.class, open).setup().get();
        assertEquals("Omar's Villas", ((TextView) list.findViewById(R.id.tv_header_title)).getText().toString());
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rv_properties_list)).getAdapter().getItemCount() > 0);
    }
}
