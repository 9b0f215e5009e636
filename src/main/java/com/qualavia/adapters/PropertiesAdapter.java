/*
 * Shows property sections in a RecyclerView, where each row is a header plus a hand-built stack of
 * swipeable property items. The row contents come from two parallel lists that are matched by
 * index: section names and property lists. Tapping an item opens a detail dialog, stores that
 * dialog's views in adapter fields, and requests the property profile; this adapter receives the
 * network callbacks itself and fills those fields when the response arrives. Swiping an item
 * reveals a delete action that posts a delete request and drops the property from its section
 * list. The request URL kept in a field is what tells the shared callbacks which request finished.
 */
package com.qualavia.adapters;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BaseActivity;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.BaseResponse;
import com.qualavia.network.model.response.PropertyDetailsResponse;
import com.qualavia.network.model.response.PropertyResponse;
import com.qualavia.network.parser.ParserKeys;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONObject;

public class PropertiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements INetworkEvent {

    /**
     * Tracks which swipe layout is open, keyed by property id; with open-only-one set in the
     * constructor, swiping one item open closes the previously open one.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private BaseActivity mActivity;
    /**
     * Section headers, where entry i labels mParentList entry i; this list alone sets the item
     * count, so mParentList needs an entry at every index it has.
     */
    private ArrayList<String> mLists;
    private ArrayList<ArrayList<PropertyResponse>> mParentList;

    /**
     * Progress bar of the most recently opened detail dialog; it is null until the first dialog is
     * shown, which is why every callback checks it before toggling visibility.
     */
    private ProgressBar mProgressBar;
    /**
     * URLs of the latest detail and delete requests; onNetworkCallCompleted compares the incoming
     * service string against them to route the response, so each is rewritten just before its
     * request is sent.
     */
    private String API_GET_PROPERTY_PROFILE = "", API_DELETE_PROPERTY = "";

    /**
     * Views of the most recently opened detail dialog, bound in showPropertyDetailDialog and
     * written by setDetailsData when the profile response arrives.
     */
    private TextView titleTV, descriptionTV, priceTV, countryTV, cityTV, offerTypeTV, propertyTypeTV, realEstateTV,
            neighbourhoodTV, categoryTV, regionTV, addEcatalogueTV;

    private ImageView propertyDetailsIV;

    /**
     * Label table read through AppUtilsMethod.getValueFromKey for the dialog captions and the
     * price label.
     */
    private JSONObject jsonObject;

    public PropertiesAdapter(BaseActivity activity, ArrayList<String> lists,
            ArrayList<ArrayList<PropertyResponse>> mParentList, JSONObject jsonObject) {
        mActivity = activity;
        this.mParentList = mParentList;
        mLists = lists;
        this.jsonObject = jsonObject;
        viewBinderHelper.setOpenOnlyOne(true);
    }

