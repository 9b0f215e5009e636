/*
 * Shows each category's name and image in a RecyclerView row. A row tap becomes an
 * OnItemClickListener call with the row's current adapter position. The adapter keeps the list
 * object it was given, so changes to that list appear once the caller notifies the adapter. A
 * listener set after the rows are bound still takes effect, because it is read at tap time.
 */
package com.qualavia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BaseActivity;
import com.qualavia.listener.OnItemClickListener;
import com.qualavia.network.model.response.CategoryResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The horizontal category strip; a tap reports its position to the listener.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>
{
    private ArrayList<CategoryResponse> mCategoryList;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public CategoryListAdapter(BaseActivity activity, ArrayList<CategoryResponse> categoryList)
    {
        mCategoryList = categoryList;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position)
    {
        holder.setData(mCategoryList.get(position));
    }

    @Override
    public int getItemCount()
    {
        // A null list is shown as no rows.
        return mCategoryList != null ? mCategoryList.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mCategoryNameTV;
        public ImageView mCategoryIV;

        public CategoryViewHolder(View itemView)
        {
            super(itemView);
            mCategoryNameTV = (TextView) itemView.findViewById(R.id.tv_category_name);
            mCategoryIV = (ImageView) itemView.findViewById(R.id.iv_category);
        }

        void setData(CategoryResponse response)
        {
            mCategoryNameTV.setText(response.categoryName);
            // An empty URL, a failed load and an image still loading all show the color_default
            // drawable. Loaded images are cached on disc and in memory.
            ImageLoader.getInstance().displayImage(response.imagePath, mCategoryIV,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.color_default)
                            .showImageOnFail(R.drawable.color_default)
                            .showStubImage(R.drawable.color_default)
                            .cacheOnDisc(true)
                            .cacheInMemory(true)
                            .build());
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Read at tap time rather than captured at bind time, so rows moved by later
                    // inserts or removals report where they now are. NO_POSITION, given for a row
                    // being removed or before a pending layout, is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    if (onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
