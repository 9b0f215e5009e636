/*
 * Builds the form for submitting a property and sends it to the server as a multipart POST. On
 * start it fetches the create-info lists (cities, offices, regions, property types, categories,
 * offer types) and fills each spinner with a label row followed by the server's names. It also
 * loads localized labels from preferences and wires a place-suggestion adapter to the location
 * field. Pressing submit hands the raw field values to a validator, which calls back into
 * onValidationError or onValidationSuccess. On success, the selected spinner names are mapped back
 * to server ids and the request is sent; both network calls report back through
 * onNetworkCallCompleted, which routes on the URL string.
 */
package com.qualavia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.adapters.CustomArrayAdapter;
import com.qualavia.adapters.PlaceAutoCompleteViewAdapter;
import com.qualavia.appconstant.ErrorConstant;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.dialog.TakeImageDialog;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.interfaces.IValidationResult;
import com.qualavia.interfaces.ImagePickerCallback;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.BaseResponse;
import com.qualavia.network.model.response.CategoryList;
import com.qualavia.network.model.response.CitiesList;
import com.qualavia.network.model.response.GetPropertyCreateInfo;
import com.qualavia.network.model.response.OfferTypeList;
import com.qualavia.network.model.response.PropertyTypeList;
import com.qualavia.network.model.response.RealEstateOfficeList;
import com.qualavia.network.model.response.RegionList;
import com.qualavia.network.parser.ParserKeys;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.AppValidationChecker;
import com.qualavia.utility.Validator;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three callbacks: network progress and results (INetworkEvent), picked
 * images (ImagePickerCallback) and form checks (IValidationResult).
 */
public class SubmitPropertyActivity extends BaseActivity implements INetworkEvent, ImagePickerCallback, IValidationResult {
    private static final String TAG = SubmitPropertyActivity.class.getSimpleName();
    /**
     * Opens the camera/gallery chooser and receives its activity results; it reports the chosen
     * file back through onImageClicked.
     */
    private TakeImageDialog mTakeImageDialog;
    /**
     * After a successful create-info response, row 0 of each spinner is the localized label, and
     * rows 1..n are the server names in response order.
     */
    private Spinner mCitySPN, mRealEstateOfficeSPN,mCategorySPN,mPropertySPN,mOfferTypeSPN,mRegionSPN;

    private TextView mHeaderTitleTV,mSubmitTV;
    private ImageView mImageCIV;
    private EditText mPriceET,mDescriptionET,mNeighbourHoodET;
    private EditText mLocationET, mTitleET;
    private Dialog mProgressDialog;
    /**
     * Each object list below is parallel to its name list, shifted by one: the name list's index
     * i+1 is the object list's index i, because the name list starts with the label.
     */
    private ArrayList<CategoryList> mCategoryList;
    private ArrayList<PropertyTypeList> mPropertyTypeList;
    private ArrayList<OfferTypeList> mOfferTypeList;
    private ArrayList<RegionList> mRegionsList;
    private ArrayList<CitiesList> mCityList;
    private ArrayList<String> mCityNameList;
    private ArrayList<String> mCategoryNameList;
    private ArrayList<String> mPropertyTypeNameList;
    private ArrayList<String> mOfferTypeNameList;
    private ArrayList<String> mRegionsNameList;
    private ArrayList<RealEstateOfficeList> mRealEstateOfficeLists;
    private ArrayList<String> mRealEstateOfficeNameList;
    /**
     * Stays null until an image is picked with the "profile-pic" tag; when non-null it becomes the
     * optional image part of the create request.
     */
    private File mFile;

