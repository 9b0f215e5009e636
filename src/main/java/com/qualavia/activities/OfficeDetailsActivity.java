/*
 * Shows one office's profile and lets the user follow or unfollow it. initVariables relies on the
 * views that initViews binds, and it fires two GET requests: one for the profile by branch id and
 * one for the follow status by store id. Replies come back through the INetworkEvent callbacks,
 * which pick a handler by matching the returned service string against the URL fields stored when
 * each request was built. A follow tap flips the button at once and then POSTs the change, and the
 * reply sets the final button state and adjusts the follower count cached in officeDetailResponse.
 */
package com.qualavia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.FollowResponse;
import com.qualavia.network.model.response.OfficeDetailResponse;
import com.qualavia.network.parser.ParserKeys;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;
import com.qualavia.view.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeDetailsActivity extends BaseActivity implements INetworkEvent {

    private static final String TAG = OfficeDetailsActivity.class.getSimpleName();
    /**
     * Each field holds the URL last built for its request and serves as the routing key in
     * onNetworkCallCompleted. API_UPDATE_FOLLOW is the bare endpoint because the follow parameters
     * travel in the POST body.
     */
    private String API_GET_OFFICE_PROFILE = "", API_GET_FOLLOWING = "", API_UPDATE_FOLLOW = "";
    private Dialog mProgressDialog;
    /**
     * Cached profile reply, null until the profile request succeeds. The follower count in it is
     * changed in place after follow updates, and contact taps read the phone from it.
     */
    private OfficeDetailResponse officeDetailResponse;
    private TextView mHeaderTitleTV, mOfferTV, mRequestTV, mPropertyCountTV, mNameTV, mEmailTV, mMobileTV, mAddressTV, mOfficeNameTV, mLocationTV, mFollowingTV, mContactOfficeTV;
    private TextView mFollowTV;
    private CircularImageView mImageCIV;
    private ImageView mWallIV;
    /**
     * Store id used by both follow requests. It becomes "0" when the intent has no store_id extra.
     */
    private String mStoreId = "";
    private JSONObject jsonObject = new JSONObject();
    /**
     * Caption prefixes from the stored labels. They stay empty when no labels are stored, so the
     * count texts then start with a bare newline.
     */
    private String following = "", properties = "";

    /**
     * Strips any "tel:" prefix and adds one back, so "tel:555" and "555" both dial "tel:555".
     * ACTION_DIAL only opens the dialer and does not place the call. A null number throws, which
     * is why onClick checks it first.
     */
    public static void openDialer(BaseActivity context, String mobileNo) {

        if (mobileNo.startsWith("tel:"))
            mobileNo = mobileNo.replace("tel:", "");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobileNo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData so that findViewById can find the views.
        setContentView(R.layout.activity_office_details);
        initData();
    }

    @Override
    protected void initViews() {
        mHeaderTitleTV = (TextView) findViewById(R.id.tv_header_title);
        mImageCIV = (CircularImageView) findViewById(R.id.civ_image);
        mWallIV = (ImageView) findViewById(R.id.iv_wall_pic);
        mOfficeNameTV = (TextView) findViewById(R.id.tv_office_name);
        mLocationTV = (TextView) findViewById(R.id.tv_location);
        mFollowingTV = (TextView) findViewById(R.id.tv_following);
        mOfferTV = (TextView) findViewById(R.id.tv_offers);
        mRequestTV = (TextView) findViewById(R.id.tv_requests);
        mPropertyCountTV = (TextView) findViewById(R.id.tv_property_count);
        mNameTV = (TextView) findViewById(R.id.tv_name);
        mEmailTV = (TextView) findViewById(R.id.tv_email);
        mMobileTV = (TextView) findViewById(R.id.tv_mobile);
        mAddressTV = (TextView) findViewById(R.id.tv_address);
        mFollowTV = (TextView) findViewById(R.id.tv_follow);
        mFollowTV.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mContactOfficeTV = (TextView) findViewById(R.id.tv_contact_office);
        mContactOfficeTV.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // Created once here and shown on every call start. Any reply or error dismisses it, even
        // while the other request is still pending.
        mProgressDialog = DialogManager.showProgressDialog(this, false);
        // The tag is the follow state that onClick reads: "follow" means not following,
        // "following" means following. The selected flag mirrors it for the button's look.
        mFollowTV.setTag("follow");
        mFollowTV.setSelected(false);
        if (getIntent() != null) {
            // Falls back to branch id "0" when the extra is missing.
            String storeBranchId = "0";
            if (getIntent().getStringExtra("store_branch_id") != null) {
                storeBranchId = getIntent().getStringExtra("store_branch_id");
            }

            // The profile and follow-status requests are started back to back without waiting.
            // Their replies can arrive in either order, and each is routed by its own URL.
            getOfficeDetailsAPI(storeBranchId);
            mStoreId = getIntent().getStringExtra("store_id") != null ? getIntent().getStringExtra("store_id") : "0";
            getFollowAPI(mStoreId);
        }

        updateLabels();
    }

    private void updateLabels() {

        // JSON is parsed only when labels are stored. Otherwise the captions stay empty and the
        // contact button keeps its layout text.
        if (!Validator.isEmptyString(mAppPreferences.getLabels())) {
            try {
                jsonObject = new JSONObject(mAppPreferences.getLabels());

                if (jsonObject == null || jsonObject.length() == 0)
                    return;

                following = AppUtilsMethod.getValueFromKey(jsonObject, "Following");
                properties = AppUtilsMethod.getValueFromKey(jsonObject, "Properties");
                // Uses the "Contact Office" label when present, else the bundled string resource.
                if (!Validator.isEmptyString(AppUtilsMethod.getValueFromKey(jsonObject, "Contact Office")))
                    mContactOfficeTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Contact Office"));
                else
                    mContactOfficeTV.setText(getResources().getString(R.string.contact_office));

            } catch (JSONException e) {
                // Malformed label JSON is only logged, leaving any captions not yet read at their
                // defaults.
                e.printStackTrace();
            }
        }
    }

    private void getOfficeDetailsAPI(String storeBranchId) {
        // Offline, the profile request shows an error dialog, while getFollowAPI just skips its
        // request.
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            // The branch id is appended as is. For id 12 the URL is BASE_URL +
            // "store/store.php?action=get-office-profile&store_branch_id=12".
            API_GET_OFFICE_PROFILE = AppNetworkConstants.BASE_URL + "store/store.php?action=get-office-profile"
                    + "&store_branch_id=" + storeBranchId;
            NetworkService service = new NetworkService(API_GET_OFFICE_PROFILE, "get", this);
            service.call(networkModel);
        } else {
            CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.internet_error), null, getResources().getString(R.string.ok), null, 1, null);
        }
    }

    private void getFollowAPI(String storeId) {
        if (Validator.isConnectedToInternet(getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            API_GET_FOLLOWING = AppNetworkConstants.BASE_URL + "store/store.php?action=is-following"
                    + "&store_id=" + storeId;
            NetworkService service = new NetworkService(API_GET_FOLLOWING, "get", this);
            service.call(networkModel);
        }
    }

    /**
     * Sends a multipart form with the update action, the store id and followaction set to "follow"
     * or "unfollow". Unlike the GETs, it does not check connectivity first.
     */
    private void callUpdateFollowAPI(String storeId, String action) {
        API_UPDATE_FOLLOW = AppNetworkConstants.BASE_URL + "store/store.php";
        NetworkService serviceCall = new NetworkService(API_UPDATE_FOLLOW, "post", this);
        //Create form data to make request call
        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM).
                addFormDataPart(ParserKeys.action.toString(), AppNetworkConstants.ACTION_UPDATE_FOLLOW).
                addFormDataPart(ParserKeys.store_id.toString(), storeId).
                addFormDataPart(ParserKeys.followaction.toString(), action).
                build();
        // The body must be attached before call, or the POST would go out without the form.
        serviceCall.setRequestBody(requestBody);
        serviceCall.call(new NetworkModel());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_follow:
                // Flips the button before the server replies so the tap shows at once. The reply
                // handled in onNetworkCallCompleted then sets the state the server reports.
                if (mFollowTV.getTag().equals("following")) {
                    mFollowTV.setTag("follow");
                    mFollowTV.setSelected(false);
                    callUpdateFollowAPI(mStoreId, "unfollow");
                } else {
                    mFollowTV.setTag("following");
                    mFollowTV.setSelected(true);
                    callUpdateFollowAPI(mStoreId, "follow");
                }
                break;

            case R.id.tv_contact_office:
                // Dials only after the profile has loaded with a non-empty phone. Otherwise the
                // tap does nothing.
                if (officeDetailResponse != null && officeDetailResponse.data != null && !Validator.isEmptyString(officeDetailResponse.data.phone))
                    openDialer(this, officeDetailResponse.data.phone);
                break;
        }

    }

    @Override
    public void onNetworkCallInitiated(String service) {
        if (mProgressDialog != null)
            mProgressDialog.show();
    }

    @Override
    public void onNetworkCallCompleted(String service, String result) {

        // Logs the whole reply body at error level for every request.
        Log.e(TAG, " success " + result);

        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Routing compares the service string with the stored URLs, ignoring case.
        if (service.equalsIgnoreCase(API_GET_OFFICE_PROFILE)) {
            officeDetailResponse = OfficeDetailResponse.fromJson(result);
            // Has three outcomes: show the data on success, show the server's message when it
            // flags an error with text, or else show a generic message.
            if (officeDetailResponse != null && officeDetailResponse.success && officeDetailResponse.data != null) {
                setData(officeDetailResponse);
            } else if (officeDetailResponse != null && officeDetailResponse.error && !Validator.isEmptyString(officeDetailResponse.errorMessage)) {
                CustomDialogFragment.getInstance(this, null, officeDetailResponse.errorMessage, null, getResources().getString(R.string.ok), null, 1, null);
            } else {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
            }
        } else if (service.equalsIgnoreCase(API_GET_FOLLOWING) || service.equalsIgnoreCase(API_UPDATE_FOLLOW)) {
            FollowResponse followResponse = FollowResponse.fromJson(result);
            if (followResponse != null && followResponse.success && followResponse.data != null) {
                if (followResponse.data.isFollowing) {
                    mFollowTV.setSelected(true);
                    mFollowTV.setTag("following");
                    // Only an update reply changes the count, never the initial status check. A
                    // cached "5" becomes "6" and is shown as caption, newline, "6". The count must
                    // be a decimal integer string for parseInt.
                    if (service.equalsIgnoreCase(API_UPDATE_FOLLOW) && officeDetailResponse != null && officeDetailResponse.data != null && !Validator.isEmptyString(officeDetailResponse.data.followCount)) {
                        officeDetailResponse.data.followCount = Integer.parseInt(officeDetailResponse.data.followCount) + 1 + "";
                        mFollowingTV.setText(following + "\n" + officeDetailResponse.data.followCount);
                    }
                } else {
                    mFollowTV.setSelected(false);
                    mFollowTV.setTag("follow");
                    // Decrements only when the cached count is not "0", so an unfollow never shows
                    // a negative count.
                    if (service.equalsIgnoreCase(API_UPDATE_FOLLOW) && officeDetailResponse != null && officeDetailResponse.data != null && !Validator.isEmptyString(officeDetailResponse.data.followCount) && !officeDetailResponse.data.followCount.equalsIgnoreCase("0")) {
                        officeDetailResponse.data.followCount = Integer.parseInt(officeDetailResponse.data.followCount) - 1 + "";
                        mFollowingTV.setText(following + "\n" + officeDetailResponse.data.followCount);
                    }
                }
            } else if (followResponse != null && followResponse.error && !Validator.isEmptyString(followResponse.errorMessage)) {
                CustomDialogFragment.getInstance(this, null, followResponse.errorMessage, null, getResources().getString(R.string.ok), null, 1, null);
            } else {
                CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
            }
        }
    }

    /**
     * Fills every profile view from the reply. The header, office name and contact name all show
     * storeTitle, and address and location both show location.
     */
    private void setData(OfficeDetailResponse officeDetailResponse) {

        if (officeDetailResponse != null && officeDetailResponse.data != null) {
            mHeaderTitleTV.setText(officeDetailResponse.data.storeTitle);
            mOfficeNameTV.setText(officeDetailResponse.data.storeTitle);
            mNameTV.setText(officeDetailResponse.data.storeTitle);
            mEmailTV.setText(officeDetailResponse.data.email);
            mMobileTV.setText(officeDetailResponse.data.phone);
            mAddressTV.setText(officeDetailResponse.data.location);
            mLocationTV.setText(officeDetailResponse.data.location);
            // Caption and number sit on two lines, for example "Following\n6", using the caption
            // loaded by updateLabels.
            mFollowingTV.setText(following + "\n" + officeDetailResponse.data.followCount);
            mPropertyCountTV.setText(properties + "\n" + officeDetailResponse.data.storePropertyCount);

            // Placeholders cover empty URLs, load failures and the loading stub. Images are cached
            // in memory and on disk.
            ImageLoader.getInstance().displayImage(officeDetailResponse.data.imagePath, mImageCIV,
                    new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.camera_placeholder)
                            .showImageOnFail(R.mipmap.camera_placeholder)
                            .showStubImage(R.mipmap.camera_placeholder)
                            .cacheOnDisc(true).cacheInMemory(true).build());
            ImageLoader.getInstance().displayImage(officeDetailResponse.data.wallImagePath, mWallIV,
                    new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.color_default)
                            .showImageOnFail(R.drawable.color_default)
                            .showStubImage(R.drawable.color_default)
                            .cacheOnDisc(true).cacheInMemory(true).build());
        }
    }

    /**
     * Any failed request gets the same generic dialog. After a failed update the follow button
     * keeps the state onClick set.
     */
    @Override
    public void onNetworkCallError(String service, String error) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        CustomDialogFragment.getInstance(this, null, getResources().getString(R.string.something_went), null, getResources().getString(R.string.ok), null, 1, null);
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after the back action, so the screen leaves by sliding out to
        // the right.
        super.onBackPressed();
        //Slide from left
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
