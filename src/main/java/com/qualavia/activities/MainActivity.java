/*
 * Requests the label texts for the stored language first, and shows HomeFragment in the container
 * whatever the outcome. A usable answer is saved to AppPreferences as a string that other screens
 * parse back into a JSONObject. A failed or unusable answer shows a generic dialog, but the home
 * screen still appears. The header is shown and titled through setHeaderVisibility, its
 * shared-lists icon opens SharedCatalogueActivity, and results for request 6 are passed back to
 * HomeFragment.
 */
package com.qualavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.fragments.HomeFragment;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.listener.HeaderViewSetter;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.GetLanguageResponse;
import com.qualavia.utility.Validator;

/**
 * The launcher: loads the labels in the chosen language, stores them, then shows HomeFragment
 * under a header with the office count and the way to the lists shared with the user.
 */
public class MainActivity extends BaseActivity implements HeaderViewSetter, INetworkEvent {

    /**
     * Tag that both showHome and onActivityResult use to find the single HomeFragment.
     */
    private static final String HOME_TAG = "home";
    public TextView mOfficeCountTV;
    private TextView mHeaderTitleTV;
    private View mHeaderRL;
    /**
     * Holds the labels URL. The callbacks compare their service argument with it, so it must be
     * set before the call starts.
     */
    private String API_GET_LABELS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs after setContentView so that initViews can find the header views.
        initData();
    }

    @Override
    protected void initViews() {
        mHeaderRL = findViewById(R.id.rl_header);
        mHeaderTitleTV = (TextView) findViewById(R.id.tv_header_title);
        mOfficeCountTV = (TextView) findViewById(R.id.tv_office_count);
        findViewById(R.id.iv_shared).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // English when no language has been chosen.
        String lang = Validator.isEmptyString(mAppPreferences.getPrefLang()) ? "en" : mAppPreferences.getPrefLang();
        // With lang "ar" this gives BASE_URL followed by
        // user/Labels.php?action=get-labels&lang=ar.
        API_GET_LABELS = AppNetworkConstants.BASE_URL + "user/Labels.php?action=get-labels&lang=" + lang;
        new NetworkService(API_GET_LABELS, "get", this).call(new NetworkModel());
    }

    private void showHome() {
        // Adds HomeFragment only when none is attached under the tag, so a restored fragment or a
        // repeated answer does not stack another copy. commitAllowingStateLoss lets the replace go
        // through even when the answer arrives after the state was saved.
        if (getSupportFragmentManager().findFragmentByTag(HOME_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new HomeFragment(), HOME_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * An empty title shows the main header with the app's name.
     */
    @Override
    public void setHeaderVisibility(String title) {
        mHeaderRL.setVisibility(View.VISIBLE);
        mHeaderTitleTV.setText(Validator.isEmptyString(title) ? getString(R.string.app_name) : title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_shared) {
            startActivity(new Intent(this, SharedCatalogueActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onNetworkCallInitiated(String service) {
    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        // Answers for any other URL are ignored.
        if (service.equals(API_GET_LABELS)) {
            GetLanguageResponse languageResponse = GetLanguageResponse.fromJson(response);
            // Labels are stored only when the answer parsed, reports success and carries data.
            // Otherwise the previously stored labels stay as they were.
            if (languageResponse != null && languageResponse.success && languageResponse.data != null) {
                mAppPreferences.setLabels(languageResponse.data.toString());
            } else {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null,
                        getResources().getString(R.string.ok), null, 1, null);
            }
            // Labels stored by an earlier start still let the home screen build its tabs.
            showHome();
        }
    }

    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null,
                getResources().getString(R.string.ok), null, 1, null);
        // A network error also ends in the home screen, right after the dialog.
        showHome();
    }

    /**
     * The location settings are opened from HomeFragment through this activity (request 6), so
     * their result is handed back to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment home = getSupportFragmentManager().findFragmentByTag(HOME_TAG);
        // Other request codes, or a missing home fragment, leave the result to the default
        // handling in super.
        if (requestCode == 6 && home != null) {
            home.onActivityResult(requestCode, resultCode, data);
        }
    }
}