    /**
     * Saves which swipe layouts are open so the host can pass the same bundle to restoreStates
     * after it is recreated.
     */
    public void saveStates(Bundle outState) {
        viewBinderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        viewBinderHelper.restoreStates(inState);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PropertyHolder(inflater.inflate(R.layout.adapter_properties, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PropertyHolder propertyHolder = (PropertyHolder) holder;
        // The same position indexes both lists, so header i is always shown with property list i.
        propertyHolder.setData(mLists.get(position), mParentList.get(position), mActivity);


    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return (mLists != null) ? mLists.size() : 0;
    }

    @Override
    public void onNetworkCallInitiated(String service) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onNetworkCallCompleted(String service, String response) {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        // The detail URL embeds the property id, so only the response to the latest detail request
        // matches; a response for an earlier property matches neither branch and only hides the
        // progress bar.
        if (service.equals(API_GET_PROPERTY_PROFILE)) {
            PropertyDetailsResponse propertyDetailsResponse = PropertyDetailsResponse.fromJson(response);
            if (propertyDetailsResponse != null && propertyDetailsResponse.success && propertyDetailsResponse.data != null) {

                setDetailsData(propertyDetailsResponse);

            } else if (propertyDetailsResponse != null && propertyDetailsResponse.error && !Validator
                    .isEmptyString(propertyDetailsResponse.errorMessage)) {

                // This branch runs only when the server sets the error flag with a non-empty
                // message; a null parse result or any other failure falls to the generic message
                // below.
                CustomDialogFragment
                        .getInstance(mActivity, null, propertyDetailsResponse.errorMessage, null, "OK", null, 1, null);
            } else {

                CustomDialogFragment
                        .getInstance(mActivity, null, mActivity.getResources().getString(R.string.something_went), null,
                                "OK", null, 1, null);
            }
        } else if (service.equalsIgnoreCase(API_DELETE_PROPERTY)) {
            BaseResponse baseResponse = BaseResponse.fromJson(response);
            if (baseResponse != null && baseResponse.success) {

                // Redraws every section so that the property already removed from its list by the
                // delete click handler disappears from the screen.
                notifyDataSetChanged();
                if (!Validator.isEmptyString(baseResponse.successMessage)) {


                    CustomDialogFragment
                            .getInstance(mActivity, null, baseResponse.successMessage, null,
                                    mActivity.getResources().getString(R.string.ok), null, 1, null);

                }

            } else {
                CustomDialogFragment
                        .getInstance(mActivity, null, mActivity.getResources().getString(R.string.something_went), null,
                                mActivity.getResources().getString(R.string.ok), null, 1, null);
            }
        }


    }

    /**
     * Writes into whichever dialog views were bound last, so the dialog must have been built by
     * showPropertyDetailDialog before this response arrives.
     */
    private void setDetailsData(PropertyDetailsResponse detailsResponse) {
        if (detailsResponse != null && detailsResponse.data != null) {

            // Loads asynchronously into the dialog image; an empty URI, a failure and the loading
            // state all show color_default, and the image is cached on disk and in memory.
            ImageLoader.getInstance().
                    displayImage(detailsResponse.data.storagePath, propertyDetailsIV, new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.color_default)
                            .showImageOnFail(R.drawable.color_default)
                            .showStubImage(R.drawable.color_default)
                            .cacheOnDisc(true).cacheInMemory(true).build());


            titleTV.setText(detailsResponse.data.propertyTitle);
            descriptionTV.setText(detailsResponse.data.description);

            // Builds text like "Price 1200 " followed by the R.string.sr text. The label comes
            // from jsonObject under "Price".
            priceTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Price") + " " + detailsResponse.data.price + " " +
                            mActivity.getResources().getString(R.string.sr));

            countryTV.setText(detailsResponse.data.countryName);
            cityTV.setText(detailsResponse.data.cityName);
            offerTypeTV.setText(detailsResponse.data.offerTypeName);
            propertyTypeTV.setText(detailsResponse.data.propertyTypeName);
            realEstateTV.setText(detailsResponse.data.officeTitle);
            neighbourhoodTV.setText(detailsResponse.data.neighborhood);
            categoryTV.setText(detailsResponse.data.categoryName);
            regionTV.setText(detailsResponse.data.regionName);


        }
    }

