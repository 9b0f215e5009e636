/*
 * Backs a ListView of special-offer properties, showing each one's title, its price followed by a
 * currency string, and an image. Row views are reused through the holder pattern: a ViewHolder is
 * created when a view is inflated, stored in the view's tag, and rebound on every getView call.
 */
package com.qualavia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BaseActivity;
import com.qualavia.network.model.response.SpecialOfferProperty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SpecialOfferAdapter extends BaseAdapter {

	private BaseActivity mActivity;
	private ArrayList<SpecialOfferProperty> mPropertyArrayList;
	/**
	 * Obtained once from the activity's system services and reused for every inflation.
	 */
	private final LayoutInflater inflater;

	public SpecialOfferAdapter(BaseActivity activity,
			ArrayList<SpecialOfferProperty> lists) {
		this.mActivity = activity;
		this.mPropertyArrayList = lists;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mPropertyArrayList != null ? mPropertyArrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPropertyArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already has its holder in the tag, so inflating and looking up views
		// happens only for new views.
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_special_offers, null);
			holder = new ViewHolder();
			holder.mItemRL = (RelativeLayout) view.findViewById(R.id.rl_main);
			holder.mPriceTV = (TextView) view.findViewById(R.id.tv_price);
			holder.mTitleTV = (TextView) view
					.findViewById(R.id.tv_property_title);
			holder.mImageIV = (ImageView) view.findViewById(R.id.iv_property);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rebinding is needed on every call, because a recycled view still shows its previous row.
		holder.setData(mPropertyArrayList.get(position), mActivity);
		return view;
	}

	static class ViewHolder {

		public TextView mTitleTV, mPriceTV;
		public ImageView mImageIV;
		public RelativeLayout mItemRL;

		/**
		 * The image loader uses the header color while loading, for an empty path and on failure,
		 * and caches results in memory and on disk.
		 */
		void setData(final SpecialOfferProperty response, final BaseActivity mActivity) {

			mTitleTV.setText(response.propertyTitle);
			// The price text is the price, a space, then the string resource sr.
			mPriceTV.setText(response.price + " "
					+ mActivity.getResources().getString(R.string.sr));

			// Load image based on uri
			ImageLoader.getInstance().displayImage(
					response.imageStoragePath,
					mImageIV,
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.color.header)
							.showImageOnFail(R.color.header)
							.showStubImage(R.color.header).cacheOnDisc(true)
							.cacheInMemory(true).build());

			mItemRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}

}
