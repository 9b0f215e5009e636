/*
 * Shows eCatalogue lists in a RecyclerView with two rows. Position 0 holds every default catalogue
 * and position 1 every user catalogue, and each row fills a LinearLayout with one inflated item
 * view per entry. The view type equals the position, so each position gets its own holder class.
 * Tapping an item opens a details screen. The close icon on a user item sends a delete request
 * through NetworkService with the adapter as listener, and the INetworkEvent callbacks show and
 * hide one shared progress dialog and report the outcome in a dialog.
 */
package com.qualavia.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BaseActivity;
import com.qualavia.activities.DefaultECatalogueDetailsActivity;
import com.qualavia.activities.UserECatalogueDetailsActivity;
import com.qualavia.dialog.CustomDialogFragment;
import com.qualavia.dialog.DialogManager;
import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.network.NetworkService;
import com.qualavia.network.constants.AppNetworkConstants;
import com.qualavia.network.model.NetworkModel;
import com.qualavia.network.model.response.BaseResponse;
import com.qualavia.network.model.response.DefaultECataloguesResponse;
import com.qualavia.network.model.response.UserECataloguesResponse;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The item count comes from the size of the lists map, whose contents are not otherwise read here;
 * the two lists passed separately supply the items shown in each row.
 */
public class ECataloguesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements INetworkEvent
{
    private BaseActivity mActivity;
    private ArrayList<DefaultECataloguesResponse> mDefaultECataloguesResponses;
    /**
     * Source of the labels "Total", "Properties" and "My eCatalogue", which both holders look up
     * through AppUtilsMethod.getValueFromKey.
     */
    private JSONObject jsonObject;
    private ArrayList<UserECataloguesResponse> mUserECataloguesResponses;
    private Map<String, ArrayList> mLists;
    /**
     * URL of the latest delete request. deleteECatalogueAPI sets it, and onNetworkCallCompleted
     * compares the service name against it to recognise a delete reply.
     */
    private String API_DELETE_ECATALOGUE = "";
    /**
     * Created once in the constructor and reused for every call: shown when a call starts and
     * dismissed on completion or error.
     */
    private Dialog mProgressDialog;

    public ECataloguesAdapter(BaseActivity activity, Map<String, ArrayList> lists, ArrayList<DefaultECataloguesResponse> defaultECataloguesResponses, ArrayList<UserECataloguesResponse> userECataloguesResponses, JSONObject jsonObject)
    {
        mActivity = activity;
        mDefaultECataloguesResponses = defaultECataloguesResponses;
        mUserECataloguesResponses = userECataloguesResponses;
        mLists = lists;
        this.jsonObject = jsonObject;

        mProgressDialog = DialogManager.showProgressDialog(mActivity, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Types 0 and 1 match the positions that getItemViewType returns; any other type yields no
        // holder.
        switch (viewType)
        {
            case 0:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new DefaultECataloguesHolder(inflater.inflate(R.layout.adapter_default_ecatalogues, parent, false));

            case 1:
                LayoutInflater inflaterUser = LayoutInflater.from(parent.getContext());
                return new UserECataloguesHolder(inflaterUser.inflate(R.layout.adapter_user_ecatalogues, parent, false));

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Switches on position rather than on holder type. The cast in each case matches only
        // because getItemViewType returns the position, so position 0 always received the holder
        // built for type 0.
        switch (position)
        {
            case 0:
                // Default ecatalogues
                DefaultECataloguesHolder defaultHolder = (DefaultECataloguesHolder) holder;
                defaultHolder.setData(mDefaultECataloguesResponses, mActivity);
                break;
            case 1:
                // User ecatalogues
                UserECataloguesHolder userHolder = (UserECataloguesHolder) holder;
                userHolder.setData(mUserECataloguesResponses, mActivity);
                break;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Using the position as the view type gives each of the two rows its own holder class and
        // layout.
        return position;
    }

    @Override
    public int getItemCount()
    {
        // Example: a map with two entries gives two rows, the default list at 0 and the user list
        // at 1; a null map gives none.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public void onNetworkCallInitiated(String service)
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.show();
        }
    }

    @Override
    public void onNetworkCallCompleted(String service, String response)
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }

        // Only delete replies are handled. The service name must equal the URL that
        // deleteECatalogueAPI stored last, so once a newer delete has replaced the field, a reply
        // to an earlier delete does not match.
        if (service.equals(API_DELETE_ECATALOGUE))
        {
            BaseResponse baseResponse = BaseResponse.fromJson(response);
            // Success is checked first. An error counts only if it carries a non-empty message;
            // otherwise, including a null result from fromJson, the generic something_went text is
            // shown.
            if (baseResponse != null && baseResponse.success)
            {
                CustomDialogFragment.getInstance(mActivity, null, mActivity.getResources().getString(R.string.list_deleted), null, "OK", null, 1, null);
            }
            else if (baseResponse != null && baseResponse.error && !Validator.isEmptyString(baseResponse.errorMessage))
            {
                CustomDialogFragment.getInstance(mActivity, null, baseResponse.errorMessage, null, "OK", null, 1, null);
            }
            else
            {
                CustomDialogFragment.getInstance(mActivity, null, mActivity.getResources().getString(R.string.something_went), null, "OK", null, 1, null);
            }
        }
    }

