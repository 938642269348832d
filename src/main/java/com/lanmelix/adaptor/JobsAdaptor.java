/*
 * Lists job openings for one department, one title per row, with a divider under every row but the
 * last. A tap opens JobApplyFragment with the chosen Job and the department name this adapter was
 * built with, replacing the current fragment in the activity's container.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.fragments.JobApplyFragment;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Job;

import java.util.List;

public class JobsAdaptor extends RecyclerView.Adapter<JobsAdaptor.ViewHolder> {

    private List<Job> items;
    public MainActivity context;
    /**
     * The same for every row. It comes from the caller rather than from each Job and is only
     * passed on to the apply screen.
     */
    String departmentName;

    public JobsAdaptor(MainActivity context, List<Job> items, String departmentName) {
        this.items = items;
        this.context = context;
        this.departmentName=departmentName;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvJob;
        public Context context;
        public View viewLine;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvJob = (TextView) itemView.findViewById(R.id.tv_job_name);
            viewLine=itemView.findViewById(R.id.view_line);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_job, viewGroup, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Job item = items.get(position);
        viewHolder.tvJob.setText(item.getJobTitle());

        // The else branch restores the divider, since a holder last used for the final row would
        // otherwise keep it hidden.
        if(position==items.size()-1)
            viewHolder.viewLine.setVisibility(View.GONE);
        else
            viewHolder.viewLine.setVisibility(View.VISIBLE);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The receiving fragment reads these values back by key, so "job" and
                // "departmentName" must match the keys it reads.
                bundle.putSerializable("job",item);
                bundle.putString("departmentName",departmentName);
                JobApplyFragment jobApplyFragment=new JobApplyFragment();
                jobApplyFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, jobApplyFragment, "JobApplyFragment", true, true);
            }
        });
        viewHolder.itemView.setTag(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
