/*
 * Lists offices in a RecyclerView and narrows them by a case-insensitive search on store title.
 * The adapter keeps the full list and a filtered list. Binding and the item count read only the
 * filtered list, which starts as the same list object that was passed in. ItemFilter builds a new
 * list from the full one, and publishResults swaps it in and refreshes. Each row opens a map
 * screen from its location icon and opens a details screen, for a result, from the row itself.
 */
package com.qualavia.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BaseActivity;
import com.qualavia.activities.MapsActivity;
import com.qualavia.activities.OfficeDetailsActivity;
import com.qualavia.network.model.response.GetOfficeChildResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OfficeListAdapter extends RecyclerView.Adapter<OfficeListAdapter.OfficeViewHolder> implements Filterable
{
    private BaseActivity mActivity;
    /**
     * Full, unfiltered source. Filtering always starts from this list, so a wider search can bring
     * back offices that a narrower one hid.
     */
    private ArrayList<GetOfficeChildResponse> mOfficesList;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * The list that is shown; positions in onBindViewHolder index into this list, not into
     * mOfficesList.
     */
    private ArrayList<GetOfficeChildResponse> filteredData = null;

    public OfficeListAdapter(BaseActivity activity, ArrayList<GetOfficeChildResponse> officesList)
    {
        mActivity = activity;
        mOfficesList = officesList;
        filteredData = officesList;
    }

    @Override
    public OfficeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_office_list, parent, false);
        return new OfficeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OfficeViewHolder holder, int position)
    {
        holder.setData(filteredData.get(position), mActivity);
    }

    @Override
    public int getItemCount()
    {
        return filteredData != null ? filteredData.size() : 0;
    }

    @Override
    public Filter getFilter()
    {
        return mFilter;
    }

    /**
     * Static, so it holds no adapter reference; setData receives the activity instead.
     */
    public static class OfficeViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout mItemRL;
        public TextView mCityNameTV;
        public TextView mTitleTV;
        public TextView mLocationTV;
        public ImageView mImageIV;
        public ImageView mLocationIV;

        public OfficeViewHolder(View itemView)
        {
            super(itemView);
            mItemRL = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            mCityNameTV = (TextView) itemView.findViewById(R.id.tv_city_name);
            mTitleTV = (TextView) itemView.findViewById(R.id.tv_title);
            mLocationTV = (TextView) itemView.findViewById(R.id.tv_location);
            mImageIV = (ImageView) itemView.findViewById(R.id.iv_office);
            mLocationIV = (ImageView) itemView.findViewById(R.id.iv_location);
        }

        /**
         * Listeners are replaced on each bind, so a recycled holder always acts on the office it
         * currently shows.
         */
        void setData(final GetOfficeChildResponse response, final BaseActivity activity)
        {
            mCityNameTV.setText(response.cityName);
            mTitleTV.setText(response.storeTitle);
            mLocationTV.setText(response.location);
            mLocationIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The lat, longt and location extras pass the office's coordinates and address
                    // to the map screen.
                    Intent locationIntent = new Intent(activity, MapsActivity.class);
                    locationIntent.putExtra("lat", response.latitude);
                    locationIntent.putExtra("longt", response.longitude);
                    locationIntent.putExtra("location", response.location);
                    activity.startActivity(locationIntent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            });


            ImageLoader.getInstance().displayImage(response.imagePath, mImageIV,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.color_default)
                            .showImageOnFail(R.drawable.color_default)
                            .showStubImage(R.drawable.color_default)
                            .cacheOnDisc(true)
                            .cacheInMemory(true)
                            .build());
            mItemRL.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent detailsIntent = new Intent(activity, OfficeDetailsActivity.class);
                    detailsIntent.putExtra("store_branch_id", response.storeBranchId);
                    detailsIntent.putExtra("store_id", response.storeId);
                    // Started for a result with request code 10, so the activity's
                    // onActivityResult receives the outcome of the details screen under that code.
                    activity.startActivityForResult(detailsIntent, 10);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            });
        }
    }

    private class ItemFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Android's Filter calls this on a worker thread. It only reads mOfficesList and
            // builds a fresh list rather than changing filteredData.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<GetOfficeChildResponse> list = mOfficesList;
            int count = list.size();
            final ArrayList<GetOfficeChildResponse> nlist = new ArrayList<GetOfficeChildResponse>(count);

            for (int i = 0; i < count; i++)
            {
                final GetOfficeChildResponse office = list.get(i);
                // Case-insensitive substring match. Example: the query "Park" becomes "park",
                // which keeps the title "Central Park Office" because its lowercase form contains
                // "park". An empty query keeps every office, since every string contains the empty
                // string.
                if (office.storeTitle.toLowerCase().contains(filterString.toLowerCase()))
                {
                    nlist.add(office);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the UI thread; replacing the reference and calling notifyDataSetChanged
            // redraws the rows from the filtered list.
            filteredData = (ArrayList<GetOfficeChildResponse>) results.values;
            notifyDataSetChanged();
        }
    }
}
