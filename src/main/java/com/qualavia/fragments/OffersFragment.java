/*
 * Loads the special offers once its views are set up and fills a ListView through
 * SpecialOfferAdapter, or shows a no-data text instead. initVariables checks the connection and
 * starts a GET. The answer comes back through the INetworkEvent callbacks on the main thread,
 * matched by URL. Failures and unsuccessful answers raise a one-button message dialog.
 */
package com.qualavia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.MainActivity;
import com.qualavia.adapters.SpecialOfferAdapter;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.SpecialOfferParentResponse;
import com.qualavia.utility.Validator;

/**
 * The Offers tab: the special offers, shown through SpecialOfferAdapter.
 */
public class OffersFragment extends BaseFragment implements INetworkEvent {

    /**
     * Kept across onCreateView calls; once set, it is returned as is rather than inflated again.
     */
    private View view;
    private ListView mOffersLV;
    private TextView mNoDataTV;
    /**
     * Empty until a request starts; onNetworkCallCompleted compares the service name with it to
     * ignore answers to other calls.
     */
    private String API_GET_SPECIAL_OFFERS = "";

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_offers, container, false);
        }
        return view;
    }

    @Override
    protected void initViews() {
        mOffersLV = (ListView) view.findViewById(R.id.lv_offers);
        mNoDataTV = (TextView) view.findViewById(R.id.tv_no_data);
    }

    @Override
    protected void initVariables() {
        if (Validator.isConnectedToInternet(mActivity.getApplicationContext())) {
            API_GET_SPECIAL_OFFERS = AppNetworkConstants.BASE_URL + "user/Property.php?action=get-special-offers";
            // NetworkService reports back with this URL as the service name.
            new NetworkService(API_GET_SPECIAL_OFFERS, "get", this).call(new NetworkModel());
        } else {
            // Type 1 with only button1 set gives a single OK button; with no listener, the dialog
            // just closes.
            CustomDialogFragment.getInstance(mActivity, null, getResources().getString(R.string.internet_error), null,
                    getResources().getString(R.string.ok), null, 1, null);
        }
    }

    /**
     * Each resume hands an empty string to MainActivity.setHeaderVisibility, and the cast needs
     * the host to be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) mActivity).setHeaderVisibility("");
    }

    @Override
    public void onNetworkCallInitiated(String service) {
    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {
        // Answers for any other URL are dropped here.
        if (!service.equals(API_GET_SPECIAL_OFFERS)) {
            return;
        }
        SpecialOfferParentResponse offersResponse = SpecialOfferParentResponse.fromJson(response);
        // Only a parsed, successful answer with at least one offer fills the list. For example,
        // success with an empty data array falls through to the no-data text without a dialog.
        if (offersResponse != null && offersResponse.success && offersResponse.data != null && offersResponse.data.size() > 0) {
            mOffersLV.setAdapter(new SpecialOfferAdapter(mActivity, offersResponse.data));
            mNoDataTV.setVisibility(View.GONE);
            mOffersLV.setVisibility(View.VISIBLE);
        } else {
            // A dialog appears only when parsing failed or success is false. Its text is the
            // server's errorMessage when error is true and that message is non-empty; otherwise it
            // is the generic string.
            if (offersResponse == null || !offersResponse.success) {
                CustomDialogFragment.getInstance(mActivity, null,
                        offersResponse != null && offersResponse.error && !Validator.isEmptyString(offersResponse.errorMessage)
                                ? offersResponse.errorMessage : getResources().getString(R.string.something_went),
                        null, getResources().getString(R.string.ok), null, 1, null);
            }
            mNoDataTV.setVisibility(View.VISIBLE);
            mOffersLV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        // Transport failures and non-2xx codes both end here, and the list views are left as they
        // were.
        CustomDialogFragment.getInstance(mActivity, null, getResources().getString(R.string.something_went), null,
                getResources().getString(R.string.ok), null, 1, null);
    }
}