    /**
     * Defaults to "0" when the launching intent has no list_id extra; it is sent as list_id and
     * put back into the intent when the screen restarts.
     */
    private String mListId="";
    /**
     * Both URLs are kept in fields because onNetworkCallCompleted compares the service string
     * against them to tell the two responses apart.
     */
    private String API_GET_PROPERTIES_CREATE_INFO = "";
    private String API_CREATE_PROPERTY = "";
    private AutoCompleteTextView mLocationACTV;
    private GoogleApiClient mGoogleApiClient;
    private PlaceAutoCompleteViewAdapter mPlaceAdapter;
    /**
     * Lat/lng box given to the place adapter as the bounds for location suggestions.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(12.972442, 77.580643), new LatLng(27.8236356,88.556531));
    /**
     * Starts as an empty object, so the label lookups in onValidationError still have an object to
     * read when no labels were loaded or parsing failed.
     */
    private JSONObject jsonObject = new JSONObject();
    /**
     * The label strings below are filled from the preferences labels in initVariables and used
     * later as spinner placeholders and dialog texts; apart from the two set inline, they stay
     * empty when no labels are stored.
     */
    private String city="";
    private String realEstate="";
    private String region="";
    private String category="";
    private String  country="";
    private String popertytype="";
    private String submisionConfirmed = "Submission confirmed";
    private String offertype="";
    private String submitMore="";
    private String succesMsg="";
    private String no = "No";
    private String yes="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_property);
        // initVariables hands mGoogleApiClient to the place adapter, so the client is built before
        // initData runs.
        connectGoogleApiClient();
        initData();
    }

    public void connectGoogleApiClient(){
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).build();

    }
    @Override
    public void onStop() {

        // Pairs with the connect in onStart, so the Places connection only lives while the screen
        // is visible.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }
    @Override
    protected void initViews() {
        mHeaderTitleTV = (TextView) findViewById(R.id.tv_header_title);
        mImageCIV = (ImageView) findViewById(R.id.civ_user_image);
        mTitleET = (EditText) findViewById(R.id.et_title);
        mLocationACTV = (AutoCompleteTextView) findViewById(R.id.actv_location);
        mNeighbourHoodET=(EditText) findViewById(R.id.et_neighbourhood);
        mPriceET=(EditText) findViewById(R.id.et_price);
        mDescriptionET=(EditText) findViewById(R.id.et_description);
        mCitySPN = (Spinner) findViewById(R.id.spn_city);
        mRealEstateOfficeSPN = (Spinner) findViewById(R.id.spn_real_estate_office);
        mRegionSPN = (Spinner) findViewById(R.id.spn_region);
        mOfferTypeSPN = (Spinner) findViewById(R.id.spn_offer_type);
        mCategorySPN=(Spinner) findViewById(R.id.spn_category);
        mPropertySPN=(Spinner)findViewById(R.id.spn_property_type);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSubmitTV = (TextView) findViewById(R.id.tv_submit);
        mSubmitTV.setOnClickListener(this);
        mImageCIV.setOnClickListener(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Reconnects each time the screen becomes visible, after onStop disconnected it.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void initVariables() {
        mCategoryList=new ArrayList<>();
        mPropertyTypeList=new ArrayList<>();
        mOfferTypeList=new ArrayList<>();
        mRegionsList=new ArrayList<>();
        mCityList=new ArrayList<>();
        mCityNameList=new ArrayList<>();
        mCategoryNameList=new ArrayList<>();
        mPropertyTypeNameList=new ArrayList<>();
        mOfferTypeNameList=new ArrayList<>();
        mRegionsNameList=new ArrayList<>();
        mRealEstateOfficeLists = new ArrayList<>();
        mRealEstateOfficeNameList = new ArrayList<>();
        // Created once and reused: onNetworkCallInitiated shows it and each completion or error
        // dismisses it.
        mProgressDialog = DialogManager.showProgressDialog(this, false);
        mTakeImageDialog=new TakeImageDialog(this,this);
        if(getIntent()!= null){
           // A missing extra becomes "0", so mListId is never null when it is sent.
           mListId= getIntent().getStringExtra("list_id") != null? getIntent().getStringExtra("list_id"):"0";
        }
        // Starts the create-info request; its response fills the spinners through
        // onNetworkCallCompleted.
        getViewPropertyAPI();

        // The adapter pulls suggestions through the Places client, limited by BOUNDS_INDIA; the
        // null argument is passed as given.
        mPlaceAdapter = new PlaceAutoCompleteViewAdapter(this, mGoogleApiClient,
                BOUNDS_INDIA, null);
        mLocationACTV.setAdapter(mPlaceAdapter);


        // Labels are only applied when preferences hold a non-empty string; otherwise the layout
        // texts and the field defaults remain.
        if(!(Validator.isEmptyString(mAppPreferences.getLabels()))){
            try {
                // If parsing throws, the assignment does not happen and jsonObject keeps its
                // previous empty value, so every later lookup works on an empty object.
                jsonObject = new JSONObject(mAppPreferences.getLabels());
                if(jsonObject != null && jsonObject.length() !=0){

                    mHeaderTitleTV.setText( AppUtilsMethod.getValueFromKey(jsonObject,"Submit Property in eCatalogue"));
                    mTitleET.setHint( AppUtilsMethod.getValueFromKey(jsonObject,"Add Title"));
                    mLocationACTV.setHint(AppUtilsMethod.getValueFromKey(jsonObject,"Add Location"));
                    mNeighbourHoodET.setHint(AppUtilsMethod.getValueFromKey(jsonObject,"Neighbourhood ex:Airport"));
                    // These values are not shown yet; they are stored for the spinner placeholders
                    // and the success dialog built later.
                    city = AppUtilsMethod.getValueFromKey(jsonObject,"City");
                    realEstate = AppUtilsMethod.getValueFromKey(jsonObject,"Real Estate Office");
                    region = AppUtilsMethod.getValueFromKey(jsonObject,"Region");
                    popertytype = AppUtilsMethod.getValueFromKey(jsonObject,"Property Type");
                    category = AppUtilsMethod.getValueFromKey(jsonObject,"Category");
                    offertype = AppUtilsMethod.getValueFromKey(jsonObject,"Offer Type");
                    country = AppUtilsMethod.getValueFromKey(jsonObject,"Country");
                    mDescriptionET.setHint(AppUtilsMethod.getValueFromKey(jsonObject,"Description"));
                    mPriceET.setHint(AppUtilsMethod.getValueFromKey(jsonObject,"Price"));
                    mSubmitTV.setText(AppUtilsMethod.getValueFromKey(jsonObject,"Submit"));
                    submisionConfirmed = AppUtilsMethod.getValueFromKey(jsonObject,"Submission Confirmed");
                    succesMsg = AppUtilsMethod.getValueFromKey(jsonObject,"Your Property has been submit successfully");
                    submitMore =  AppUtilsMethod.getValueFromKey(jsonObject,"Submit One More ?");
                    no = AppUtilsMethod.getValueFromKey(jsonObject,"No");
                    yes = AppUtilsMethod.getValueFromKey(jsonObject,"Yes");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the lists used by the spinners with a GET. Without a connection it sends nothing and
     * only shows an error dialog, so every spinner keeps its layout content.
     */
    private void getViewPropertyAPI() {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();

            // Stored in the field before the call so that the completion callback can match this
            // URL.
            API_GET_PROPERTIES_CREATE_INFO = AppNetworkConstants.BASE_URL + "user/Property.php?action=get-property-create-info";

            NetworkService service = new NetworkService(API_GET_PROPERTIES_CREATE_INFO, "get", this);
            service.call(networkModel);

        } else {
            CustomDialogFragment.getInstance(this, null,
                    getResources().getString(R.string.internet_error), null, getResources().getString(R.string.ok), null,
                    1, null);
        }
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                // Passes trimmed texts and the selected spinner rows to the validator; the result
                // comes back through onValidationError or onValidationSuccess rather than a return
                // value.
                AppValidationChecker.validateCreatePropertyApi(SubmitPropertyActivity.this, mTitleET.getText().toString().trim(),
                        mLocationACTV.getText().toString().trim(),mNeighbourHoodET.getText().toString().trim(),
                        mCitySPN.getSelectedItem().toString(), mRealEstateOfficeSPN.getSelectedItem().toString(),
                        mRegionSPN.getSelectedItem().toString(),mPropertySPN.getSelectedItem().toString(),
                         mCategorySPN.getSelectedItem().toString(),mOfferTypeSPN.getSelectedItem().toString(),
                        mPriceET.getText().toString().trim(),mDescriptionET.getText().toString().trim(),this);
                break;
            case R.id.civ_user_image:
                // On Android M and later without read-storage permission, this tap requests the
                // permission (request code 12) and does not open the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                } else {
                    // The "profile-pic" tag must match the one checked in onImageClicked, or the
                    // picked file is ignored.
                    mTakeImageDialog.getImagePickerDialog(SubmitPropertyActivity.this,"profile-pic").show();
                }
                break;
        }
    }

    @Override
    public void onNetworkCallInitiated(String service) {
        // Called when either request starts; the matching dismiss happens in the completion and
        // error callbacks.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        Log.e(TAG, " success " + response);
        // Dismissed before routing, so the dialog is closed whatever the response turns out to be.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Routes on the URL string; a response whose service matches neither URL only closes the
        // progress dialog.
        if (service.equals(API_GET_PROPERTIES_CREATE_INFO )) {
            GetPropertyCreateInfo getPropertyCreateInfo = GetPropertyCreateInfo.fromJson(response);
            // The lists are used only when parsing worked, the success flag is set and data is
            // present; otherwise one of the two error dialogs below is shown.
            if (getPropertyCreateInfo != null && getPropertyCreateInfo.success && getPropertyCreateInfo.data != null) {
                // Each spinner is rebuilt only when the server sends a non-empty list. An empty or
                // missing list leaves that spinner with whatever adapter it had before, at first
                // the layout's label alone.
                if (getPropertyCreateInfo.data.cities != null && getPropertyCreateInfo.data.cities.size() > 0) {
                    mCityList.clear();
                    mCityNameList.clear();
                    // The label goes in first as the placeholder row. For example, cities [A, B]
                    // give names [label, A, B], and picking B (row 2) maps back to mCityList index
                    // 1.
                    mCityNameList.add(city);
                    for (int i = 0; i < getPropertyCreateInfo.data.cities.size(); i++) {
                        // Each element's toString is reparsed by fromJson, so a list entry is
                        // built from the element's JSON text.
                        String cityObj = getPropertyCreateInfo.data.cities.get(i).toString();
                        mCityList.add(CitiesList.fromJson(cityObj));
                    }
                    for (CitiesList list : mCityList) {
                        mCityNameList.add(list.cityName);
                    }
                    CustomArrayAdapter adapter = new CustomArrayAdapter(this, mCityNameList);
                    mCitySPN.setAdapter(adapter);
                }

                if (getPropertyCreateInfo.data.stores != null && getPropertyCreateInfo.data.stores.size() > 0) {
                    mRealEstateOfficeLists.clear();
                    mRealEstateOfficeNameList.clear();
                    // Offices follow the same layout: the label row, then storeName values, which
                    // onValidationSuccess later matches to find storeId.
                    mRealEstateOfficeNameList.add(realEstate);
                    for (int i = 0; i < getPropertyCreateInfo.data.stores.size(); i++) {
                        String storeObj = getPropertyCreateInfo.data.stores.get(i).toString();
                        mRealEstateOfficeLists.add(RealEstateOfficeList.fromJson(storeObj));
                    }
                    for (RealEstateOfficeList list : mRealEstateOfficeLists) {
                        mRealEstateOfficeNameList.add(list.storeName);
                    }
                    CustomArrayAdapter adapter = new CustomArrayAdapter(this, mRealEstateOfficeNameList);
                    mRealEstateOfficeSPN.setAdapter(adapter);
                }
                if (getPropertyCreateInfo.data.regions != null && getPropertyCreateInfo.data.regions.size() > 0) {
                    mRegionsList.clear();
                    mRegionsNameList.clear();
                    // Same placeholder-then-names layout, matched later against regionName to get
                    // regionId.
                    mRegionsNameList.add(region);
                    for (int i = 0; i < getPropertyCreateInfo.data.regions.size(); i++) {
                        String regionObj = getPropertyCreateInfo.data.regions.get(i).toString();
                        mRegionsList.add(RegionList.fromJson(regionObj));
                    }
                    for (RegionList list : mRegionsList) {
                        mRegionsNameList.add(list.regionName);
                    }
                    CustomArrayAdapter adapter = new CustomArrayAdapter(this, mRegionsNameList);
                    mRegionSPN.setAdapter(adapter);
                }
                if (getPropertyCreateInfo.data.propertyTypes != null && getPropertyCreateInfo.data.propertyTypes.size() > 0) {
                    mPropertyTypeList.clear();
                    mPropertyTypeNameList.clear();
                    // Same layout for property types, matched later against propertyTypeName.
                    mPropertyTypeNameList.add(popertytype);
                    for (int i = 0; i < getPropertyCreateInfo.data.propertyTypes.size(); i++) {
                        String propertyTypeObj = getPropertyCreateInfo.data.propertyTypes.get(i).toString();
                        mPropertyTypeList.add(PropertyTypeList.fromJson(propertyTypeObj));
                    }
                    for (PropertyTypeList list : mPropertyTypeList) {
                        mPropertyTypeNameList.add(list.propertyTypeName);
                    }
                    CustomArrayAdapter adapter = new CustomArrayAdapter(this, mPropertyTypeNameList);
                    mPropertySPN.setAdapter(adapter);
                }

                if (getPropertyCreateInfo.data.categories != null && getPropertyCreateInfo.data.categories.size() > 0) {
                    mCategoryList.clear();
                    mCategoryNameList.clear();
                    // Same layout for categories, matched later against categoryName.
                    mCategoryNameList.add(category);
                    for (int i = 0; i < getPropertyCreateInfo.data.categories.size(); i++) {
                        String categoryObj = getPropertyCreateInfo.data.categories.get(i).toString();
                        mCategoryList.add(CategoryList.fromJson(categoryObj));
                    }
                    for (CategoryList list : mCategoryList) {
                        mCategoryNameList.add(list.categoryName);
                    }
                    CustomArrayAdapter adapter = new CustomArrayAdapter(this, mCategoryNameList);
                    mCategorySPN.setAdapter(adapter);
                }

                if (getPropertyCreateInfo.data.offerType != null && getPropertyCreateInfo.data.offerType.size() > 0) {
                    mOfferTypeList.clear();
                    mOfferTypeNameList.clear();
                    for (int i = 0; i < getPropertyCreateInfo.data.offerType.size(); i++) {
                        String offerTypeObj = getPropertyCreateInfo.data.offerType.get(i).toString();
                        mOfferTypeList.add(OfferTypeList.fromJson(offerTypeObj));
                    }
                    // The label is added after parsing, but before any name, so row 0 is still the
                    // placeholder, as in the other spinners.
                    mOfferTypeNameList.add(offertype);
                    for (OfferTypeList list : mOfferTypeList) {
                        mOfferTypeNameList.add(list.offerTypeName);
                    }
                    CustomArrayAdapter spinnerArrayAdapter = new CustomArrayAdapter(this, mOfferTypeNameList);
                    mOfferTypeSPN.setAdapter(spinnerArrayAdapter);
                }
            } else if (getPropertyCreateInfo != null && getPropertyCreateInfo.error && !Validator.isEmptyString(getPropertyCreateInfo.errorMessage)) {
                CustomDialogFragment.getInstance(this, null,
                        getPropertyCreateInfo.errorMessage, null, getResources().getString(R.string.ok), null,
                        1, null);
            } else {
                CustomDialogFragment.getInstance(this, null,
                        getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null,
                        1, null);
            }
        }
        else if (service.equals(API_CREATE_PROPERTY ) ){

            BaseResponse basicResponse=BaseResponse.fromJson(response);
            // Success needs both the success flag and statusCode 200; any other outcome shows the
            // generic error dialog.
            if (basicResponse != null && basicResponse.success && basicResponse.statusCode == 200) {
                // The confirmation dialog uses the localized title, message and question, with no
                // and yes as button texts; the two callbacks below either restart the form or
                // return to the caller.
                CustomDialogFragment.getInstance(this, submisionConfirmed, succesMsg,
                        submitMore, no,yes,0,
                        new CustomDialogFragment.OnDialogClickListener() {
                            @Override
                            public void onClickOk() {
                                // Restart this screen to submit another property
                                Intent intent = getIntent();
                                // The launching intent is reused, so any other extras it carried
                                // go to the new instance as well.
                                intent.putExtra("list_id",mListId);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                // The copy takes over this screen's caller, so its result still
                                // reaches the list; then this one finishes, so only one instance
                                // stays in the back stack. FLAG_ACTIVITY_NO_ANIMATION makes the
                                // swap appear in place.
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onClickCancel() {
                                // Tells the caller a property was submitted before this screen
                                // closes.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            } else {
                CustomDialogFragment.getInstance(this, null,
                        getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null,
                        1, null);
            }

        }
    }

    @Override
    public void onNetworkCallError(String service,String errorMessage) {
        // Any transport failure closes the progress dialog and shows the generic error, whichever
        // of the two requests failed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        CustomDialogFragment.getInstance(this, null,
                getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null,
                1, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0 || requestCode == 1) {
            mTakeImageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onImageClicked(File file, String filePath, String tagOfCaller) {
        // Only results tagged "profile-pic" with a non-null file are kept; others are ignored and
        // mFile keeps its earlier value.
        if (!(Validator.isEmptyString(tagOfCaller))){
            if (tagOfCaller.equalsIgnoreCase("profile-pic") && file != null) {
                mFile=file;
                // Shows the picked file as a preview and replaces any earlier choice, so only the
                // last picked image is uploaded.
                mImageCIV.setImageURI(Uri.fromFile(file));
            }
        }
    }

    @Override
    public void onValidationError(final int errType, final int msgResourceId) {
        // Each case focuses the failing field and shows the localized message if the labels
        // provide one, or the given string resource if the lookup is empty. Error types with no
        // case here produce no visible feedback.
        switch (errType) {

            case ErrorConstant.ERROR_TYPE_ADDRESS_EMPTY:
                mLocationACTV.requestFocus();
                if(!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject,"Please Add Location"))){
                    mLocationACTV.setError(AppUtilsMethod.getValueFromKey(jsonObject,"Please Add Location"));
                }else {
                    mLocationACTV.setError(getString(msgResourceId));
                }
                break;

            case ErrorConstant.ERROR_TYPE_TITLE_EMPTY:
                mTitleET.requestFocus();
                if(!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject,"Please Add Title"))){
                    mTitleET.setError(AppUtilsMethod.getValueFromKey(jsonObject,"Please Add Title"));
                }else {
                    mTitleET.setError(getString(msgResourceId));
                }
                break;

            case ErrorConstant.ERROR_TYPE_NEIGHBOURHOOD_EMPTY:
                mNeighbourHoodET.requestFocus();
                if(!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject,"Please enter Neighborhood"))){
                    mNeighbourHoodET.setError(AppUtilsMethod.getValueFromKey(jsonObject,"Please enter Neighborhood"));
                }else {
                    mNeighbourHoodET.setError(getString(msgResourceId));
                }
                break;
            case ErrorConstant.ERROR_TYPE_PRICE_EMPTY:
                mPriceET.requestFocus();
                if(!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject,"Please enter Price"))){
                    mPriceET.setError(AppUtilsMethod.getValueFromKey(jsonObject,"Please enter Price"));
                }else {
                    mPriceET.setError(getString(msgResourceId));
                }
                break;
            case ErrorConstant.ERROR_TYPE_DESCRIPTION_EMPTY:
                mDescriptionET.requestFocus();
                if(!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject,"Please enter Description"))){
                    mDescriptionET.setError(AppUtilsMethod.getValueFromKey(jsonObject,"Please enter Description"));
                }else {
                    mDescriptionET.setError(getString(msgResourceId));
                }
                break;

        }
    }
    @Override
    public void onValidationSuccess() {

        // With an empty location nothing is submitted and no message appears.
        if(!Validator.isEmptyString(mLocationACTV.getText().toString().trim())){

            // Turns the typed address into coordinates; when that gives null, both values stay 0.0
            // and are sent as the text "0.0".
            LatLng latLng=AppUtilsMethod.getLocationFromAddress(mLocationACTV.getText().toString().trim(),this);
            double lat=0.0, longt=0.0;

            if(latLng != null){
                 lat=latLng.latitude;
                 longt=latLng.longitude;
                 Log.e("Location","latLng"+lat +" "+longt);
             }
             String cityId="";
            // Maps the selected row text back to an id by a case-insensitive name match, and the
            // first match wins. The placeholder row normally matches no item, so its id is sent as
            // an empty string; the five loops below work the same way.
            for(CitiesList citiesList:mCityList){
                if(citiesList != null && !(Validator.isEmptyString(citiesList.cityName)) && citiesList.cityName.equalsIgnoreCase(mCitySPN.getSelectedItem().toString())){
                    cityId=citiesList.cityId;
                    break;
                }
            }

            String officeListId="";
            for(RealEstateOfficeList officeList:mRealEstateOfficeLists){

                if(officeList != null && !(Validator.isEmptyString(officeList.storeName)) && officeList.storeName.equalsIgnoreCase(mRealEstateOfficeSPN.getSelectedItem().toString())){
                    officeListId=officeList.storeId;
                    break;
                }
            }

            String regionId="";
            for(RegionList region:mRegionsList){
                if(region != null && !(Validator.isEmptyString(region.regionName)) && region.regionName.equalsIgnoreCase(mRegionSPN.getSelectedItem().toString())){
                    regionId=region.regionId;
                    break;

                }
            }

            String propertyTypeId="";
            for(PropertyTypeList property:mPropertyTypeList){
                if(property != null && !(Validator.isEmptyString(property.propertyTypeName)) && property.propertyTypeName.equalsIgnoreCase(mPropertySPN.getSelectedItem().toString())){
                    propertyTypeId=property.propertyTypeId;
                    break;

                }
            }
            String categoryId="";
            for(CategoryList categoryList:mCategoryList){

                if(categoryList != null && !(Validator.isEmptyString(categoryList.categoryName)) && categoryList.categoryName.equalsIgnoreCase(mCategorySPN.getSelectedItem().toString())){
                    categoryId=categoryList.categoryId;
                    break;

                }
            }

            String offerTypeId="";
            for(OfferTypeList offerTypeList:mOfferTypeList){
                if(offerTypeList != null && !(Validator.isEmptyString(offerTypeList.offerTypeName)) && offerTypeList.offerTypeName.equalsIgnoreCase(mOfferTypeSPN.getSelectedItem().toString())){
                    offerTypeId=offerTypeList.offerTypeId;
                    break;

                }
            }

            // Title and description are sent untrimmed, while the other text fields are trimmed.
            callCreatePropertyAPI(mTitleET.getText().toString(),lat+"",longt+"",cityId,regionId,
                    mLocationACTV.getText().toString().trim(),categoryId, propertyTypeId, offerTypeId,
                    mPriceET.getText().toString().trim(),mDescriptionET.getText().toString(),
                    mNeighbourHoodET.getText().toString().trim(),mListId,officeListId);
        }
    }

    /**
     * Sends the form as a multipart POST. Every value goes in as a plain form field named by its
     * ParserKeys entry, and the image is added only when one was picked.
     */
    private void callCreatePropertyAPI(String title, String latitude, String longitude, String city_id, String region_id, String address, String categoryId, String propertyTypeId, String offerTypeId, String amount, String description, String neighborhood,String listId,String storeId) {

        // The field must be set before the call, because onNetworkCallCompleted compares the
        // service string with it to recognise the create response.
        API_CREATE_PROPERTY = AppNetworkConstants.BASE_URL + "user/Property.php";
        NetworkService serviceCall = new NetworkService(API_CREATE_PROPERTY, "post", this);
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM)
             .addFormDataPart(ParserKeys.action.toString(), AppNetworkConstants.ACTION_POST_PROPERTY)
             .addFormDataPart(ParserKeys.title.toString(), title)
             .addFormDataPart(ParserKeys.latitude.toString(), latitude)
             .addFormDataPart(ParserKeys.longitude.toString(), longitude)
             .addFormDataPart(ParserKeys.city_id.toString(), city_id)
             .addFormDataPart(ParserKeys.region_id.toString(), region_id)
             .addFormDataPart(ParserKeys.address.toString(), address)
             .addFormDataPart(ParserKeys.category_id.toString(), categoryId)
             .addFormDataPart(ParserKeys.property_type_id.toString(), propertyTypeId)
             .addFormDataPart(ParserKeys.offer_type_id.toString(), offerTypeId)
             .addFormDataPart(ParserKeys.price.toString(), amount)
             .addFormDataPart(ParserKeys.description.toString(), description)
             .addFormDataPart(ParserKeys.neighborhood.toString(), neighborhood)
             .addFormDataPart(ParserKeys.list_id.toString(), listId)
             .addFormDataPart(ParserKeys.store_id.toString(), storeId);
        if (mFile != null) {
            // The picked file is sent with its own file name and declared as image/jpeg, whatever
            // its actual format.
            multipartBuilder.addFormDataPart(ParserKeys.image.toString(), mFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mFile));
        }

        RequestBody requestBody = multipartBuilder.build();
        serviceCall.setRequestBody(requestBody);
        // The file is passed along with the prepared body; the empty NetworkModel carries no extra
        // fields because the body already holds them all.
        serviceCall.call(new NetworkModel(), mFile);
    }
}
