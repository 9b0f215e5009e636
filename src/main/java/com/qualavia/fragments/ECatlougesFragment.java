/*
 * Shows the user's eCatalogues, default and user-made, fetched from the server, and lets the user
 * create a new one. initViews builds the lists and views, and initVariables then applies labels
 * and wires the RecyclerView, so it must run after initViews. Lists are fetched by GET in
 * getMyListsAPI on setup, on every resume and on every swipe refresh. A name typed into the create
 * dialog goes out as a multipart POST from createECatalogueAPI. Both requests report back to this
 * fragment. onNetworkCallCompleted tells them apart by comparing the service string with the URL
 * fields those methods stored, then rebuilds the list or opens the new catalogue's details screen.
 */
package com.qualavia.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BaseActivity;
import com.qualavia.activities.MainActivity;
import com.qualavia.activities.UserECatalogueDetailsActivity;
import com.qualavia.adapters.ECataloguesAdapter;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.listener.EndlessRecyclerOnScrollListener;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.CreateECatalougeResponse;
import com.qualavia.network.model.response.DefaultECataloguesResponse;
import com.qualavia.network.model.response.ECataloguesParentResponse;
import com.qualavia.network.model.response.UserECataloguesResponse;
import com.qualavia.network.parser.ParserKeys;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ECatlougesFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, INetworkEvent {

    private static final String TAG = ECatlougesFragment.class.getSimpleName();

    private View view;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView mECataloguesRV;
    private ECataloguesAdapter mECataloguesAdapter;
    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;
    private ArrayList<DefaultECataloguesResponse> mDefaultECataloguesList;
    private ArrayList<UserECataloguesResponse> mUserECataloguesList;
    /**
     * Holds "default" and "user" entries pointing at the two lists below; a key is present only
     * when the last response had items for that section.
     */
    private Map<String, ArrayList> mECataloguesList;
    private EditText mSearchECataloguesET;
    /**
     * Built in initVariables; every network callback dismisses it only if it is showing.
     */
    private Dialog mProgressDialog; // to show dialog
    private FloatingActionButton mCreateCatalogueFAB;
    /**
     * Gives the fragment an empty arguments bundle, so later code can call getArguments() without
     * a null check.
     */
    public static ECatlougesFragment newInstance() {
        ECatlougesFragment fragment = new ECatlougesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both URL fields are empty until their request is first built; the completion callback
     * matches the service string against them to know which reply it is handling.
     */
    private String API_CREATE_LIST = "";
    private String API_GET_MY_LISTS = "";
    /**
     * Sent as the store_id form field when creating a list; no code here assigns it, so it goes
     * out as an empty string.
     */
    private String mStoreId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused, so the fields found from it stay valid when
        // the fragment's view is created again; attachToRoot is false because the framework
        // attaches it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_e_catalogues, container, false);
        }
        return view;
    }

    /**
     * Must run before initVariables, which uses the search field, refresh layout and RecyclerView
     * found here.
     */
    @Override
    protected void initViews() {
        mUserECataloguesList = new ArrayList<>();
        mDefaultECataloguesList = new ArrayList<>();
        mECataloguesList = new HashMap<>();
        mSearchECataloguesET = (EditText) view.findViewById(R.id.et_search_e_catalouges);
        mECataloguesRV = (RecyclerView) view.findViewById(R.id.rv_e_catalouges_list);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.refresh_e_catalouges);
        mCreateCatalogueFAB = (FloatingActionButton) view.findViewById(R.id.fab_create_catalogue);
        // The FAB icon is the text "+" drawn into a bitmap at size 80 in white, instead of a
        // drawable resource.
        mCreateCatalogueFAB.setImageBitmap(AppUtilsMethod.textAsBitmap("+", 80, Color.WHITE));
        mCreateCatalogueFAB.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               showCreateECatalogueDialog(mActivity);
            }
        });

    }

    /**
     * Refetches the lists each time the fragment comes back to the foreground, so catalogues
     * created on another screen appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) mActivity).setHeaderVisibility("");
        onRefresh();
    }

    /**
     * Labels come from a JSON string in preferences. If it is empty or fails to parse, the English
     * hint and the English validation text in enterEcatalogue stay.
     */
    @Override
    protected void initVariables() {
        if (!Validator.isEmptyString(mAppPreferences.getLabels())) {
            try {
                jsonObject = new JSONObject(mAppPreferences.getLabels());
                if (jsonObject != null && jsonObject.length() != 0) {
                    mSearchECataloguesET.setHint(AppUtilsMethod.getValueFromKey(jsonObject, "Search"));
                    enterEcatalogue = AppUtilsMethod.getValueFromKey(jsonObject, "Please enter eCatalogue name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mProgressDialog = DialogManager.showProgressDialog(mActivity, false);
        swipeContainer.setOnRefreshListener(this);
        mECataloguesRV.setHasFixedSize(true);
        final LinearLayoutManager layout = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mECataloguesRV.setLayoutManager(layout);

        // onLoadMore here only logs; no further page is requested.
        recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layout) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d(TAG, "onLoadMore ");
            }
        };
        getMyListsAPI();
    }

    /**
     * Needs a connection before sending. The GET carries an empty NetworkModel, and this fragment
     * receives the result callbacks.
     */
    private void getMyListsAPI() {
        if (Validator.isConnectedToInternet(mActivity.getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();

            // Stored in the field before the call so onNetworkCallCompleted can recognise the
            // reply; it ends in "?action=my-lists", which is what sets it apart from the create
            // URL.
            API_GET_MY_LISTS = AppNetworkConstants.BASE_URL + "store/ManageShopping.php?action=my-lists";

            NetworkService service = new NetworkService(API_GET_MY_LISTS, "get", this);
            service.call(networkModel);
        } else {
            // Offline, no request is made: the refresh spinner stops and the connection error is
            // shown.
            swipeContainer.setRefreshing(false);
            CustomDialogFragment.getInstance(mActivity, null,
                    getResources().getString(R.string.internet_error),
                    null, getResources().getString(R.string.ok),
                    null, 1, null);
        }
    }

   /**
    * English fallback for the empty-name error; initVariables replaces it with the label when one
    * exists.
    */
   private String enterEcatalogue = "Please enter eCatalogue name";
   /**
    * Starts empty, so every label lookup guarded by length() != 0 is skipped until labels load; it
    * is also handed to the adapter.
    */
   private JSONObject jsonObject = new JSONObject();

   /**
    * Sends a multipart form with the action, the list name and the store id; unlike the list
    * fetch, it does not check connectivity first.
    */
   private void createECatalogueAPI(String eCName) {
       // The same script path as the list fetch but without the query string, so
       // "…ManageShopping.php" and "…ManageShopping.php?action=my-lists" stay distinct when the
       // callback compares them.
       API_CREATE_LIST = AppNetworkConstants.BASE_URL + "store/ManageShopping.php";
        NetworkService serviceCall = new NetworkService(API_CREATE_LIST,
            "post", this);
           RequestBody requestBody = new MultipartBuilder()
                   .type(MultipartBuilder.FORM)
                   .addFormDataPart(ParserKeys.action.toString(),AppNetworkConstants.ACTION_CREATE_LIST)
               .addFormDataPart(ParserKeys.list_name.toString(),eCName)
               .addFormDataPart(ParserKeys.store_id.toString(),mStoreId)
                   .build();
              serviceCall.setRequestBody(requestBody);
        serviceCall.call(new NetworkModel());

    }

    /**
     * Called by the swipe gesture and by onResume; both go through the same fetch.
     */
    @Override
    public void onRefresh() {
        getMyListsAPI();
    }

    @Override
    public void onNetworkCallInitiated(String service) {

    }

    /**
     * Every reply first dismisses the dialog and stops the refresh spinner. The service URL then
     * selects the branch; a service matching neither stored URL gets no further handling.
     */
    @Override
    public void onNetworkCallCompleted(String service, String response) {
        Log.e(TAG, " success " + response);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        swipeContainer.setRefreshing(false);
        if(service.equalsIgnoreCase(API_GET_MY_LISTS)) {
            ECataloguesParentResponse eCataloguesParentResponse = ECataloguesParentResponse.fromJson(response);
            if(eCataloguesParentResponse != null && eCataloguesParentResponse.success && eCataloguesParentResponse.data != null) {
                // The map is cleared on each successful fetch, so a section missing from the new
                // reply disappears. The backing lists are cleared only when their section has new
                // items, so an empty section leaves the old items in that list.
                mECataloguesList.clear();
                if(eCataloguesParentResponse.data.defaultECataloguesResponses!= null &&
                        eCataloguesParentResponse.data.defaultECataloguesResponses.size() > 0) {
                    if(mDefaultECataloguesList != null) mDefaultECataloguesList.clear();
                    mDefaultECataloguesList.addAll(eCataloguesParentResponse.data.defaultECataloguesResponses);
                    mECataloguesList.put("default", mDefaultECataloguesList);
                }
                if(eCataloguesParentResponse.data.userECataloguesResponses!= null &&
                        eCataloguesParentResponse.data.userECataloguesResponses.size() > 0) {
                    if(mUserECataloguesList!= null) mUserECataloguesList.clear();
                    mUserECataloguesList.addAll(eCataloguesParentResponse.data.userECataloguesResponses);
                    mECataloguesList.put("user", mUserECataloguesList);
                }
                // A new adapter is created on every successful fetch instead of updating the old
                // one; it gets the map, both lists and the labels.
                mECataloguesAdapter = new ECataloguesAdapter(mActivity, mECataloguesList,
                        mDefaultECataloguesList, mUserECataloguesList,
                        jsonObject);
                mECataloguesRV.setAdapter(mECataloguesAdapter);
            } else if(eCataloguesParentResponse != null && eCataloguesParentResponse.error && !Validator.isEmptyString(eCataloguesParentResponse.errorMessage)) {
                CustomDialogFragment.getInstance(mActivity, null,
                        eCataloguesParentResponse.errorMessage,
                        null, getResources().getString(R.string.ok),
                        null, 1, null);
            } else {
                CustomDialogFragment.getInstance(mActivity, null,
                        getResources().getString(R.string.something_went),
                        null, getResources().getString(R.string.ok),
                        null, 1, null);
            }
        } else if(service.equalsIgnoreCase(API_CREATE_LIST)) {
            CreateECatalougeResponse createECatalougeResponse = CreateECatalougeResponse.fromJson(response);
            // Both the success flag and status code 200 are required. The new list's id is passed
            // to the details screen as "list_id", with a slide-from-right transition.
            if(createECatalougeResponse != null && createECatalougeResponse.success &&  createECatalougeResponse.statusCode == 200) {
                Intent intent = new Intent(mActivity, UserECatalogueDetailsActivity.class);
                intent.putExtra("list_id", createECatalougeResponse.listId);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            } else {
                CustomDialogFragment.getInstance(mActivity, null,
                        getResources().getString(R.string.something_went),
                        null, getResources().getString(R.string.ok),
                        null, 1, null);
            }
        }
    }

    /**
     * Any failure, whichever request it came from, gets the same cleanup and the generic error;
     * errorMessage is not shown.
     */
    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        swipeContainer.setRefreshing(false);
        CustomDialogFragment.getInstance(mActivity, null,
                getResources().getString(R.string.something_went),
                null, getResources().getString(R.string.ok),
                null, 1, null);
    }

    //Show dialog to name and create a new eCatalogue
    private void showCreateECatalogueDialog(final BaseActivity context) {
        // SOFT_INPUT_ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the name
        // field and buttons stay reachable.
        final Dialog dialog = new Dialog(context, R.style.PickerAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dialog_create_ecatalogue);
        final EditText eNameET = (EditText) dialog.findViewById(R.id.et_e_name);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView message = (TextView) dialog.findViewById(R.id.tv_message1);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView okTV = (TextView) dialog.findViewById(R.id.tv_ok);

        // Each text is replaced by its label only when labels were loaded; otherwise the layout's
        // own texts show.
        if (jsonObject != null && jsonObject.length() != 0) {
            title.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Create New eCatalogue"));
            message.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Give a name to your new eCatalogue then press Ok"));
            eNameET.setHint(AppUtilsMethod.getValueFromKey(jsonObject, "eCatalogue Name"));
            cancelTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Cancel"));
            okTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Ok"));
        }

        eNameET.requestFocus();

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the check, so "   " becomes "" and is rejected with
                // the error text, while "  Tools " is sent as "Tools".
                if(Validator.isEmptyString(eNameET.getText().toString().trim())) {
                    eNameET.setError(enterEcatalogue);
                    eNameET.requestFocus();
                } else {
                    // The request starts before the dialog closes; its result arrives later in
                    // onNetworkCallCompleted under API_CREATE_LIST.
                    createECatalogueAPI(eNameET.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog while its activity is finishing can fail with a bad window token, so
        // the dialog is skipped in that case.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }
}
