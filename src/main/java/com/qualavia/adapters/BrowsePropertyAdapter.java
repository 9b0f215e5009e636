/*
 * Binds property rows for BrowsePropertyActivity and filters them by title through Filterable. The
 * displayed list starts as the same list object the activity passed in, and is replaced by a new
 * list each time the filter publishes. Each row shows the title, the price with the currency
 * string, the address, and an image loaded by the shared ImageLoader. Its add text comes from the
 * labels JSON when that has an entry.
 */
package com.qualavia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BrowsePropertyActivity;
import com.qualavia.network.model.response.PropertyResponse;
import com.qualavia.utility.AppUtilsMethod;
import com.qualavia.utility.Validator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The properties of one category, filtered by title. filteredData is what is displayed, and
 * mPropertyList is always the source that filtering reads. The add control of a row asks the
 * activity to add that property to its list.
 */
public class BrowsePropertyAdapter extends RecyclerView.Adapter<BrowsePropertyAdapter.PropertyViewHolder> implements Filterable
{
    private BrowsePropertyActivity mActivity;
    private ArrayList<PropertyResponse> mPropertyList;
    /**
     * Begins as the very list given to the constructor. After filtering it holds the ArrayList
     * built by ItemFilter.
     */
    private ArrayList<PropertyResponse> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private JSONObject jsonObject;

    public BrowsePropertyAdapter(BrowsePropertyActivity activity, ArrayList<PropertyResponse> propertyList, JSONObject jsonObject)
    {
        mActivity = activity;
        mPropertyList = propertyList;
        filteredData = propertyList;
        this.jsonObject = jsonObject;
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_browse_property, parent, false);
        return new PropertyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PropertyViewHolder holder, int position)
    {
        // Binds from the filtered list so that positions match the current filter.
        holder.setData(filteredData.get(position));
    }

    @Override
    public int getItemCount()
    {
        // A null list from the constructor gives zero rows.
        return filteredData != null ? filteredData.size() : 0;
    }

    @Override
    public Filter getFilter()
    {
        return mFilter;
    }

    public class PropertyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mPropertyNameTV;
        public TextView mPriceTV;
        public TextView mAddressTV;
        public TextView mAddTV;
        public ImageView mPropertyIV;

        public PropertyViewHolder(View itemView)
        {
            super(itemView);
            mPropertyNameTV = (TextView) itemView.findViewById(R.id.tv_property_name);
            mPriceTV = (TextView) itemView.findViewById(R.id.tv_price);
            mAddressTV = (TextView) itemView.findViewById(R.id.tv_address);
            mAddTV = (TextView) itemView.findViewById(R.id.tv_add);
            mPropertyIV = (ImageView) itemView.findViewById(R.id.iv_property);
            // Without an "Add" label the layout's own text stays.
            String add = AppUtilsMethod.getValueFromKey(jsonObject, "Add");
            if (!Validator.isEmptyString(add))
            {
                mAddTV.setText(add);
            }
        }

        void setData(final PropertyResponse response)
        {
            mPropertyNameTV.setText(response.propertyTitle);
            // For price 250000 the text is 250000, then a space, then the R.string.sr text.
            mPriceTV.setText(response.price + " " + mActivity.getResources().getString(R.string.sr));
            mAddressTV.setText(response.address);
            // The same placeholder drawable stands for an empty URL, a failed load and an image
            // still loading. Loaded images are cached on disc and in memory.
            ImageLoader.getInstance().displayImage(response.imagePath, mPropertyIV,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.color_default)
                            .showImageOnFail(R.drawable.color_default)
                            .showStubImage(R.drawable.color_default)
                            .cacheOnDisc(true)
                            .cacheInMemory(true)
                            .build());
            // A new listener on every bind captures this row's response, so a recycled holder adds
            // the property it now shows rather than an earlier one.
            mAddTV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mActivity.addECatalogueAPI(response.propertyId);
                }
            });
        }
    }

    private class ItemFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Case-insensitive substring match on propertyTitle, always from the full list, so a
            // shorter query widens the results again.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<PropertyResponse> list = mPropertyList;
            int count = list.size();
            final ArrayList<PropertyResponse> nlist = new ArrayList<PropertyResponse>(count);

            for (int i = 0; i < count; i++)
            {
                final PropertyResponse property = list.get(i);
                if (property.propertyTitle.toLowerCase().contains(filterString))
                {
                    nlist.add(property);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Called on the UI thread. The unchecked cast holds because performFiltering always
            // stores an ArrayList of PropertyResponse.
            filteredData = (ArrayList<PropertyResponse>) results.values;
            notifyDataSetChanged();
        }
    }
}
