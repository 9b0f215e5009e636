/*
 * Fetches the office list from the server for the saved latitude and longitude and shows it in a
 * RecyclerView with pull-to-refresh, scroll paging and a text filter. It also updates an office
 * count on MainActivity. initVariables wires the views and sends the first request through
 * getOfficeListAPI, and the scroll listener's onLoadMore sends further requests the same way.
 * Results come back through the INetworkEvent callbacks, which recognise them by comparing the
 * service string with the stored request URL. onRefresh and onResume only reset the scroll
 * listener; neither calls getOfficeListAPI itself.
 */
package com.qualavia.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.MainActivity;
import com.qualavia.adapters.OfficeListAdapter;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.listener.EndlessRecyclerOnScrollListener;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.GetOfficeChildResponse;
import com.qualavia.network.model.response.GetOfficeParentResponse;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, INetworkEvent {
    private static final String TAG = OfficesFragment.class.getSimpleName();

    /**
     * These are spliced as-is into the request URL: "0" until HomeFragment has saved a position.
     */
    private String latitude = "0", longitude = "0";
    /**
     * Holds the URL of the latest request, rebuilt on each call to getOfficeListAPI;
     * onNetworkCallCompleted handles a response only when its service string equals this value,
     * ignoring case.
     */
    private String API_GET_OFFICE_LIST = "";
    private EditText mSearchET;
    private RecyclerView mOfficeListRV;
    private OfficeListAdapter mOfficeListAdapter;
    /**
     * The same list instance is cleared and refilled on each successful response and handed to
     * every new adapter.
     */
    private ArrayList<GetOfficeChildResponse> mOfficesList;
    /**
     * Cached so the layout is inflated only once; later onCreateView calls return the same view
     * with its existing state.
     */
    private View view;
    private Dialog mProgressDialog;
    private AlertDialog.Builder alertDialog;
    private SwipeRefreshLayout swipeContainer;
    private TextView mNoDataTV;
    /**
     * onResume and onRefresh call reset on this listener, so initVariables must have created it
     * before they run.
     */
    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;

    /**
     * @return A new instance of fragment OfficesFragment.
     */
    public static OfficesFragment newInstance() {
        // Arguments are set to an empty Bundle, so the fragment takes no parameters.
        OfficesFragment officesFragment = new OfficesFragment();
        Bundle b = new Bundle();
        officesFragment.setArguments(b);
        return officesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_offices, container, false);
        }
        return view;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initVariables() {
        mProgressDialog = DialogManager.showProgressDialog(mActivity, false);
        mOfficesList = new ArrayList<GetOfficeChildResponse>();
        // The view lookups use the cached view, so onCreateView must have run before
        // initVariables.
        mSearchET = (EditText) view.findViewById(R.id.et_search);
        mOfficeListRV = (RecyclerView) view.findViewById(R.id.rv_offices_list);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.refresh_offices);
        mNoDataTV = (TextView) view.findViewById(R.id.tv_no_data);

        //Content changes do not change the size of the list view
        mOfficeListRV.setHasFixedSize(true);

        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        mOfficeListRV.setLayoutManager(layout);
        swipeContainer.setOnRefreshListener(this);
        // onLoadMore ignores current_page and requests the same full list again; the response
        // replaces the list instead of adding a page to it.
        recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layout) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d(TAG, "onLoadMore ");
                getOfficeListAPI();
            }
        };

        //Enable paging [API will be called on every load more]
        mOfficeListRV.setOnScrollListener(recyclerOnScrollListener);

        //BASIC FILTER ON LIST [TEXT WATCHER]
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first successful response, which applies the
                // text typed before it.
                if (mOfficeListAdapter != null) {
                    mOfficeListAdapter.getFilter().filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Labels are stored as a JSON string, and the value under the Search key becomes the hint;
        // malformed JSON is printed and the layout's hint stays.
        if (!Validator.isEmptyString(mAppPreferences.getLabels())) {
            try {
                JSONObject jsonObject = new JSONObject(mAppPreferences.getLabels());
                if (jsonObject != null && jsonObject.length() != 0) {
                    mSearchET.setHint(AppUtilsMethod.getValueFromKey(jsonObject, "Search"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The first request is sent last, after the views, the listeners and the hint are set up.
        getOfficeListAPI();
    }

    private void getOfficeListAPI() {
        if (Validator.isConnectedToInternet(mActivity.getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            // Stored coordinates are used only when a saved latitude is present, and the longitude
            // is read with it; once set, these fields keep the last values even if the preferences
            // are later emptied.
            if (!Validator.isEmptyString(mAppPreferences.getLat())) {
                latitude = mAppPreferences.getLat();
                longitude = mAppPreferences.getLongt();
            }
            // For a saved latitude of 12.9 and longitude of 77.5 the URL ends with
            // latitude=12.9&longitude=77.5; with nothing saved, both are 0.
            API_GET_OFFICE_LIST = AppNetworkConstants.BASE_URL + "store/store.php?action=get-office-list&latitude=" + latitude + "&longitude=" + longitude;
            // Sends a GET request with this fragment as the callback receiver for the
            // INetworkEvent methods.
            NetworkService service = new NetworkService(API_GET_OFFICE_LIST, "get", this);
            service.call(networkModel);
        } else {
            // When offline, no request is made: the refresh spinner stops and a dialog is shown.
            swipeContainer.setRefreshing(false);
            CustomDialogFragment.getInstance(mActivity, null, getResources().getString(R.string.internet_error), null, getResources().getString(R.string.ok), null, 1, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the paging listener each time the fragment resumes and sets an empty header
        // title; the cast requires the host activity to be MainActivity.
        recyclerOnScrollListener.reset(0, true);
        ((MainActivity) mActivity).setHeaderVisibility("");
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped later by a response, an error or the offline branch of
        // getOfficeListAPI.
        recyclerOnScrollListener.reset(0, true);
    }

    @Override
    public void onNetworkCallInitiated(String service) {

    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        Log.e(TAG, " success " + response);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // The spinner stops for any completed call, whether or not it matches the current request
        // URL.
        swipeContainer.setRefreshing(false);
        if (service.equalsIgnoreCase(API_GET_OFFICE_LIST)) {
            GetOfficeParentResponse getOfficeParentResponse = GetOfficeParentResponse.fromJson(response);
            // A response counts as successful only if it parsed, has success set and a statusCode
            // of 200; otherwise it goes to the error-message branch or the generic dialog.
            if (getOfficeParentResponse != null && getOfficeParentResponse.success && getOfficeParentResponse.statusCode == 200) {
                JsonArray data = getOfficeParentResponse.data;
                // Missing or empty data shows the no-data text and hides the list, and leaves the
                // office count at its previous value.
                if (data != null && data.size() > 0) {
                    // The count is the number of entries received, before any filtering: five
                    // array elements show 5.
                    if (((MainActivity) mActivity).mOfficeCountTV != null) {
                        ((MainActivity) mActivity).mOfficeCountTV.setText("" + data.size());
                    }
                    // Clearing first makes each response replace the previous list rather than add
                    // to it.
                    if (mOfficesList != null) {
                        mOfficesList.clear();
                    }
                    for (int i = 0; i < data.size(); i++) {
                        // Each array element is turned back into a JSON string and parsed on its
                        // own by GetOfficeChildResponse.fromJson.
                        String officeListStr = data.get(i).toString();
                        mOfficesList.add(GetOfficeChildResponse.fromJson(officeListStr));
                    }
                    // A new adapter is set for every response, and the current search text is
                    // applied to it.
                    mOfficeListAdapter = new OfficeListAdapter(mActivity, mOfficesList);
                    mOfficeListRV.setAdapter(mOfficeListAdapter);
                    mOfficeListAdapter.getFilter().filter(mSearchET.getText().toString());
                    mNoDataTV.setVisibility(View.GONE);
                    mOfficeListRV.setVisibility(View.VISIBLE);
                } else {
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mOfficeListRV.setVisibility(View.GONE);
                }
            } else if (getOfficeParentResponse != null && getOfficeParentResponse.error && !Validator.isEmptyString(getOfficeParentResponse.errorMessage)) {
                // Shows the server's own message with a literal OK button, then hides the list.
                CustomDialogFragment.getInstance(mActivity, null, getOfficeParentResponse.errorMessage, null, "OK", null, 1, null);
                mNoDataTV.setVisibility(View.VISIBLE);
                mOfficeListRV.setVisibility(View.GONE);
            } else {
                // In this branch the list and the no-data view keep their current visibility, so
                // the previous results stay on screen.
                CustomDialogFragment.getInstance(mActivity, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
            }
        }
    }

    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        // The dialog is dismissed only while it is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        swipeContainer.setRefreshing(false);
        // Shows the generic something-went-wrong message; the errorMessage passed to this callback
        // is not displayed.
        CustomDialogFragment.getInstance(mActivity, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
    }
}
