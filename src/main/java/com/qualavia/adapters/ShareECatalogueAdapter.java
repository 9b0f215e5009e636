/*
 * Lists members for sharing, each with a checkbox, lets the user toggle a member's selection, and
 * narrows the list by display name. The full list and the visible filtered list hold the same
 * member objects, so a toggle made while filtered stays in the full list. The filter builds a new
 * list from the full one and swaps it in, then every row is redrawn.
 */
package com.qualavia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.activities.BaseActivity;
import com.qualavia.listener.OnItemClickListener;
import com.qualavia.network.model.response.MemberListResponse;
import com.qualavia.view.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShareECatalogueAdapter extends RecyclerView.Adapter<ShareECatalogueAdapter.MemberViewHolder> implements
        Filterable {

    private BaseActivity mActivity;
    private ArrayList<MemberListResponse> mMemberListResponses;
    /**
     * Visible rows; this starts as the very same list as mMemberListResponses and is replaced by
     * each filter result.
     */
    private ArrayList<MemberListResponse> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    private OnItemClickListener onItemClickListener;

    public ShareECatalogueAdapter(BaseActivity activity, ArrayList<MemberListResponse> lists) {
        this.mActivity = activity;
        this.mMemberListResponses = lists;
        this.filteredData = mMemberListResponses;
    }


    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MemberViewHolder(inflater.inflate(R.layout.layout_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        holder.setData(filteredData.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return (filteredData != null) ? filteredData.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        private TextView mMemberNameTV;
        private CircularImageView mMemberCIV;
        private LinearLayout itemLL;
        private CheckBox mMemberCB;

        public MemberViewHolder(View itemView) {
            super(itemView);
            mMemberNameTV = (TextView) itemView.findViewById(R.id.tv_name);
            itemLL = (LinearLayout) itemView.findViewById(R.id.rl_main);
            mMemberCB = (CheckBox) itemView.findViewById(R.id.cb_member);
            mMemberCIV = (CircularImageView) itemView.findViewById(R.id._civ_member);

        }

        void setData(final MemberListResponse member, final int position) {

            if (member != null) {

                // Even positions are white and odd positions use member_bg, counted within the
                // filtered list, so the stripes keep alternating after filtering.
                if (position % 2 == 0) {
                    itemLL.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                } else {
                    itemLL.setBackgroundColor(mActivity.getResources().getColor(R.color.member_bg));
                }
                mMemberNameTV.setText(member.displayName);

                ImageLoader.getInstance().displayImage(member.userImage, mMemberCIV, new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.mipmap.profile_pic_container)
                        .showImageOnFail(R.mipmap.profile_pic_container)
                        .showStubImage(R.mipmap.profile_pic_container)
                        .cacheOnDisc(true).cacheInMemory(true).build());


                // The checkbox mirrors isSelected on every bind; the click handler changes the
                // model, not the checkbox.
                if (member.isSelected) {
                    mMemberCB.setChecked(true);
                } else {
                    mMemberCB.setChecked(false);
                }

                itemLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The filtered list holds the same objects as the full list
                        if (member.isSelected) {

                            member.isSelected = false;


                        } else {
                            member.isSelected = true;


                        }

                        // Redraws all rows so the checkbox picks up the toggled state.
                        notifyDataSetChanged();
                    }
                });


            }


        }
    }

    /**
     * Matches a case-insensitive substring of displayName: "an" keeps "Dana" and "ANNA" but drops
     * "Bob", and an empty query keeps every member because every string contains the empty string.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Always filters from the full list, so a wider query typed after a narrower one still
            // finds every member.
            final ArrayList<MemberListResponse> list = mMemberListResponses;
            int count = list.size();
            final ArrayList<MemberListResponse> nlist = new ArrayList<MemberListResponse>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).displayName;
                if (filterableString.toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering's background pass and replaces the
            // visible list.
            filteredData = (ArrayList<MemberListResponse>) results.values;
            notifyDataSetChanged();
        }
    }
}