    /**
     * Every failed request, whether detail or delete, ends here with the same generic message.
     */
    @Override
    public void onNetworkCallError(String service, String errorMessage) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        CustomDialogFragment
                .getInstance(mActivity, null, mActivity.getResources().getString(R.string.something_went), null,
                        mActivity.getResources().getString(R.string.ok), null, 1, null);
    }


    /**
     * One section: a header plus one inflated item view per property, stacked by hand into
     * mPropertiesLL.
     */
    public class PropertyHolder extends RecyclerView.ViewHolder {

        public LinearLayout mPropertiesLL;
        private TextView mHeaderTV;

        public PropertyHolder(View itemView) {
            super(itemView);
            mPropertiesLL = (LinearLayout) itemView.findViewById(R.id.add_properties);
            mHeaderTV = (TextView) itemView.findViewById(R.id.tv_header_title);

        }

        /**
         * Rebuilds the whole section on every bind, so its item views always mirror responseList
         * as it is at bind time.
         */
        void setData(String name, final ArrayList<PropertyResponse> responseList, final BaseActivity activity) {

            LayoutInflater inflater = LayoutInflater.from(activity);

            // A null or empty section hides its header instead of showing a title with no items
            // below it.
            if (responseList != null && responseList.size() > 0) {
                mHeaderTV.setVisibility(View.VISIBLE);
                mHeaderTV.setText(name);
            } else {
                mHeaderTV.setVisibility(View.GONE);
            }

            // Clearing first keeps a rebind from stacking a second copy of the same items.
            mPropertiesLL.removeAllViews();

            for (int i = 0; i < responseList.size(); i++) {

                // The click listeners keep the property itself, as the indexes shift when one is
                // removed.
                final PropertyResponse property = responseList.get(i);
                View view = inflater.inflate(R.layout.layout_property_item, null);
                TextView propertyName = (TextView) view.findViewById(R.id.tv_property_name);
                RelativeLayout itemRL = (RelativeLayout) view.findViewById(R.id.rl_main);
                TextView priceTV = (TextView) view.findViewById(R.id.tv_price);
                TextView addressTV = (TextView) view.findViewById(R.id.tv_address);

                ImageView propertyIV = (ImageView) view.findViewById(R.id.iv_property);
                SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) view.findViewById(R.id.swipeRevealLayout);
                TextView deleteTV = (TextView) view.findViewById(R.id.tv_delete);
                // Keying by property id lets the helper restore each item's open or closed state
                // after a rebind.
                viewBinderHelper.bind(swipeRevealLayout, responseList.get(i).propertyId);
                propertyName.setText(responseList.get(i).propertyTitle);
                addressTV.setText(responseList.get(i).address);
                // A price of 1200 shows as "1200", a space and then the R.string.sr text; unlike
                // the dialog, there is no label in front.
                priceTV.setText(responseList.get(i).price + " " + mActivity.getResources().getString(R.string.sr));
                ImageLoader.getInstance().
                        displayImage(responseList.get(i).imagePath, propertyIV, new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.color_default)
                                .showImageOnFail(R.drawable.color_default)
                                .showStubImage(R.drawable.color_default)
                                .cacheOnDisc(true).cacheInMemory(true).build());


                deleteTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent and the property leaves the list right away, but the
                        // section is only redrawn once onNetworkCallCompleted sees a successful
                        // delete.
                        callRemoveRequestAPI(property.listId, property.propertyId);
                        responseList.remove(property);

                    }
                });


                itemRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the adapter's activity, not the one passed to setData, for the
                        // dialog and the later callbacks.
                        showPropertyDetailDialog(mActivity, property.propertyId);
                    }
                });


                mPropertiesLL.addView(view);
            }


        }
    }

    /**
     * Builds a fresh dialog, rebinds the adapter's detail view fields and progress bar to it, sets
     * the captions, and only then fires the profile request, so the callback has the views ready
     * to fill.
     */
    public void showPropertyDetailDialog(final BaseActivity activity, String propertyId) {
        final Dialog dialog = new Dialog(activity, R.style.PickerAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_property_details);

        ImageView closeIV = (ImageView) dialog.findViewById(R.id.iv_close);
        propertyDetailsIV = (ImageView) dialog.findViewById(R.id.iv_property);

        RelativeLayout mainRL = (RelativeLayout) dialog.findViewById(R.id.rl_main);
        mainRL.setBackground(mActivity.getResources().getDrawable(R.drawable.property_pupup_bg));
        // Padding is 15dp on the left and right and 10dp on the top and bottom, converted to
        // pixels.
        mainRL.setPadding(AppUtilsMethod.dpToPx(mActivity, 15), AppUtilsMethod.dpToPx(mActivity, 10),
                AppUtilsMethod.dpToPx(mActivity, 15), AppUtilsMethod.dpToPx(mActivity, 10));

        titleTV = (TextView) dialog.findViewById(R.id.tv_property_title);
        descriptionTV = (TextView) dialog.findViewById(R.id.tv_description);
        priceTV = (TextView) dialog.findViewById(R.id.tv_price);
        countryTV = (TextView) dialog.findViewById(R.id.tv_country);
        cityTV = (TextView) dialog.findViewById(R.id.tv_city);
        offerTypeTV = (TextView) dialog.findViewById(R.id.tv_offer_type);
        propertyTypeTV = (TextView) dialog.findViewById(R.id.tv_property_type);
        realEstateTV = (TextView) dialog.findViewById(R.id.tv_real_estate_office);
        neighbourhoodTV = (TextView) dialog.findViewById(R.id.tv_neighbourhood);
        categoryTV = (TextView) dialog.findViewById(R.id.tv_categpry);
        regionTV = (TextView) dialog.findViewById(R.id.tv_region);
        addEcatalogueTV = (TextView) dialog.findViewById(R.id.tv_add_to_ecatalogue);

        mProgressBar = (ProgressBar) dialog.findViewById(R.id.progress);

        TextView country = (TextView) dialog.findViewById(R.id.country);
        TextView city = (TextView) dialog.findViewById(R.id.city);
        TextView offerType = (TextView) dialog.findViewById(R.id.offer_type);
        TextView propertyType = (TextView) dialog.findViewById(R.id.property_type);
        TextView realEstateOffices = (TextView) dialog.findViewById(R.id.real_estate_offices);
        TextView neighbourhood = (TextView) dialog.findViewById(R.id.neighbourhood);
        TextView category = (TextView) dialog.findViewById(R.id.category);
        TextView region = (TextView) dialog.findViewById(R.id.region);

        // Captions are replaced only when the label table has entries; otherwise the layout's own
        // text stays.
        if (jsonObject != null && jsonObject.length() != 0) {
            country.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Country"));
            city.setText(AppUtilsMethod.getValueFromKey(jsonObject, "City"));
            offerType.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Offer Type"));
            propertyType.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Property Type"));
            realEstateOffices.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Real estate offices"));
            neighbourhood.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Neighbourhood"));
            category.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Category"));
            region.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Region"));
        }

        getPropertyDetailsAPI(propertyId);

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Skips showing when the activity is finishing, because showing a dialog on a finishing
        // activity can fail with a window token error.
        if (!activity.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Offline, no request is made and the dialog opens with empty values; otherwise a GET carrying
     * the property id in the query string is sent, with this adapter as the listener.
     */
    private void getPropertyDetailsAPI(String propertyId) {
        if (Validator.isConnectedToInternet(mActivity.getApplicationContext())) {
            NetworkModel networkModel = new NetworkModel();
            API_GET_PROPERTY_PROFILE =
                    AppNetworkConstants.BASE_URL + "user/Property.php?action=get-property-profile&property_id=" +
                            propertyId;

            // Api calling. . . 
            NetworkService service = new NetworkService(API_GET_PROPERTY_PROFILE, "get", this);
            service.call(networkModel);
        } else {
            CustomDialogFragment
                    .getInstance(mActivity, null, mActivity.getResources().getString(R.string.internet_error), null,
                            "OK", null, 1, null);
        }
    }

    /**
     * Posts a multipart form with the delete action, list id and property id; the URL field set
     * here is what onNetworkCallCompleted matches case-insensitively.
     */
    private void callRemoveRequestAPI(String listId, String propertyId) {


        API_DELETE_PROPERTY = AppNetworkConstants.BASE_URL + "store/AddProperty.php";
        NetworkService serviceCall = new NetworkService(API_DELETE_PROPERTY, "post", this);

        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(ParserKeys.action.toString(), AppNetworkConstants.ACTION_DELETE_PROPERTY)
                .addFormDataPart(ParserKeys.list_id.toString(), listId)
                .addFormDataPart(ParserKeys.property_id.toString(), propertyId)
                .build();

        serviceCall.setRequestBody(requestBody);
        serviceCall.call(new NetworkModel());

    }


}
