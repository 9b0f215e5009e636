/*
 * Reads a place name and coordinates from the starting intent and shows them as a titled marker on
 * a MapView, with the camera centred on it. Every activity lifecycle call is forwarded to the map
 * view, as the Maps API requires for MapView. The marker is added only once getMapAsync reports
 * the map ready.
 */
package com.qualavia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.qualavia.R;

/**
 * Shows an office on the map: a marker titled by its location at the "lat" and "longt" extras.
 */
public class MapsActivity extends BaseActivity implements OnMapReadyCallback {

    private MapView mMapView;
    private String mLocation;
    private LatLng mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        initData();
        // Must come after initData, because mMapView is only assigned in initViews.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
    }

    @Override
    protected void initViews() {
        mMapView = (MapView) findViewById(R.id.map_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        mLocation = getIntent().getStringExtra("location");
        // Missing or malformed extras become 0 through parse, so the marker then lands at latitude
        // 0, longitude 0.
        mPosition = new LatLng(parse(getIntent().getStringExtra("lat")), parse(getIntent().getStringExtra("longt")));
        ((TextView) findViewById(R.id.tv_header_title)).setText(mLocation);
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(mPosition).title(mLocation));
        // Moves the camera without animation, centred on the marker at zoom level 14.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, 14));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the map view before the activity's own teardown, the
        // reverse of the start order.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
