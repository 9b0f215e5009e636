/*
 * Shows one saved property list as a wall image plus properties grouped under headings, loaded by
 * two GET requests keyed by the list id from the launching intent. Setup reads that id and the
 * title, then starts both requests. NetworkService reports every reply back through
 * onNetworkCallCompleted, which tells the replies apart by comparing the service string with the
 * URL fields stored when each request was built. A wall picture goes from TakeImageDialog to
 * onImageClicked, then to a multipart upload, and after a successful upload the wall image is
 * fetched again. Child screens opened with request code 5 reload the properties when they return
 * RESULT_OK.
 */
package com.qualavia.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.adapters.PropertiesAdapter;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.dialog.TakeImageDialog;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.interfaces.ImagePickerCallback;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.GetPropertiesParentResponse;
import com.qualavia.network.model.response.PropertyResponse;
import com.qualavia.network.parser.ParserKeys;
import com.qualavia.utility.Validator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements INetworkEvent so NetworkService reports start, success and failure back here, and
 * ImagePickerCallback so TakeImageDialog hands over the chosen file.
 */
public class UserECatalogueDetailsActivity extends BaseActivity implements INetworkEvent,
        ImagePickerCallback{

    /**
     * Id sent with every request and passed to each child screen; initVariables replaces it with
     * the list_id extra, or with "0" when that extra is absent.
     */
    private String mListId = "";
    private static final String TAG = UserECatalogueDetailsActivity.class.getSimpleName();
    /**
     * One progress dialog shared by all requests: it is shown when any call starts and dismissed
     * by the first completion or error, even if another call is still running.
     */
    private Dialog mProgressDialog;
    private TakeImageDialog mTakeImageDialog;

    private ImageView mWallImageIV, mAddIV, mAddWallIV, mAddNewIV;
    private TextView mHeaderTitleTV;
    private RecyclerView mPropertiesRV;
    private LinearLayout mNoDataLL;
    private RelativeLayout mPropertyListRL;
    private ArrayList<PropertyResponse> mResidentialList, mCommercialList, mLandList;
    /**
     * Headings and their property groups are kept index-aligned: entry i of mPropertyList names
     * the group at entry i of mPropertyParentList.
     */
    private ArrayList<String> mPropertyList;
    private ArrayList<ArrayList<PropertyResponse>> mPropertyParentList;
    /**
     * URLs of the latest request of each kind; onNetworkCallCompleted routes a reply by matching
     * its service string against these, so each must hold the exact URL its request used.
     */
    private String API_GET_PROPERTIES = "", API_GET_WALL_IMAGE = "", API_SET_WALL_IMAGE = "";
    /**
     * Request code passed to requestPermissions when the wall picture needs storage access.
     */
    private int PERMISSION_READ_EXTERNAL_STORAGE = 11;
    /**
     * Label texts from preferences, handed to PropertiesAdapter; it stays an empty object when
     * none are stored or they fail to parse.
     */
    private JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData is inherited; the lookups in initViews must run before initVariables, because
        // initVariables configures mPropertiesRV and writes the header title.
        setContentView(R.layout.activity_user_ecatalouge_details);
        initData();
    }

    @Override
    protected void initViews() {

        mHeaderTitleTV = (TextView)findViewById(R.id.tv_header_title);
        mWallImageIV = (ImageView)findViewById(R.id.iv_wall_pic);
        mAddIV = (ImageView)findViewById(R.id.iv_add);
        mAddWallIV = (ImageView)findViewById(R.id.iv_add_wall);
        mAddNewIV = (ImageView)findViewById(R.id.iv_add_new);
        mPropertiesRV = (RecyclerView)findViewById(R.id.rv_properties_list);
        mPropertyListRL = (RelativeLayout)findViewById(R.id.rl_property_list);
        mNoDataLL = (LinearLayout)findViewById(R.id.ll_no_data);

        // Clicks on all of these views route to onClick below, which first passes the view on to
        // BaseActivity.
        mAddIV.setOnClickListener(this);
        mAddWallIV.setOnClickListener(this);
        mAddNewIV.setOnClickListener(this);
        findViewById(R.id.iv_building).setOnClickListener(this);
        findViewById(R.id.tv_shared_e_catalogues).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_browse_property).setOnClickListener(this);

    }

    @Override
    protected void initVariables() {
        // Labels are optional; when the stored string is empty, the field keeps its empty
        // JSONObject.
        if (!Validator.isEmptyString(mAppPreferences.getLabels())) {
            try {

                jsonObject = new JSONObject(mAppPreferences.getLabels());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Created once here and reused by every network callback in this class.
        mProgressDialog = DialogManager.showProgressDialog(this, false);
        mResidentialList = new ArrayList<>();
        mCommercialList = new ArrayList<>();
        mLandList = new ArrayList<>();

        mPropertyList = new ArrayList<>();
        mPropertyParentList = new ArrayList<ArrayList<PropertyResponse>>();
        // Tells RecyclerView that the list view's own size does not change with the adapter
        // content, so the view need not be remeasured when the data changes.
        mPropertiesRV.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPropertiesRV.setLayoutManager(layout);
        // TakeImageDialog gets this activity both as its host and as the ImagePickerCallback that
        // receives the chosen file.
        mTakeImageDialog = new TakeImageDialog(this, this);
        // Both extras fall back to defaults, so a launch without them still requests list "0" and
        // shows an empty title.
        if(getIntent() != null) {
            mListId = getIntent().getStringExtra("list_id") != null ? getIntent().getStringExtra("list_id") : "0";
            String strListName = getIntent().getStringExtra("list_name") != null ? getIntent().getStringExtra("list_name") : "";
            mHeaderTitleTV.setText(strListName);
        }
        // The two GETs are issued back to back and may finish in either order; each reply is
        // handled on its own.
        getWallPicAPI();
        getPropertiesAPI();
    }

    /**
     * Builds the GET URL with list_id as a query parameter and stores it in API_GET_WALL_IMAGE
     * before calling, so the reply can be recognised later; with no connection the internet error
     * text goes to CustomDialogFragment and nothing is sent.
     */
    private void getWallPicAPI() {

        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            API_GET_WALL_IMAGE = AppNetworkConstants.BASE_URL + "store/ManageShopping.php?action=get-list-wall-image" +
                    "&list_id="+mListId;
            NetworkService service = new NetworkService(API_GET_WALL_IMAGE, "get", this);
            service.call(networkModel);
        } else {
            CustomDialogFragment.getInstance(this, null,
                    getResources().getString(R.string.internet_error), null,
                    getResources().getString(R.string.ok), null, 1, null);
        }
    }

    /**
     * Sends the chosen file as a multipart form with action, list_id and list_img_path parts; the
     * file part is declared as image/jpeg, and the URL is stored first so the reply can be routed.
     */
    private void callWallImageUploadApi(File file) {

        if (Validator.isConnectedToInternet(this)) {
            API_SET_WALL_IMAGE = AppNetworkConstants.BASE_URL + "store/ManageShopping.php?" +
                    "action=set-list-wall-image";
            NetworkService serviceCall = new NetworkService(API_SET_WALL_IMAGE, "post", this);
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart(ParserKeys.action.toString(), AppNetworkConstants.ACTION_SET_LIST_WALL_IMAGE)
                    .addFormDataPart(ParserKeys.list_id.toString(), mListId)
                    .addFormDataPart(ParserKeys.list_img_path.toString(), file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            serviceCall.setRequestBody(requestBody);
            serviceCall.call(new NetworkModel(), file);
        } else {
            CustomDialogFragment.getInstance(this, null,
                    getResources().getString(R.string.internet_error), null,
                    getResources().getString(R.string.ok), null, 1, null);
        }
    }

    /**
     * Same pattern as getWallPicAPI, with the URL stored in API_GET_PROPERTIES; onActivityResult
     * also calls this to reload the list after a child screen succeeds.
     */
    private void getPropertiesAPI() {

        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            API_GET_PROPERTIES = AppNetworkConstants.BASE_URL + "store/ManageShopping.php?action=get-list-properties" +
                    "&list_id="+mListId;
            NetworkService service = new NetworkService(API_GET_PROPERTIES, "get", this);
            service.call(networkModel);
        } else {
            CustomDialogFragment.getInstance(this, null,
                    getResources().getString(R.string.internet_error), null,
                    getResources().getString(R.string.ok), null, 1, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Browse, add, add-new and building all start child screens with request code 5, so
        // onActivityResult reloads the properties when they finish with RESULT_OK; sharing uses
        // plain startActivity and triggers no reload.
        switch (v.getId()) {
            case R.id.iv_back:
                        this.onBackPressed();
                break;

            case R.id.iv_browse_property:
                        Intent intent = new Intent(this, BrowsePropertyActivity.class);
                        intent.putExtra("list_id", mListId);
                        startActivityForResult(intent, 5);
                break;

            case R.id.iv_add:
                        Intent intentAdd = new Intent(this, SubmitPropertyActivity.class);
                        intentAdd.putExtra("list_id", mListId);
                        startActivityForResult(intentAdd, 5);
                break;

            case R.id.tv_shared_e_catalogues:
                        Intent shareIntent = new Intent(this, ShareECatalogueActivity.class);
                        shareIntent.putExtra("list_id", mListId);
                        startActivity(shareIntent);
                break;

            case R.id.iv_add_wall:
                        // Below Android M the picker opens directly; from M on it opens only if
                        // READ_EXTERNAL_STORAGE is already granted, and otherwise the permission
                        // is requested with PERMISSION_READ_EXTERNAL_STORAGE instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        PERMISSION_READ_EXTERNAL_STORAGE);
                            } else {
                                // The "wall-pic" tag comes back in onImageClicked and selects the
                                // upload path there.
                                mTakeImageDialog.getImagePickerDialog(this, "wall-pic").show();
                            }
                        } else {
                            mTakeImageDialog.getImagePickerDialog(this, "wall-pic").show();
                        }
                break;

            case R.id.iv_add_new:
                        Intent intentAddNew = new Intent(this, SubmitPropertyActivity.class);
                        intentAddNew.putExtra("list_id", mListId);
                        startActivityForResult(intentAddNew, 5);
                break;

            case R.id.iv_building:
                        Intent propertyIntent = new Intent(this, BrowsePropertyActivity.class);
                        propertyIntent.putExtra("list_id", mListId);
                        startActivityForResult(propertyIntent, 5);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 12:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * Called when a request starts; every request, including the upload, shows the same shared
     * dialog.
     */
    @Override
    public void onNetworkCallInitiated(String service) {
        if(mProgressDialog != null){
            mProgressDialog.show();
        }
    }

    /**
     * Dispatches on which URL the reply belongs to: the properties reply is matched exactly, while
     * the two wall-image replies are compared ignoring case.
     */
    @Override
    public void onNetworkCallCompleted(String service, String response) {
        Log.e(TAG, " success " + response);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (service.equals(API_GET_PROPERTIES)) {
            GetPropertiesParentResponse propertiesParentResponse = GetPropertiesParentResponse.fromJson(response);
            if (propertiesParentResponse != null && propertiesParentResponse.success
                    && propertiesParentResponse.data != null) {

                // Both lists are cleared before refilling, so a reload after a child screen
                // replaces the groups rather than appending to them.
                mPropertyList.clear();
                mPropertyParentList.clear();
                try {
                    // Each key of data names a group and maps to an object holding an array under
                    // that same key; for example {"A":{"A":[p1,p2]},"B":{"B":[p3]}} yields
                    // headings [A, B] and groups [[p1, p2], [p3]].
                    JSONObject data = new JSONObject(propertiesParentResponse.data.toString());

                    Iterator iterator = data.keys();
                    while(iterator.hasNext()){
                        String parentKey = iterator.next().toString();
                        JSONObject jsonObject = data.getJSONObject(parentKey);
                        // A group object with no array under its own key throws here, and the
                        // catch below then switches to the no-data view.
                        JSONArray jsonArray = jsonObject.getJSONArray(parentKey);
                        mPropertyList.add(parentKey);

                        ArrayList<PropertyResponse>responseList = new ArrayList<PropertyResponse>();
                        for(int i=0; i<jsonArray.length(); i++) {

                            PropertyResponse propertyResponse =
                                    PropertyResponse.fromJson(jsonArray.get(i).toString());
                            responseList.add(propertyResponse);
                        }
                        mPropertyParentList.add(responseList);

                    }

                    // An empty data object leaves both lists empty and shows the no-data view
                    // instead of an empty list; a new adapter is built on every successful load.
                    if (mPropertyParentList != null && mPropertyParentList.size() > 0) {
                        PropertiesAdapter mPropertiesAdapter = new PropertiesAdapter(this,
                                mPropertyList, mPropertyParentList, this.jsonObject);
                        mPropertiesRV.setAdapter(mPropertiesAdapter);
                        mNoDataLL.setVisibility(View.GONE);
                        mPropertyListRL.setVisibility(View.VISIBLE);

                    } else {
                        mNoDataLL.setVisibility(View.VISIBLE);
                        mPropertyListRL.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    mNoDataLL.setVisibility(View.VISIBLE);
                    mPropertyListRL.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } else if (propertiesParentResponse != null && propertiesParentResponse.error
                    && !Validator.isEmptyString(propertiesParentResponse.errorMessage)) {
                CustomDialogFragment.getInstance(this, null,
                        propertiesParentResponse.errorMessage, null,
                        getResources().getString(R.string.ok), null, 1, null);
            } else {
                mNoDataLL.setVisibility(View.VISIBLE);
                mPropertyListRL.setVisibility(View.GONE);
            }
        } else if (service.equalsIgnoreCase(API_SET_WALL_IMAGE)) {

            // On success the wall image is fetched again, and the server's data text is shown if
            // present, otherwise the wall_updated string; an error flag with an empty message
            // shows nothing.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null && jsonObject.has("success")
                        && jsonObject.getBoolean("success")) {

                    getWallPicAPI();
                    // A success reply must carry a data field; without one, getString throws and
                    // the catch shows the something_went message.
                    if(!Validator.isEmptyString(jsonObject.getString("data"))) {
                        CustomDialogFragment.getInstance(this,
                                null, jsonObject.getString("data"),
                                null,
                                getResources().getString(R.string.ok),
                                null, 1, null);
                    } else {
                        CustomDialogFragment.getInstance(this,
                                null, getResources().getString(R.string.wall_updated),
                                null,
                                getResources().getString(R.string.ok),
                                null, 1, null);
                    }

                } else
                if (jsonObject != null && jsonObject.has("error")
                        && jsonObject.getBoolean("error")) {
                    if(!Validator.isEmptyString(jsonObject.getString("errorMessage"))) {
                        CustomDialogFragment.getInstance(this,
                                null, jsonObject.getString("errorMessage"),
                                null,
                                getResources().getString(R.string.ok),
                                null, 1, null);
                    }

                } else {
                    CustomDialogFragment.getInstance(this,
                            null, getResources().getString(R.string.something_went),
                            null,
                            getResources().getString(R.string.ok),
                            null, 1, null);
                }

            } catch (JSONException e) {
                CustomDialogFragment.getInstance(this,
                        null, getResources().getString(R.string.something_went),
                        null,
                        getResources().getString(R.string.ok),
                        null, 1, null);
                e.printStackTrace();
            }
        } else if (service.equalsIgnoreCase(API_GET_WALL_IMAGE)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("success")
                                    && jsonObject.getBoolean("success")) {

                                // getJSONObject throws rather than returning null when data is
                                // missing or not an object, so such replies reach the catch and
                                // its generic message.
                                if(jsonObject.getJSONObject("data") != null){

                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // An empty path leaves the view as it is, which may still show
                                    // the local preview set in onImageClicked.
                                    if(!Validator.isEmptyString(data.getString("list_img_path"))) {
                                        String imagePath = data.getString("list_img_path");
                                        // The placeholder is shown while loading, for an empty URI
                                        // and on failure; the loaded image is cached in memory and
                                        // on disk.
                                        ImageLoader.getInstance().displayImage(imagePath, mWallImageIV,
                                                new DisplayImageOptions.Builder()
                                                        .showImageForEmptyUri(R.mipmap.wall_placeholder)
                                                        .showImageOnFail(R.mipmap.wall_placeholder)
                                                        .showStubImage(R.mipmap.wall_placeholder)
                                                        .cacheOnDisc(true)
                                                        .cacheInMemory(true)
                                                        .build());
                                    }
                                }
                            } else
                            if (jsonObject != null && jsonObject.has("error")
                                    && jsonObject.getBoolean("error")) {
                                if(!Validator.isEmptyString(jsonObject.getString("errorMessage"))) {
                                    CustomDialogFragment.getInstance(this,
                                            null, jsonObject.getString("errorMessage"),
                                            null,
                                            "OK",
                                            null, 1, null);
                                }

                            } else {
                                CustomDialogFragment.getInstance(this,
                                        null, getResources().getString(R.string.something_went),
                                        null,
                                        "OK",
                                        null, 1, null);
                            }

                        } catch (JSONException e) {
                            CustomDialogFragment.getInstance(this,
                                    null, getResources().getString(R.string.something_went),
                                    null,
                                    "OK",
                                    null, 1, null);
                            e.printStackTrace();
                        }
        }
    }

    /**
     * Any failed request, whatever its service, dismisses the shared dialog and reports the same
     * generic message; the errorMessage argument is not shown.
     */
    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }

        CustomDialogFragment.getInstance(this, null,
                getResources().getString(R.string.something_went), null,
                "OK", null, 1, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the back navigation, so the screen leaves with a slide to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onImageClicked(File file, String filePath, String tagOfCaller) {

        if (!Validator.isEmptyString(tagOfCaller)) {
                    if (tagOfCaller.equalsIgnoreCase("profile-pic")) {
                    } else if (tagOfCaller.equalsIgnoreCase("wall-pic")) {
                            if(file != null) {
                                callWallImageUploadApi(file);
                                mWallImageIV.setImageURI(Uri.fromFile(file));
                            }
                    }
        }
    }

    /**
     * Because && binds tighter than ||, request code 1 is forwarded to TakeImageDialog for any
     * result code and code 0 only on RESULT_OK; code 5 with RESULT_OK reloads the properties, and
     * everything else is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == RESULT_OK && requestCode == 0) || requestCode == 1) {
            mTakeImageDialog.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == 5 && resultCode == RESULT_OK){
            getPropertiesAPI();
        }
    }
}