    /**
     * Errors dismiss the progress dialog and show the generic message.
     */
    @Override
    public void onNetworkCallError(String service, String errorMessage)
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
        // The errorMessage argument is not shown: every failure, for any service, gets the same
        // generic text.
        CustomDialogFragment.getInstance(mActivity, null, mActivity.getResources().getString(R.string.something_went), null, "OK", null, 1, null);
    }

    /**
     * Holder for position 0; it builds one child view per default catalogue inside the
     * add_default_catalogue container.
     */
    public class DefaultECataloguesHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout mDefaultCataloggueLL;

        public DefaultECataloguesHolder(View itemView)
        {
            super(itemView);
            mDefaultCataloggueLL = (LinearLayout) itemView.findViewById(R.id.add_default_catalogue);
        }

        /**
         * Rebuilds the whole container on each bind, so the work grows with the list length and
         * the item views are not recycled.
         */
        void setData(final ArrayList<DefaultECataloguesResponse> responseList, final BaseActivity activity)
        {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            // Clearing first keeps a rebind from appending a second copy of every item.
            mDefaultCataloggueLL.removeAllViews();
            for (int i = 0; i < responseList.size(); i++)
            {
                // With a null parent, the inflater does not apply the layout_ attributes on the
                // item's root view.
                View view = inflater.inflate(R.layout.layout_default_ecatalogue_item, null);
                TextView eCatalogueNameTV = (TextView) view.findViewById(R.id.tv_ecatalogue_name);
                RelativeLayout itemRL = (RelativeLayout) view.findViewById(R.id.rl_main);
                TextView totalTV = (TextView) view.findViewById(R.id.tv_total);
                ImageView imageIV = (ImageView) view.findViewById(R.id.iv_ecatalogue);
                ImageView arrowIV = (ImageView) view.findViewById(R.id.iv_arrow);

                eCatalogueNameTV.setText(responseList.get(i).listName);


                // Example: if the lookups return "Total" and "Properties" and totalProperty is 12,
                // the text reads "Total 12 Properties".
                totalTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Total") + " " + responseList.get(i).totalProperty + " " + AppUtilsMethod.getValueFromKey(jsonObject, "Properties"));

                // Anonymous listeners can only capture an effectively final copy of the loop
                // index; each listener reads the entry at its own index when tapped.
                final int finalI = i;
                // The arrow and the whole row start the same details screen with the same list_id
                // and list_name extras.
                arrowIV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mActivity, DefaultECatalogueDetailsActivity.class);
                        intent.putExtra("list_id", responseList.get(finalI).listId);
                        intent.putExtra("list_name", responseList.get(finalI).listName);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                // The color_default drawable is shown while loading, for an empty URI and on
                // failure; images are cached in memory and on disk.
                ImageLoader.getInstance().displayImage(responseList.get(i).listImagePath, imageIV,
                        new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.color_default)
                                .showImageOnFail(R.drawable.color_default)
                                .showStubImage(R.drawable.color_default)
                                .cacheOnDisc(true)
                                .cacheInMemory(true)
                                .build());

                itemRL.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(mActivity, DefaultECatalogueDetailsActivity.class);
                        intent.putExtra("list_id", responseList.get(finalI).listId);
                        intent.putExtra("list_name", responseList.get(finalI).listName);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                mDefaultCataloggueLL.addView(view);
            }
        }
    }

    /**
     * Holder for position 1; it lists user catalogues, each with a close icon that deletes it.
     */
    public class UserECataloguesHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout mUserCataloggueLL;
        private TextView mHeaderTitleTV;


        public UserECataloguesHolder(View itemView)
        {
            super(itemView);
            mUserCataloggueLL = (LinearLayout) itemView.findViewById(R.id.add_user_catalogue);
            mHeaderTitleTV=(TextView)itemView.findViewById(R.id.tv_header_title);
            // The header text is set once when the holder is created, not on each bind.
            mHeaderTitleTV.setText(AppUtilsMethod.getValueFromKey(jsonObject,"My eCatalogue"));
        }

        /**
         * responseList is the adapter's own user list, so removals made in the close handler
         * change what this method reads on the next bind.
         */
        void setData(final ArrayList<UserECataloguesResponse> responseList, BaseActivity activity)
        {
            final LayoutInflater inflater = LayoutInflater.from(activity);

            mUserCataloggueLL.removeAllViews();
            for (int i = 0; i < responseList.size(); i++)
            {
                View view = inflater.inflate(R.layout.layout_user_ecatalogue_item, null);
                RelativeLayout mainRL = (RelativeLayout) view.findViewById(R.id.rl_main);
                TextView catalogueTV = (TextView) view.findViewById(R.id.tv_user_catalogue_name);
                TextView totalTV = (TextView) view.findViewById(R.id.tv_total);
                ImageView userCataloguesIV = (ImageView) view.findViewById(R.id.iv_user_catalogue);
                ImageView closeIV = (ImageView) view.findViewById(R.id.iv_close);

                catalogueTV.setText("" + responseList.get(i).listName);


                totalTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Total") + " " + responseList.get(i).totalProperty + " " + AppUtilsMethod.getValueFromKey(jsonObject, "Properties"));

                ImageLoader.getInstance().displayImage("" + responseList.get(i).listImagePath, userCataloguesIV,
                        new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.color_default)
                                .showImageOnFail(R.drawable.color_default)
                                .showStubImage(R.drawable.color_default)
                                .cacheOnDisc(true)
                                .cacheInMemory(true)
                                .build());

                final int finalI = i;
                closeIV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The entry is removed from the shared list right after the request is
                        // sent, or refused when offline, without waiting for the server reply.
                        deleteECatalogueAPI(responseList.get(finalI).listId);
                        mUserECataloguesResponses.remove(responseList.get(finalI));
                        // A full refresh rebinds position 1. Its setData clears and rebuilds the
                        // items from the shortened list, so the indices captured by the remaining
                        // listeners are renewed too.
                        notifyDataSetChanged();
                    }
                });

                mainRL.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mActivity, UserECatalogueDetailsActivity.class);
                        intent.putExtra("list_id", responseList.get(finalI).listId);
                        intent.putExtra("list_name", responseList.get(finalI).listName);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                mUserCataloggueLL.addView(view);
            }
        }

        /**
         * Sends the delete only when the device is online. Otherwise it shows the internet_error
         * dialog and starts no call, so none of the network callbacks fire.
         */
        private void deleteECatalogueAPI(String listId)
        {
            if (Validator.isConnectedToInternet(mActivity.getApplicationContext()))
            {
                NetworkModel networkModel = new NetworkModel();

                // Stored in the field before the call so the completion handler can recognise the
                // reply; for listId 42 the URL ends with action=delete-list&list_id=42.
                API_DELETE_ECATALOGUE = AppNetworkConstants.BASE_URL + "store/ManageShopping.php?action=delete-list&list_id=" + listId;

                // The adapter itself is the listener, so its onNetworkCall methods receive the
                // progress and the result of this request.
                NetworkService service = new NetworkService(API_DELETE_ECATALOGUE, "get", ECataloguesAdapter.this);

                // An empty model is enough because the list id travels in the URL.
                service.call(networkModel);
            }
            else
            {
                CustomDialogFragment.getInstance(mActivity, null, mActivity.getResources().getString(R.string.internet_error), null, "OK", null, 1, null);
            }
        }
    }
}
