/*
 * Shows one row per OnlineJob department with its title and a nested vertical list of that
 * department's jobs. Each bind attaches a new JobsAdaptor over item.getJobs() together with the
 * department title, so the nested rows and any tap behaviour come from that adapter. The outer
 * adapter supplies only the titles and the grouping.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.model.OnlineJob;

import java.util.List;

public class OnlineJobsAdaptor extends RecyclerView.Adapter<OnlineJobsAdaptor.ViewHolder> {

    private List<OnlineJob> items;
    public MainActivity context;

    public OnlineJobsAdaptor(MainActivity context, List<OnlineJob> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_jobs, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OnlineJob item = items.get(position);
        holder.tvDepartmentName.setText(item.getDepartmentTilte());
        // Nested list of the jobs of this department
        holder.recyclerViewJobs.setHasFixedSize(true);
        // The manager and adapter are replaced on every bind, so a recycled row never shows
        // another department's jobs, and the nested list is rebuilt each time a row scrolls back
        // in.
        holder.recyclerViewJobs.setLayoutManager(new LinearLayoutManager(context));
        // The department title passed here is the same text shown in tvDepartmentName above.
        holder.recyclerViewJobs.setAdapter(new JobsAdaptor(context, item.getJobs(), item.getDepartmentTilte()));
        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title view and the nested RecyclerView, both found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView tvDepartmentName;
        RecyclerView recyclerViewJobs;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvDepartmentName = (TextView) itemView.findViewById(R.id.tv_department_name);
            recyclerViewJobs = (RecyclerView) itemView.findViewById(R.id.recycle_jobs_item);
        }
    }


}
