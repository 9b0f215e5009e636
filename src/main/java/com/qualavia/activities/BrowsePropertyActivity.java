/*
 * Shows a list's categories as a horizontal strip and the properties of the selected category as a
 * searchable vertical list, and lets one property be added to that list. Loading is chained.
 * initVariables requests the categories, and a successful category reply selects the first
 * category and requests its properties. A category tap or a pull-to-refresh requests them again.
 * Each request stores its URL in an API_ field, and onNetworkCallCompleted routes a reply by
 * comparing its service string with those fields. A successful insert returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.qualavia.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.adapters.BrowsePropertyAdapter;
import com.qualavia.adapters.CategoryListAdapter;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.listener.OnItemClickListener;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.CategoryResponse;
import com.qualavia.network.model.response.InsertPropertyResponse;
import com.qualavia.network.model.response.PropertyResponse;
import com.qualavia.network.model.response.ViewAllCategoriesParentResponse;
import com.qualavia.network.model.response.ViewPropertiesParentResponse;
import com.qualavia.network.parser.ParserKeys;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own network listener, category click listener and refresh listener, so all
 * three callbacks share the fields below.
 */
public class BrowsePropertyActivity extends BaseActivity implements INetworkEvent, OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = BrowsePropertyActivity.class.getSimpleName();
    private RecyclerView mCategoriesRV;
    private TextView mCategoriesTV;
    private ArrayList<CategoryResponse> mCategoryList;
    private CategoryListAdapter mCategoryListAdapter;
    private TextView mCategoryTV;
    /**
     * One dialog is reused for every request. It is shown when a call starts, unless the swipe
     * spinner is active, and dismissed in both the completion and the error handlers.
     */
    private Dialog mProgressDialog;
    private BrowsePropertyAdapter mPropertiesAdapter;
    private RecyclerView mPropertiesRV;
    private ArrayList<PropertyResponse> mPropertyList;
    private EditText mSearchET;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Holds the URL of the latest property request, which is the key onNetworkCallCompleted
     * compares replies with. A reply whose service string equals none of the API_ fields only runs
     * the dialog and spinner cleanup.
     */
    private String API_VIEW_PROPERTIES = "";
    /**
     * List id from the launching intent, or "0" when the extra is missing. It goes into every
     * request URL and into the insert form.
     */
    private String mListId = "";
    private String API_VIEW_ALL_CATEGORIES = "";
    /**
     * Id of the selected category. It stays empty until the first category reply, and onRefresh
     * makes no request while it is empty.
     */
    private String mCategoryId = "";
    private String API_INSERT_PROPERTY_API = "";
    /**
     * Labels parsed from preferences. It stays an empty object when none are stored or they fail
     * to parse, and it is handed to each property adapter.
     */
    private JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_property);
        initData();
    }

    @Override
    protected void initViews() {
        this.mCategoriesRV = (RecyclerView) findViewById(R.id.rv_categories);
        this.mPropertiesRV = (RecyclerView) findViewById(R.id.rv_properties_list);
        this.mCategoriesTV = (TextView) findViewById(R.id.tv_categories);
        this.mCategoryTV = (TextView) findViewById(R.id.tv_category_title);
        this.mSearchET = (EditText) findViewById(R.id.et_search_property);
        this.swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        this.swipeContainer.setOnRefreshListener(this);
    }

    @Override
    protected void initVariables() {
        // mCategoriesTV and mSearchET are assigned only in initViews, so that method must run
        // before this one. A parse failure is only printed, so the layout's default texts remain.
        if (!Validator.isEmptyString(this.mAppPreferences.getLabels())) {
            try {
                this.jsonObject = new JSONObject(this.mAppPreferences.getLabels());
                if (this.jsonObject != null && this.jsonObject.length() != 0) {
                    this.mCategoriesTV.setText(AppUtilsMethod.getValueFromKey(this.jsonObject, "Categories"));
                    this.mSearchET.setHint(AppUtilsMethod.getValueFromKey(this.jsonObject, "Search Properties"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Created once here so that the network callbacks can show and dismiss the same dialog.
        this.mProgressDialog = DialogManager.showProgressDialog(this, false);
        this.mPropertyList = new ArrayList<>();
        this.mCategoryList = new ArrayList<>();
        // Categories scroll sideways in one row, and properties scroll vertically below them.
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.mCategoriesRV.setLayoutManager(horizontalLayout);
        this.mCategoriesRV.setHasFixedSize(true);
        this.mCategoriesRV.setNestedScrollingEnabled(true);
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.mPropertiesRV.setLayoutManager(layout);
        this.mPropertiesRV.setHasFixedSize(true);
        if (getIntent() != null) {
            // A missing extra becomes "0" rather than null, so string concatenation never writes
            // the text null into a URL.
            this.mListId = getIntent().getStringExtra("list_id") != null ? getIntent().getStringExtra("list_id") : "0";
        }
        // Only the categories are requested here. The first property request follows from the
        // category reply.
        getCategoriesAPI();
        this.mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after a property reply, which applies the text typed
                // before it.
                if (BrowsePropertyActivity.this.mPropertiesAdapter != null) {
                    BrowsePropertyActivity.this.mPropertiesAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getCategoriesAPI() {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            // With mListId "7", the URL ends in action=view-all-categories&list_id=7. The URL is
            // stored in the field before the call so the reply can be routed to the category
            // branch.
            this.API_VIEW_ALL_CATEGORIES = AppNetworkConstants.BASE_URL + "store/AddProperty.php?action=view-all-categories&list_id=" + this.mListId;
            NetworkService service = new NetworkService(this.API_VIEW_ALL_CATEGORIES, "get", this);
            service.call(networkModel);
            return;
        }
        // When offline, no request is made and no categories load. onRefresh cannot retry because
        // mCategoryId is still empty.
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.internet_error), null, getResources().getString(R.string.ok), null, 1, null);
    }

    private void getViewPropertyAPI(String categoryId) {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            // List 7 and category 3 give ...action=view-property&list_id=7&category_id=3. The
            // field is overwritten on every call, so only a reply matching the newest property URL
            // reaches the property branch.
            this.API_VIEW_PROPERTIES = AppNetworkConstants.BASE_URL + "store/AddProperty.php?action=view-property&list_id=" + this.mListId + "&category_id=" + categoryId;
            NetworkService service = new NetworkService(this.API_VIEW_PROPERTIES, "get", this);
            service.call(networkModel);
            return;
        }
        // No request is made, so no network callback will stop a pull-to-refresh spinner; it is
        // stopped here instead.
        this.swipeContainer.setRefreshing(false);
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.internet_error), null, getResources().getString(R.string.ok), null, 1, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    public void onNetworkCallInitiated(String service) {
        // The swipe indicator already shows progress during a pull-to-refresh
        if (this.mProgressDialog != null && !this.swipeContainer.isRefreshing()) {
            this.mProgressDialog.show();
        }
    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        Log.e(TAG, " success " + response);
        // The dialog and the spinner are cleared before routing, whichever request this reply
        // belongs to.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        this.swipeContainer.setRefreshing(false);
        // Replies are told apart only by equality with the stored URLs. The insert URL has no
        // query string, so it differs from both GET URLs.
        if (service.equals(this.API_VIEW_ALL_CATEGORIES)) {
            ViewAllCategoriesParentResponse viewAllCategoriesParentResponse = ViewAllCategoriesParentResponse.fromJson(response);
            if (viewAllCategoriesParentResponse != null && viewAllCategoriesParentResponse.success) {
                // A success with no categories leaves the list empty, sets no adapter and requests
                // no properties.
                this.mCategoryList.clear();
                if (viewAllCategoriesParentResponse.data != null && viewAllCategoriesParentResponse.data.size() > 0) {
                    // The response's own list replaces the field, so the strip's adapter and
                    // onItemClick index the same data.
                    this.mCategoryList = viewAllCategoriesParentResponse.data;
                    this.mCategoryListAdapter = new CategoryListAdapter(this, this.mCategoryList);
                    this.mCategoriesRV.setAdapter(this.mCategoryListAdapter);
                    this.mCategoryListAdapter.setOnItemClickListener(this);
                    // The first category is selected by default. Its properties are requested, and
                    // its id is stored so that onRefresh reloads it.
                    getViewPropertyAPI(this.mCategoryList.get(0).categoryId);
                    this.mCategoryId = this.mCategoryList.get(0).categoryId;
                    this.mCategoryTV.setText(this.mCategoryList.get(0).categoryName);
                }
            } else if (viewAllCategoriesParentResponse != null && viewAllCategoriesParentResponse.error && !Validator.isEmptyString(viewAllCategoriesParentResponse.errorMessage)) {
                CustomDialogFragment.getInstance(this, null, viewAllCategoriesParentResponse.errorMessage, null, getResources().getString(R.string.ok), null, 1, null);
            } else {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
            }
        } else if (service.equals(this.API_VIEW_PROPERTIES)) {
            ViewPropertiesParentResponse viewPropertiesParentResponse = ViewPropertiesParentResponse.fromJson(response);
            if (viewPropertiesParentResponse != null && viewPropertiesParentResponse.success) {
                // A successful but empty reply shows the cleared list.
                this.mPropertyList.clear();
                if (viewPropertiesParentResponse.data != null && viewPropertiesParentResponse.data.size() > 0) {
                    // The reply's list replaces the field rather than being copied into it.
                    this.mPropertyList = viewPropertiesParentResponse.data;
                }
                // A new adapter is built per reply and gets the labels object for its own texts; the
                // search text is applied to it.
                this.mPropertiesAdapter = new BrowsePropertyAdapter(this, this.mPropertyList, this.jsonObject);
                this.mPropertiesRV.setAdapter(this.mPropertiesAdapter);
                this.mPropertiesAdapter.getFilter().filter(this.mSearchET.getText().toString());
            } else if (viewPropertiesParentResponse != null && viewPropertiesParentResponse.error && !Validator.isEmptyString(viewPropertiesParentResponse.errorMessage)) {
                CustomDialogFragment.getInstance(this, null, viewPropertiesParentResponse.errorMessage, null, getResources().getString(R.string.ok), null, 1, null);
            } else {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
            }
        } else if (service.equals(this.API_INSERT_PROPERTY_API)) {
            InsertPropertyResponse insertPropertyResponse = InsertPropertyResponse.fromJson(response);
            // The data string is the text shown to the user. A success with empty data falls
            // through to the generic message.
            if (insertPropertyResponse != null && insertPropertyResponse.success && !Validator.isEmptyString(insertPropertyResponse.data)) {
                CustomDialogFragment.getInstance(this, null, insertPropertyResponse.data, null, getResources().getString(R.string.ok), null, 1, new CustomDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickOk() {
                        // The caller reloads its properties on RESULT_OK.
                        BrowsePropertyActivity.this.setResult(RESULT_OK);
                        BrowsePropertyActivity.this.finish();
                    }
                });
            } else if (insertPropertyResponse != null && insertPropertyResponse.error && !Validator.isEmptyString(insertPropertyResponse.errorMessage)) {
                CustomDialogFragment.getInstance(this, null, insertPropertyResponse.errorMessage, null, getResources().getString(R.string.ok), null, 1, null);
            } else {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
            }
        }
    }

    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        // Cleanup matches the success path. The errorMessage argument is not shown; only the
        // generic text appears.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        this.swipeContainer.setRefreshing(false);
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(int position) {
        // Taps outside the current list size are ignored. With three categories, position 3 does
        // nothing.
        if ((this.mCategoryList != null) & (this.mCategoryList.size() > 0)) {
            if (position < this.mCategoryList.size()) {
                // The id is stored first so that a later pull-to-refresh reloads this category,
                // not the first one.
                this.mCategoryId = this.mCategoryList.get(position).categoryId;
                this.mCategoryTV.setText(this.mCategoryList.get(position).categoryName);
                getViewPropertyAPI(this.mCategoryList.get(position).categoryId);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads only the selected category's properties. Before any category is chosen,
        // no request is made and the spinner stops.
        if (!Validator.isEmptyString(this.mCategoryId)) {
            // The property reply is routed by the URL rebuilt here, which matches the one used for
            // the last category selection.
            getViewPropertyAPI(this.mCategoryId);
        } else {
            this.swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Posts a multipart form that adds one property to the current list. The URL field is set
     * before the call so the reply is routed to the insert branch.
     */
    public void addECatalogueAPI(String propertyId) {
        this.API_INSERT_PROPERTY_API = AppNetworkConstants.BASE_URL + "store/AddProperty.php";
        NetworkService serviceCall = new NetworkService(this.API_INSERT_PROPERTY_API, "post", this);
        NetworkModel networkModel = new NetworkModel();
        // With propertyId "12" on list "7", the form sends action, list_id=7 and
        // property_id[0]=12. Only index 0 is ever filled here.
        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart(ParserKeys.action.toString(), AppNetworkConstants.ACTION_INSERT_PROPERTY_LIST).addFormDataPart(ParserKeys.list_id.toString(), this.mListId).addFormDataPart("property_id[0]", propertyId).build();
        serviceCall.setRequestBody(requestBody);
        serviceCall.call(networkModel);
    }
}
