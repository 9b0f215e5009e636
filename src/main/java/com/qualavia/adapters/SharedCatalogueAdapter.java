/*
 * Lists shared catalogues in a RecyclerView, lets the user narrow them by list name and removes a
 * catalogue when its close icon is tapped. Two lists are kept: the full list passed in, and
 * filteredData, which backs every count, lookup and bind. Both start as the same list object, and
 * ItemFilter later swaps in a new subset list. A delete asks the activity to delete the catalogue
 * on its side, removes the row from both lists and redraws everything. Row labels for the total
 * and "by" texts are looked up by key in the supplied JSONObject.
 */
package com.qualavia.adapters;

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
import com.qualavia.activities.SharedCatalogueActivity;
import com.qualavia.listener.OnItemClickListener;
import com.qualavia.network.model.response.SharedChildResponse;
import com.qualavia.utility.AppUtilsMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class SharedCatalogueAdapter extends
		RecyclerView.Adapter<SharedCatalogueAdapter.SharedViewHolder>
	    implements Filterable {

	private BaseActivity mActivity;
	private ArrayList<SharedChildResponse> mSharedListResponses;
	private JSONObject jsonObject;
	private OnItemClickListener onItemClickListener;
	/**
	 * Rows currently shown. This is the same object as mSharedListResponses until a filter
	 * publishes a result; after that it is a separate list.
	 */
	private ArrayList<SharedChildResponse> filteredData = null;
	private ItemFilter mFilter = new ItemFilter();

	/**
	 * The activity must be a SharedCatalogueActivity, because the close click casts it to one.
	 */
	public SharedCatalogueAdapter(BaseActivity activity,
							    ArrayList<SharedChildResponse> lists, JSONObject jsonObject) {
		this.mActivity = activity;
		this.mSharedListResponses = lists;
		this.jsonObject = jsonObject;
		// Sharing one list object means the full list is shown until the first filter runs.
		this.filteredData = this.mSharedListResponses;
	}

	@Override
	public SharedCatalogueAdapter.SharedViewHolder onCreateViewHolder(ViewGroup parent,
														  int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		return new SharedCatalogueAdapter.SharedViewHolder(
				layoutInflater.inflate(R.layout.adapter_shared_ecatalogue, parent,
						false));
	}

	@Override
	public void onBindViewHolder(SharedCatalogueAdapter.SharedViewHolder holder, final int position) {
		holder.setData(filteredData.get(position), position);

		// The close handler uses the position captured at bind time as an index into filteredData,
		// not into the full list.
		holder.mCloseIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                SharedChildResponse item = filteredData.get(position);
                ((SharedCatalogueActivity)mActivity).callDeleteCatalogueAPI(item.shareId);
				// Removing from the full list keeps later filter runs from bringing the deleted
				// row back.
				mSharedListResponses.remove(item);
				// a filtered view holds its own list, so drop the item there too
				if (filteredData != mSharedListResponses) {
					filteredData.remove(item);
				}
                // Redraws every row, so positions captured by earlier binds are refreshed too.
                SharedCatalogueAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Every position is its own view type, so a holder is only reused for the same position.
		return position;
	}

	@Override
	public int getItemCount() {
		// Reports zero rows when no list was given.
		return filteredData != null ? filteredData.size() : 0;
	}

	/**
	 * The row shown at a position, under the current filter.
	 */
	public SharedChildResponse getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Matching is a case-insensitive substring test. For "Sea", a list named "Red Sea
			// Homes" becomes "red sea homes", which contains "sea", so it is kept. An empty query
			// keeps every row.
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			// Always filters the full list, not the last result, so shortening the query brings
			// rows back.
			ArrayList<SharedChildResponse> list = mSharedListResponses;

			int count = list.size();

			final ArrayList<SharedChildResponse> nlist = new ArrayList<SharedChildResponse>(
					count);

			String filterableString;

			for (int i = 0; i < count; i++) {

				filterableString = list.get(i).listName;

				if (filterableString.toLowerCase().contains(
						filterString.toLowerCase())) {
					nlist.add(list.get(i));
				}
			}
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The filter framework calls this on the UI thread. The new list replaces
			// filteredData, so later deletes must remove from both lists.
			filteredData = (ArrayList<SharedChildResponse>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * <p>Set On Item Click Listener .</p>
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		// Stored for row taps. Rows do nothing while it is null.
		SharedCatalogueAdapter.this.onItemClickListener = onItemClickListener;
	}

	public class SharedViewHolder extends RecyclerView.ViewHolder{
		private TextView mTotalTV, mECatalogueTV, mSharedByTV;
		private ImageView mImageIV, mCloseIV;
		private RelativeLayout itemRL;

		public SharedViewHolder(View itemView) {
            super(itemView);
			itemRL = (RelativeLayout) itemView.findViewById(R.id.rl_main);
			mImageIV = (ImageView) itemView.findViewById(R.id.iv_catalogue);
			mECatalogueTV = (TextView) itemView.findViewById(R.id.tv_catalogue_name);
			mTotalTV = (TextView) itemView.findViewById(R.id.tv_total);
			mSharedByTV = (TextView) itemView.findViewById(R.id.tv_shared_by);
			mCloseIV = (ImageView) itemView.findViewById(R.id.iv_close);
        }

        /**
         * Fills a row from one catalogue and wires its tap to report the given position.
         */
        void setData(final SharedChildResponse response, final int position)  {

            mECatalogueTV.setText(response.listName);
            // The total line is the label for "Total", a space, the property count, a space and
            // the label for "Properties".
            mTotalTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "Total")
            		+ " " + response.listPropertyCount + " "
            		+ AppUtilsMethod.getValueFromKey(jsonObject, "Properties"));
            mSharedByTV.setText(AppUtilsMethod.getValueFromKey(jsonObject, "By")
            		+ " " + response.referredBy);

            // Load image based on uri
			ImageLoader.getInstance().displayImage(response.listImgPath,mImageIV);

			itemRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The index reported is the position in the filtered list, which may
						// differ from the index in the full list.
						onItemClickListener.onItemClick(position);
					}
				}
			});
        }

    }
}
