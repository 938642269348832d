/*
 * Shows a list of Branch objects in a RecyclerView, one row per branch, with each name split at a
 * dash into a name line and a place line. Rows are inflated in onCreateViewHolder and refilled in
 * onBindViewHolder as they scroll. A tap on a row opens a BranchDetailsFragment in the activity's
 * container, with the branch passed as a serializable argument.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.fragments.BranchDetailsFragment;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.helper.Util;
import com.lanmelix.model.Branch;

import java.util.List;

public class BranchAdaptor extends RecyclerView.Adapter<BranchAdaptor.ViewHolder> {

    /**
     * Kept by reference, so the caller's later changes to this list appear only after a notify
     * call on the adapter.
     */
    private List<Branch> items;
    public MainActivity context;

    public BranchAdaptor(MainActivity context, List<Branch> items) {
        this.items = items;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BoldTextView tvBranchName;
        public BoldTextView tvBranchPlace;
        public Context context;
        View tvbranchItemLine;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvBranchName = (BoldTextView) itemView.findViewById(R.id.tv_branch_name);
            tvBranchPlace = (BoldTextView) itemView.findViewById(R.id.tv_branch_place);
            tvbranchItemLine = itemView.findViewById(R.id.tv_item_branch_line);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_branch, viewGroup, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Branch item = items.get(position);
        // Splits at every dash: "A-B" gives ["A","B"], "A" gives ["A"], and a third part such as
        // the C in "A-B-C" is never shown. A null name throws here.
        String[] name = item.getName().split("-");

        if (name.length > 0) {
            viewHolder.tvBranchName.setText(name[0]);
            Util.setFont(context, viewHolder.tvBranchName, true);
        }
        if (name.length > 1) {
            viewHolder.tvBranchPlace.setText(name[1]);
            Util.setFont(context, viewHolder.tvBranchPlace, false);
        } else {
            // With no dash, the place line falls back to a fixed Arabic label. Setting text on
            // both paths matters because holders are recycled and would otherwise keep an earlier
            // row's place.
            viewHolder.tvBranchPlace.setText("الفرع الرئيسى");
            Util.setFont(context, viewHolder.tvBranchPlace, false);
        }

        // The divider is hidden only under the last row. The else branch restores it for a
        // recycled holder that was last before.
        if (position == items.size() - 1) {
            viewHolder.tvbranchItemLine.setVisibility(View.GONE);
        } else
            viewHolder.tvbranchItemLine.setVisibility(View.VISIBLE);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranchDetailsFragment branchDetailsFragment = new BranchDetailsFragment();
                Bundle bundle = new Bundle();
                // The item is captured as final, so the listener opens the branch bound at this
                // moment rather than one looked up later by position.
                bundle.putSerializable("branch", item);
                branchDetailsFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, branchDetailsFragment, "BranchDetailsFragment", true, true);
            }
        });
        viewHolder.itemView.setTag(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
