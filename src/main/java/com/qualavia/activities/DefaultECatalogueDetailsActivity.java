/*
 * Shows one list's details: a header title from the intent, a wall image, and properties grouped
 * into titled sections. initVariables starts two GET requests, and onNetworkCallCompleted routes
 * each reply by comparing the service string with the stored URL fields. The property reply is
 * unpacked into two index-aligned lists, section titles and per-section properties, which feed
 * PropertiesAdapter. Buttons open the add, browse and share screens. A RESULT_OK return from
 * request code 5 reloads the properties.
 */
package com.qualavia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.adapters.PropertiesAdapter;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.GetPropertiesParentResponse;
import com.qualavia.network.model.response.PropertyResponse;
import com.qualavia.utility.Validator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultECatalogueDetailsActivity extends BaseActivity implements INetworkEvent {
    private static final String TAG = DefaultECatalogueDetailsActivity.class.getSimpleName();
    private ImageView mAddIV;
    private ImageView mAddNewIV;
    private ImageView mAddWallIV;
    private ImageView mBrowseIV;
    private ArrayList<PropertyResponse> mCommercialList;
    private TextView mHeaderTitleTV;
    private ArrayList<PropertyResponse> mLandList;
    private Dialog mProgressDialog;
    private RecyclerView mPropertiesRV;
    /**
     * Section titles, index-aligned with mPropertyParentList: the title at index i heads the
     * properties at index i.
     */
    private ArrayList<String> mPropertyList;
    /**
     * One property list per section, filled in the same loop pass as its title so the two lists
     * never drift apart.
     */
    private ArrayList<ArrayList<PropertyResponse>> mPropertyParentList;
    private ArrayList<PropertyResponse> mResidentialList;
    private ImageView mWallImageIV;
    /**
     * URL of the latest properties request, compared with the service string to route replies.
     */
    private String API_GET_PROPERTIES = "";
    /**
     * List id from the intent, or "0" when the extra is missing. It is used in both request URLs
     * and passed on to the add, browse and share screens.
     */
    private String mListId = "";
    private String API_GET_WALL_IMAGE = "";
    /**
     * Labels parsed from preferences. It stays an empty object when none are stored or parsing
     * fails.
     */
    private JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_ecatalouge_details);
        initData();
    }

    @Override
    protected void initViews() {
        this.mHeaderTitleTV = (TextView) findViewById(R.id.tv_header_title);
        this.mWallImageIV = (ImageView) findViewById(R.id.iv_wall_pic);
        this.mBrowseIV = (ImageView) findViewById(R.id.iv_browse_property);
        this.mAddWallIV = (ImageView) findViewById(R.id.iv_add_wall);
        this.mAddNewIV = (ImageView) findViewById(R.id.iv_add_new);
        this.mPropertiesRV = (RecyclerView) findViewById(R.id.rv_properties_list);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_shared_e_catalogues).setOnClickListener(this);
        findViewById(R.id.iv_browse_property).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        if (!Validator.isEmptyString(this.mAppPreferences.getLabels())) {
            try {
                // jsonObject is passed on to the properties adapter for label lookup.
                this.jsonObject = new JSONObject(this.mAppPreferences.getLabels());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A single dialog serves both requests. It is shown on each call start and dismissed on
        // any reply or error.
        this.mProgressDialog = DialogManager.showProgressDialog(this, false);
        this.mResidentialList = new ArrayList<>();
        this.mCommercialList = new ArrayList<>();
        this.mLandList = new ArrayList<>();
        this.mPropertyList = new ArrayList<>();
        this.mPropertyParentList = new ArrayList<>();
        this.mPropertiesRV.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        this.mPropertiesRV.setLayoutManager(layout);
        if (getIntent() != null) {
            this.mListId = getIntent().getStringExtra("list_id") != null ? getIntent().getStringExtra("list_id") : "0";
            // A missing list name shows an empty header instead of failing.
            String listName = getIntent().getStringExtra("list_name") != null ? getIntent().getStringExtra("list_name") : "";
            this.mHeaderTitleTV.setText(listName);
        }
        // Both requests start together, and their replies may come back in either order. Each
        // reply is routed separately by its URL.
        getWallPicAPI();
        getPropertiesAPI();
    }

    private void getWallPicAPI() {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            // With list 7, the URL ends in action=get-list-wall-image&list_id=7.
            this.API_GET_WALL_IMAGE = AppNetworkConstants.BASE_URL + "store/ManageShopping.php?action=get-list-wall-image&list_id=" + this.mListId;
            NetworkService service = new NetworkService(this.API_GET_WALL_IMAGE, "get", this);
            service.call(networkModel);
            return;
        }
        // When offline, only the dialog appears. getPropertiesAPI runs next and shows its own
        // offline dialog as well.
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.internet_error), null, getResources().getString(R.string.ok), null, 1, null);
    }

    private void getPropertiesAPI() {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            // With list 7, the URL ends in action=get-list-properties&list_id=7.
            this.API_GET_PROPERTIES = AppNetworkConstants.BASE_URL + "store/ManageShopping.php?action=get-list-properties&list_id=" + this.mListId;
            NetworkService service = new NetworkService(this.API_GET_PROPERTIES, "get", this);
            service.call(networkModel);
            return;
        }
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.internet_error), null, getResources().getString(R.string.ok), null, 1, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_add:
                Intent intentAdd = new Intent(this, SubmitPropertyActivity.class);
                intentAdd.putExtra("list_id", this.mListId);
                // Adding and browsing share request code 5, so a RESULT_OK from either screen
                // reloads the properties.
                startActivityForResult(intentAdd, 5);
                return;
            case R.id.tv_shared_e_catalogues:
                Intent shareIntent = new Intent(this, ShareECatalogueActivity.class);
                shareIntent.putExtra("list_id", this.mListId);
                // Sharing is started without asking for a result, so returning from it reloads
                // nothing.
                startActivity(shareIntent);
                return;
            case R.id.iv_browse_property:
                Intent intent = new Intent(this, BrowsePropertyActivity.class);
                intent.putExtra("list_id", this.mListId);
                startActivityForResult(intent, 5);
                return;
            default:
                return;
        }
    }

    @Override
    public void onNetworkCallInitiated(String service) {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.show();
        }
    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        Log.e(TAG, " success " + response);
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        if (service.equals(this.API_GET_PROPERTIES)) {
            GetPropertiesParentResponse propertiesParentResponse = GetPropertiesParentResponse.fromJson(response);
            // data must be non-null here. Its string form is parsed again as an object below, and
            // a failure is caught as a generic error.
            if (propertiesParentResponse != null && propertiesParentResponse.success && propertiesParentResponse.data != null) {
                // Both lists are cleared together so a reload does not append to the previous
                // sections.
                this.mPropertyList.clear();
                this.mPropertyParentList.clear();
                try {
                    JSONObject data = new JSONObject(propertiesParentResponse.data.toString());
                    Iterator iterator = data.keys();
                    // Each key is a section title holding an object with an array under the same key
                    while (iterator.hasNext()) {
                        String parentKey = iterator.next().toString();
                        // This local shadows the labels field. The adapter below still receives
                        // this.jsonObject, the labels.
                        JSONObject jsonObject = data.getJSONObject(parentKey);
                        JSONArray jsonArray = jsonObject.getJSONArray(parentKey);
                        this.mPropertyList.add(parentKey);
                        ArrayList<PropertyResponse> responseList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into text and parsed by
                            // PropertyResponse.fromJson. Whatever it returns is added as is.
                            PropertyResponse propertyResponse = PropertyResponse.fromJson(jsonArray.get(i).toString());
                            responseList.add(propertyResponse);
                        }
                        this.mPropertyParentList.add(responseList);
                    }
                    // When there are no sections, no new adapter is set.
                    if (this.mPropertyParentList != null && this.mPropertyParentList.size() > 0) {
                        PropertiesAdapter mPropertiesAdapter = new PropertiesAdapter(this, this.mPropertyList, this.mPropertyParentList, this.jsonObject);
                        this.mPropertiesRV.setAdapter(mPropertiesAdapter);
                    }
                } catch (Exception e) {
                    CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
                    e.printStackTrace();
                }
            } else if (propertiesParentResponse != null && propertiesParentResponse.error && !Validator.isEmptyString(propertiesParentResponse.errorMessage)) {
                CustomDialogFragment.getInstance(this, null, propertiesParentResponse.errorMessage, null, getResources().getString(R.string.ok), null, 1, null);
            } else {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
            }
        } else if (service.equalsIgnoreCase(this.API_GET_WALL_IMAGE)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getJSONObject and getBoolean throw when a key is missing or of the wrong type,
                // so a malformed reply lands in the catch below.
                if (jsonObject != null && jsonObject.has("success") && jsonObject.getBoolean("success") && jsonObject.getJSONObject("data") != null) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A missing list_img_path key throws and shows the generic dialog. An empty
                    // path leaves the image view unchanged.
                    if (!Validator.isEmptyString(data.getString("list_img_path"))) {
                        // The placeholder is shown for an empty URI, on failure and while loading,
                        // and the image is cached on disk and in memory.
                        ImageLoader.getInstance().displayImage(data.getString("list_img_path"), this.mWallImageIV, new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.wall_placeholder).showImageOnFail(R.mipmap.wall_placeholder).showStubImage(R.mipmap.wall_placeholder).cacheOnDisc(true).cacheInMemory(true).build());
                    }
                } else if (jsonObject != null && jsonObject.has("error") && jsonObject.getBoolean("error")) {
                    // An error reply with an empty message shows no dialog at all.
                    if (!Validator.isEmptyString(jsonObject.getString("errorMessage"))) {
                        CustomDialogFragment.getInstance(this, null, jsonObject.getString("errorMessage"), null, getResources().getString(R.string.ok), null, 1, null);
                    }
                } else {
                    CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
                }
            } catch (JSONException e) {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        // The button text is the literal "OK" rather than the string resource used elsewhere.
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, "OK", null, 1, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unchanged returns do not reload.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // Only the properties reload. The wall image stays as it was loaded.
            getPropertiesAPI();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is applied after the base call finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
