/*
 * Fetches the lists shared with the user, shows them through a filterable SharedCatalogueAdapter,
 * and opens DefaultECatalogueDetailsActivity for a tapped row. Both requests go through
 * NetworkService with this activity as the callback. Each URL is kept in a field so that
 * onNetworkCallCompleted can tell which answer arrived. The labels saved in preferences are parsed
 * once into jsonObject, used for the search hint and handed to each new adapter. A progress dialog
 * covers every request except those started by a swipe refresh, and each answer or error clears
 * both indicators.
 */
package com.qualavia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.adapters.SharedCatalogueAdapter;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.listener.OnItemClickListener;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.BaseResponse;
import com.qualavia.network.model.response.SharedChildResponse;
import com.qualavia.network.model.response.SharedParentResponse;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The lists other members shared with the user: filter by name, remove one, open one.
 */
public class SharedCatalogueActivity extends BaseActivity implements INetworkEvent, OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mSharedRV;
    private EditText mSearchET;
    private TextView mNoDataTV;
    private SwipeRefreshLayout swipeContainer;
    private Dialog mProgressDialog;
    private SharedCatalogueAdapter mSharedCatalogueAdapter;
    private ArrayList<SharedChildResponse> mSharedList = new ArrayList<>();
    /**
     * Set just before each request. Answers are matched on these exact strings, so an answer is
     * handled only when its URL equals the latest one built.
     */
    private String API_GET_SHARED_LISTS = "", API_DELETE_SHARED_LIST = "";
    /**
     * Starts empty so the adapter gets a non-null object even when no labels are stored or they
     * fail to parse.
     */
    private JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_catalogue);
        initData();
    }

    @Override
    protected void initViews() {
        mSharedRV = (RecyclerView) findViewById(R.id.rv_shared_list);
        mSearchET = (EditText) findViewById(R.id.et_search);
        mNoDataTV = (TextView) findViewById(R.id.tv_no_data);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // With no stored labels, the hint from the layout stays.
        if (!Validator.isEmptyString(mAppPreferences.getLabels())) {
            try {
                jsonObject = new JSONObject(mAppPreferences.getLabels());
                mSearchET.setHint(AppUtilsMethod.getValueFromKey(jsonObject, "Search"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The returned dialog is shown and dismissed by the network callbacks.
        mProgressDialog = DialogManager.showProgressDialog(this, false);
        mSharedRV.setLayoutManager(new LinearLayoutManager(this));
        swipeContainer.setOnRefreshListener(this);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first list arrives does nothing, since there is no adapter
                // yet.
                if (mSharedCatalogueAdapter != null) {
                    mSharedCatalogueAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getSharedListsAPI();
    }

    private void getSharedListsAPI() {
        // When offline, no request is made and only the dialog appears.
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            API_GET_SHARED_LISTS = AppNetworkConstants.BASE_URL + "store/ShareList.php?action=get-shared-lists";
            new NetworkService(API_GET_SHARED_LISTS, "get", this).call(new NetworkModel());
        } else {
            CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.internet_error), null,
                    getResources().getString(R.string.ok), null, 1, null);
        }
    }

    /**
     * Called by the adapter, which has already dropped the row.
     */
    public void callDeleteCatalogueAPI(String shareId) {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            // ACTION_DELETE_SHARED_LIST and the share id go into the query string; for share id 15
            // the URL ends in share_id=15.
            API_DELETE_SHARED_LIST = AppNetworkConstants.BASE_URL + "store/ShareList.php?action="
                    + AppNetworkConstants.ACTION_DELETE_SHARED_LIST + "&share_id=" + shareId;
            new NetworkService(API_DELETE_SHARED_LIST, "get", this).call(new NetworkModel());
        } else {
            CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.internet_error), null,
                    getResources().getString(R.string.ok), null, 1, null);
        }
    }

    @Override
    public void onRefresh() {
        getSharedListsAPI();
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from this adapter's click, so the item is read back from the same
        // adapter.
        SharedChildResponse item = mSharedCatalogueAdapter.getItem(position);
        Intent intent = new Intent(this, DefaultECatalogueDetailsActivity.class);
        intent.putExtra("list_id", item.listId);
        intent.putExtra("list_name", item.listName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onNetworkCallInitiated(String service) {
        // Skipped while the swipe spinner is running, so a pull-to-refresh shows only one
        // indicator.
        if (mProgressDialog != null && !swipeContainer.isRefreshing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        swipeContainer.setRefreshing(false);
        if (service.equals(API_GET_SHARED_LISTS)) {
            SharedParentResponse sharedResponse = SharedParentResponse.fromJson(response);
            if (sharedResponse != null && sharedResponse.success) {
                // A missing data array is treated as an empty list, so the empty-state text is
                // shown.
                mSharedList = sharedResponse.data != null ? sharedResponse.data : new ArrayList<SharedChildResponse>();
                // A fresh adapter replaces the old one on each load, which also drops any filter
                // the old one had.
                mSharedCatalogueAdapter = new SharedCatalogueAdapter(this, mSharedList, jsonObject);
                mSharedCatalogueAdapter.setOnItemClickListener(this);
                mSharedRV.setAdapter(mSharedCatalogueAdapter);
                // Clearing the search fires onTextChanged, which runs the new adapter's filter
                // with an empty string.
                mSearchET.setText("");
                mNoDataTV.setVisibility(mSharedList.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                showError(sharedResponse);
                mNoDataTV.setVisibility(View.VISIBLE);
            }
        } else if (service.equals(API_DELETE_SHARED_LIST)) {
            BaseResponse baseResponse = BaseResponse.fromJson(response);
            // Only failures are reported; a successful delete changes nothing more on screen.
            if (baseResponse == null || !baseResponse.success) {
                showError(baseResponse);
            }
        }
    }

    private void showError(BaseResponse response) {
        // The server's message is used only when the answer parsed, has its error flag set and
        // carries text. A null response, as passed from onNetworkCallError, always gives the
        // generic text.
        String message = response != null && response.error && !Validator.isEmptyString(response.errorMessage)
                ? response.errorMessage : getResources().getString(R.string.something_went);
        CustomDialogFragment.getInstance(this, null, message, null, getResources().getString(R.string.ok), null, 1, null);
    }

    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        swipeContainer.setRefreshing(false);
        // Transport errors pass null, so the generic message is shown whatever errorMessage says.
        showError(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
