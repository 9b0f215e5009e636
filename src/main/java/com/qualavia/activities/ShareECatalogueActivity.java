/*
 * Lists the registered members matched against the phone's contacts and shares a chosen catalogue
 * list with the members the user selects. Contacts come from a cached static list or are read on a
 * worker thread after the contacts permission is granted, then they are posted to the members
 * endpoint. Both requests use this activity as their callback. Responses are told apart by
 * comparing the service string with the URL last stored in the matching field. The progress dialog
 * and the swipe-refresh indicator are shared by every request and are cleared on each completion,
 * error or offline path.
 */
package com.qualavia.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.qualavia.adapters.ShareECatalogueAdapter;
import com.qualavia.appconstant.AppConstants;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.listener.OnItemClickListener;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.InsertPropertyResponse;
import com.qualavia.network.model.response.MemberListParentResponse;
import com.qualavia.network.model.response.MemberListResponse;
import com.qualavia.network.parser.ParserKeys;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.ContactsUtils;
import com.qualavia.utility.Validator;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is used to share the e-catalogue to your network "Member List"
 */

public class ShareECatalogueActivity extends BaseActivity implements INetworkEvent,SwipeRefreshLayout.OnRefreshListener,OnItemClickListener {
    private static final String TAG = ShareECatalogueActivity.class.getSimpleName();
    private RecyclerView mMembersRV;
    private ShareECatalogueAdapter mShareECatalogueAdapter;
    private Dialog mProgressDialog;
    /**
     * Phone numbers sent as device_contacts. It starts empty, so a refresh before loading sends
     * "[]". It is later replaced by the cached AppConstants list or by the list read from the
     * contact book.
     */
    private ArrayList<String> mContactList = new ArrayList<>();
    /**
     * Holds the members from the latest successful response. It is replaced, not merged, on each
     * load, and the send tap reads the isSelected flags from it.
     */
    private ArrayList<MemberListResponse> mMemberResponseList;
    /**
     * Ids of the selected members, rebuilt on every send tap and passed to the share request.
     */
    private ArrayList<String> mUserIds;
    private EditText mSearchET;
    private TextView mNoDataTV, mHeaderTV, mInviteTV, mSendTV;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Stays "" only if there is no intent. Otherwise it is the list_id extra, or "0" when that
     * extra is missing. It is sent as the list_id form field.
     */
    private String mListId = "";
    /**
     * Each call method rewrites its URL here before starting, so onNetworkCallCompleted can match
     * the service string against it. Until a call is made the value is "", which matches no real
     * URL.
     */
    private String API_GET_MEMBERS = "", API_SHARE_ECATALOGUE = "";
    /**
     * Parsed label strings from preferences, used for the header, the search hint and the
     * share-success message. It stays an empty object if there are no labels or they fail to
     * parse.
     */
    private JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById in initViews, or those lookups return
        // null.
        setContentView(R.layout.activity_share_ecatalogue);
        initData();
    }

    @Override
    protected void initViews() {
        mMembersRV = (RecyclerView) findViewById(R.id.rv_member_list);
        mSearchET = (EditText) findViewById(R.id.et_search_members);
        mHeaderTV = (TextView) findViewById(R.id.tv_header_title);
        mNoDataTV = (TextView) findViewById(R.id.tv_no_data);
        mInviteTV = (TextView) findViewById(R.id.tv_invite);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSendTV = (TextView) findViewById(R.id.tv_send);
        // Send, back and invite all route to this activity's onClick, which switches on the view
        // id.
        mSendTV.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mInviteTV.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // When no labels are stored, or parsing throws, the header keeps its layout text and the
        // search hint is left unchanged. The header is changed only for a non-empty label, but the
        // hint is set to whatever value the lookup returns.
        if (!Validator.isEmptyString(mAppPreferences.getLabels())) {
            try {
                jsonObject = new JSONObject(mAppPreferences.getLabels());
                if (jsonObject != null && jsonObject.length() != 0) {
                    if (!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject, "Share eCatalogue"))) {
                        mHeaderTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Share eCatalogue"));
                    }
                    mSearchET.setHint(AppUtilsMethod.getValueFromKey(jsonObject, "Search"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One dialog instance is kept and reused: syncContacts shows it, and the network callbacks
        // show or dismiss it.
        mProgressDialog = DialogManager.showProgressDialog(this, false);
        mMemberResponseList = new ArrayList<>();
        mUserIds = new ArrayList<>();
        // A non-empty cached contact list skips both the permission check and reading the contact
        // book.
        if (AppConstants.contactList != null && AppConstants.contactList.size() > 0) {
            mContactList = AppConstants.contactList;
            callMemberListAPI(mContactList);
        } else {
            // From API 23 the contacts permission is checked at run time. Request code 13 must
            // match the case in onRequestPermissionsResult. If the permission is denied, nothing
            // is loaded until a pull-to-refresh, which sends the still-empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] CONTACT = {android.Manifest.permission.READ_CONTACTS};
                if (!hasPermissions(this, CONTACT)) {
                    requestPermissions(CONTACT, 13);
                } else {
                    syncContacts();
                }
            } else {
                syncContacts();
            }
        }
        LinearLayoutManager layout = new LinearLayoutManager(this);
        mMembersRV.setLayoutManager(layout);
        mMembersRV.setHasFixedSize(true);
        swipeContainer.setOnRefreshListener(this);
        if(getIntent()!=null){
            // getStringExtra is called twice: once to test for null, then again to use the value.
            mListId = getIntent().getStringExtra("list_id")!=null?getIntent().getStringExtra("list_id"):"0";
        }
        /**
         *  Filtering the data as per the text entered.
         */
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first successful member response, which
                // applies the text typed before it.
                if (mShareECatalogueAdapter != null) {
                    mShareECatalogueAdapter.getFilter().filter(s.toString());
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

    /**
     * check if app has the access the given group of permissions
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Returns true below API 23 or when permissions is null. Otherwise it stops at the first
        // permission not granted, so for example {READ_CONTACTS} returns false until the user
        // grants it.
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
     * Synching the user contact from the phone with the qualavia contact
     */

    private void syncContacts() {
        // The dialog is shown before the thread starts, because the contact read can take a while
        // and the member request only begins after it finishes.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The contact book is read on this worker thread; the member request starts on the
                // UI thread.
                mContactList = ContactsUtils.getAllContactListFromContactBook(ShareECatalogueActivity.this);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callMemberListAPI(mContactList);
                    }
                });
                // This runs right after posting the Runnable, so it can log before the member
                // request has been sent.
                Log.i("mContactList ", mContactList.toString());
            }
        };
        thread.start();
    }

    @Override
    public void onRefresh() {
        // Resends the contacts already held without reading the contact book again.
        callMemberListAPI(mContactList);
    }

    /**
     * Getting the list of members from the server according to the contact list which has been passed.
     * @param phoneList
     */
    private void callMemberListAPI(ArrayList<String> phoneList) {
        // When offline, no network callback will arrive. So this branch dismisses the dialog and
        // stops the refresh indicator itself before showing the error.
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            API_GET_MEMBERS = AppNetworkConstants.BASE_URL + "user/members.php";
            // Passing this makes the activity receive the initiated, completed and error callbacks
            // for the request.
            NetworkService serviceCall = new NetworkService(API_GET_MEMBERS, "post", this);
            MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart(ParserKeys.action.toString(), AppNetworkConstants.ACTION_GET_MEMBERS);
            // ArrayList.toString() sends the numbers in bracketed, comma-separated form, e.g.
            // "[5551234, 5559876]", or "[]" before the contacts are read.
            multipartBuilder.addFormDataPart("device_contacts", phoneList.toString());
            RequestBody requestBody = multipartBuilder.build();
            serviceCall.setRequestBody(requestBody);
            serviceCall.call(new NetworkModel());
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            swipeContainer.setRefreshing(false);
            CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null, getResources().getString(R.string.internet_error),
                    null, getResources().getString(R.string.ok), null, 1,
                    null);
        }
    }

    /**
     * Sharing the e-catalogue of the loggedIn user with his unique  qualavia member.
     * @param userIds //passing the array of unique ids whose is the qualavia unique member ids.
     */

    private void callShareECatalogueAPI(ArrayList<String> userIds) {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            API_SHARE_ECATALOGUE = AppNetworkConstants.BASE_URL + "store/ShareList.php";
            NetworkService serviceCall = new NetworkService(API_SHARE_ECATALOGUE, "post", this);
            MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart(ParserKeys.action.toString(), AppNetworkConstants.ACTION_SEND_SHARE_LIST);
            // The list id comes from the launching intent and is sent with each share request.
            multipartBuilder.addFormDataPart(ParserKeys.list_id.toString(), mListId);
            // Each selected id becomes an indexed field. For example, ids "17" and "42" are sent
            // as referred_id[0]=17 and referred_id[1]=42.
            if (userIds != null && userIds.size() > 0) {
                for (int i = 0; i < userIds.size(); i++) {
                    String key = "referred_id[" + i + "]";
                    multipartBuilder.addFormDataPart(key, userIds.get(i));
                }
            }
            RequestBody requestBody = multipartBuilder.build();
            serviceCall.setRequestBody(requestBody);
            serviceCall.call(new NetworkModel());
        } else {
            // The offline share path only shows the error. It does not touch the progress dialog
            // or the refresh indicator.
            CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null, getResources().getString(R.string.internet_error),
                    null, getResources().getString(R.string.ok), null, 1,
                    null);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first grant result is checked, since this code asks for READ_CONTACTS
            // alone. If the permission is denied, nothing happens here.
            case 13: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    syncContacts();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Then the id switch runs for the views this
        // activity registered.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_invite:
                // The invitation is sent as plain text through the system chooser, so the user
                // picks the app that sends it.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String link = "https://play.google.com/store/apps/details?id=com.qualavia&hl=en";
                intent.putExtra(Intent.EXTRA_TEXT, "Hello, Qualavia is the fastest way to create and share your Real Estate Digital eCatalogue! Install app & promote your real estate business. Install link:\n" + link);
                startActivity(Intent.createChooser(intent, "Invite..."));
                break;
            case R.id.tv_send:
                // Clearing first keeps repeated taps from adding the same ids twice. The list is
                // then rebuilt from the isSelected flag of every member held in
                // mMemberResponseList.
                mUserIds.clear();
                if (mMemberResponseList != null && mMemberResponseList.size() > 0) {
                    for (MemberListResponse member : mMemberResponseList) {
                        if (member.isSelected)
                            mUserIds.add(member.userId);
                    }
                }
                // With nothing selected, no request is made and a "select at least one" dialog is
                // shown instead.
                if (mUserIds != null && mUserIds.size() > 0) {
                    callShareECatalogueAPI(mUserIds);
                } else {
                    CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null, getResources().getString(R.string.select_atleast_one),
                            null, getResources().getString(R.string.ok), null, 1,
                            null);
                }
                break;
        }
    }

    @Override
    public void onNetworkCallInitiated(String service) {
        // During a pull-to-refresh the swipe indicator already shows progress, so the dialog is
        // shown only for other calls. The isShowing check avoids a second show.
        if (mProgressDialog != null && !swipeContainer.isRefreshing()) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        Log.e(TAG, " success " + response);
        // Both progress indicators are cleared for any completed call, before the response is
        // inspected.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        swipeContainer.setRefreshing(false);
        // The service string is compared with the URL stored when the call was made, which tells
        // this branch apart from the share branch.
        if (service.equals(API_GET_MEMBERS)) {
            MemberListParentResponse memberListParentResponse = MemberListParentResponse.fromJson(response);
            if (memberListParentResponse != null && memberListParentResponse.success) {
                // The old list is cleared first, so the no-data branch below does not leave
                // earlier members behind.
                mMemberResponseList.clear();
                if (memberListParentResponse.data != null && memberListParentResponse.data.size() > 0) {
                    mMemberResponseList = memberListParentResponse.data;
                    // A new adapter is built for each response. The current search text is applied
                    // again right away, so the filter survives a refresh.
                    mShareECatalogueAdapter = new ShareECatalogueAdapter(ShareECatalogueActivity.this, mMemberResponseList);
                    mMembersRV.setAdapter(mShareECatalogueAdapter);
                    mShareECatalogueAdapter.getFilter().filter(mSearchET.getText().toString());
                    mShareECatalogueAdapter.setOnItemClickListener(this);
                    mNoDataTV.setVisibility(View.GONE);
                    mMembersRV.setVisibility(View.VISIBLE);
                } else {
                    mMembersRV.setVisibility(View.GONE);
                    mNoDataTV.setVisibility(View.VISIBLE);
                }
            } else if (memberListParentResponse != null && memberListParentResponse.error &&
                    !Validator.isEmptyString(memberListParentResponse.errorMessage)) {
                // An "invalid User" error, matched in any letter case, is shown as "No member
                // found". Any other non-empty message is shown unchanged, and in both cases the
                // list is hidden.
                CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null,
                        memberListParentResponse.errorMessage.equalsIgnoreCase("invalid User") ?
                                "No member found" : memberListParentResponse.errorMessage,
                        null, "OK", null, 1,
                        null);

                mNoDataTV.setVisibility(View.VISIBLE);
                mMembersRV.setVisibility(View.GONE);
            } else {
                    // Covers an unparsable response, and a failure without an error flag or
                    // message. The list's visibility is left as it was.
                    CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null, getResources().getString(R.string.something_went),
                            null, getResources().getString(R.string.ok), null, 1,
                            null);
            }
        } else if (service.equals(API_SHARE_ECATALOGUE)) {
            InsertPropertyResponse shareECatalogueResponse = InsertPropertyResponse.fromJson(response);
            // Success also requires non-null data. A successful response without data falls
            // through to the generic error dialog.
            if (shareECatalogueResponse != null && shareECatalogueResponse.success && shareECatalogueResponse.data != null) {
                // The message comes from the labels object. Dialog type 4 gets a listener whose OK
                // closes the activity after a successful share.
                CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null,
                        AppUtilsMethod.getValueFromKey(jsonObject, "Your eCatalogue has been shared successfully"),
                        null, getResources().getString(R.string.ok), null, 4,
                        new CustomDialogFragment.OnDialogClickListener() {
                            @Override
                            public void onClickOk() {
                                finish();
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
            }else if (shareECatalogueResponse != null && shareECatalogueResponse.error &&
                    !Validator.isEmptyString(shareECatalogueResponse.errorMessage)) {
                CustomDialogFragment.getInstance(ShareECatalogueActivity.this,
                        null, shareECatalogueResponse.errorMessage, null,
                        getResources().getString(R.string.ok), null,
                        1, null);
            }else {
                CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null, getResources().getString(R.string.something_went),
                        null, getResources().getString(R.string.ok), null, 1,
                        null);
            }
        }
    }

    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        // Any failed call, whether for members or for sharing, clears both indicators and shows
        // the same generic message.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        swipeContainer.setRefreshing(false);
        CustomDialogFragment.getInstance(ShareECatalogueActivity.this, null, getResources().getString(R.string.something_went),
                null, getResources().getString(R.string.ok), null, 1,
                null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back icon also goes through here via onClick, so both routes apply the same exit
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onItemClick(int position) {

    }
}
