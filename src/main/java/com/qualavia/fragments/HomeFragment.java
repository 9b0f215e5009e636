/*
 * Hosts the home ViewPager with three tabs: Offices, E-Catalogues and Offers, titled from server
 * labels with English fallbacks. initViews loads the labels and builds the pager. initVariables
 * then makes sure location can be read: on Android M and later it asks for coarse and fine
 * location with request code 11. It also requires both GPS and network providers, offering the
 * location settings screen with request code 6 when either is off. Once a single fix arrives, its
 * latitude and longitude are stored as strings in AppPreferences. A fix is requested only when no
 * latitude is stored or it is "0.0", and again after the permission grant or the return from
 * settings.
 */
package com.qualavia.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.R;
import com.qualavia.activities.MainActivity;
import com.qualavia.adapters.HomePagerAdapter;
import com.qualavia.apppreferences.AppPreferences;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.LocationProvider;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>HomeFragment</h1>
 * HomeFragment is the Fragment used to contain ViewPager for Main pages
 */
public class HomeFragment extends BaseFragment {

    private View view;

    /**
     * Index of the tab selected after setup; 0 picks the first tab, Offices.
     */
    private int page = 0;
    /**
     * English tab titles, replaced in changeLabels when the labels JSON supplies non-empty values.
     */
    private String mOffersStr = "Offers";
    private String mECatalogoueStr = "E-Catalogues";
    private String mOfficesStr = "Offices";

    private ViewPager mViewPager; // to show view page
    /**
     * The tab layout of this fragment's view.
     */
    public TabLayout mTabs;
    private Dialog mProgressDialog; // to show dialog

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The tab layout and pager are looked up only on the first inflation, since the same view
        // is reused afterwards.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);

            mTabs = (TabLayout) view.findViewById(R.id.tl_home);
            mViewPager = (ViewPager) view.findViewById(R.id.vp_home);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the preferences instance each time the fragment resumes.
        mAppPreferences = AppPreferences.get();
        ((MainActivity) mActivity).setHeaderVisibility("");
    }

    @Override
    protected void initViews() {
        mAppPreferences = AppPreferences.get();
        changeLabels();
    }

    /**
     * When a permission is missing, the request is made and the method returns. The GPS check and
     * location fetch then continue in onRequestPermissionsResult for code 11.
     */
    @Override
    protected void initVariables() {
        // If Build.VERSION is Marshmallow or above then ask Marshmallow specific permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};

            if (!hasPermissions(mActivity, PERMISSIONS)) {
                requestPermissions( PERMISSIONS, 11 );
                return;
            }
        }

        if(!isGPSEnabled()) {
            showSettingsAlert();
        } else {
            // A location already stored is kept; only a missing value or "0.0" triggers a new fix.
            if( Validator.isEmptyString(mAppPreferences.getLat()) || mAppPreferences.getLat().equalsIgnoreCase("0.0")) {
                getLocation(mActivity);
            }
        }
    }

    /**
     * Returns true below Android M or for a null array, and false at the first permission not
     * granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Location counts as enabled only when both providers are on. For example, GPS on with the
     * network provider off returns false and leads to the settings prompt. A provider whose check
     * throws is treated as off.
     */
    private boolean isGPSEnabled() {
        LocationManager lm = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}
        return gps_enabled && network_enabled;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11: {
                // An empty result array means the request was interrupted, and a denied one leaves
                // the location alone; then nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!isGPSEnabled()) {
                        showSettingsAlert();
                    } else getLocation(mActivity);
                }
            }
        }
    }

    private void getLocation(Context context) {
        // Asks LocationProvider for one update; the callback may come later, after this method has
        // returned.
        LocationProvider.requestSingleUpdate(context, new LocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(LocationProvider.GPSCoordinates location) {
                if (location != null) {
                    // -1.0 in either coordinate means no usable fix; `&` evaluates both
                    // comparisons, and both must differ from -1.0 to store. Values are stored by
                    // string concatenation, so 25.2f is saved as "25.2".
                    if( location.latitude != -1.0f & location.longitude  != -1.0f) {
                        Log.d("Current Location", "latitude:"+location.latitude+ " location.longitude:"+location.longitude);
                        AppPreferences.get().setLat(""+location.latitude);
                        AppPreferences.get().setLongt(""+location.longitude);
                    }
                }
            }
        });
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle(getResources().getString(R.string.settings));
        alertDialog.setMessage(getResources().getString(R.string.enable_location));
        // Opens the system location settings from the activity with request code 6, the code
        // onActivityResult reacts to.
        alertDialog.setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivity.startActivityForResult(intent, 6);
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the alert; no location is requested.
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Each title takes its label when the label is non-empty and otherwise resets to English. A
     * parse error leaves the current titles as they were.
     */
    public void changeLabels() {
        if (!Validator.isEmptyString(AppPreferences.get().getLabels())) {
            try {
                JSONObject jsonObject = new JSONObject(mAppPreferences.getLabels());
                if (jsonObject != null && jsonObject.length() != 0) {
                    if (!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject, "Offices"))) {
                        mOfficesStr = AppUtilsMethod.getValueFromKey(jsonObject, "Offices");
                    } else {
                        mOfficesStr = "Offices";
                    }

                    if (!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject, "E-Catalogues"))) {
                        mECatalogoueStr = AppUtilsMethod.getValueFromKey(jsonObject, "E-Catalogues");
                    } else {
                        mECatalogoueStr = "E-Catalogues";
                    }

                    if (!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject, "Offers"))) {
                        mOffersStr = AppUtilsMethod.getValueFromKey(jsonObject, "Offers");
                    } else {
                        mOffersStr = "Offers";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The pager is set up with the labels, or with the English titles when there are none.
        setUpPager();
    }

    /**
     * Tab order is Offices, E-Catalogues, Offers. setupWithViewPager creates the tabs from the
     * adapter, so getTabAt(page) works only after it has run.
     */
    protected void setUpPager() {
        mProgressDialog = DialogManager.showProgressDialog(mActivity, false);
        String[] tabs = {mOfficesStr, mECatalogoueStr, mOffersStr};
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tabs);
        mViewPager.setAdapter(homePagerAdapter);
        mTabs.setupWithViewPager(mViewPager);
        mTabs.getTabAt(page).select();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location settings screen sets no result, so it always comes back RESULT_CANCELED.
        if(requestCode == 6) {
            getLocation(mActivity);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
