/*
 * Lists car option groups, each row showing a group name above its own nested RecyclerView of
 * options. On every bind the inner list gets a new vertical LinearLayoutManager and a new
 * OptionsAdaptor over that group's options. That way a recycled row's inner content always follows
 * the group it now shows.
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
import com.lanmelix.model.CarOption;

import java.util.List;

public class CarOptionsAdaptor extends RecyclerView.Adapter<CarOptionsAdaptor.ViewHolder> {

    private List<CarOption> items;
    public MainActivity context;

    public CarOptionsAdaptor(MainActivity context, List<CarOption> items) {
        this.items = items;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOptionName;
        public RecyclerView recyclerViewOptions;
        public Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvOptionName = (TextView) itemView.findViewById(R.id.tv_option_name);
            recyclerViewOptions = (RecyclerView) itemView.findViewById(R.id.recycle_options);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_car_options, viewGroup, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CarOption item = items.get(position);
        viewHolder.tvOptionName.setText(item.getOptionLocationName());

        // Both the layout manager and the adapter of the inner list are replaced on each bind
        // rather than reused. A fixed size lets the inner list skip resizing itself when its
        // content changes.
        viewHolder.recyclerViewOptions.setHasFixedSize(true);
        viewHolder.recyclerViewOptions.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerViewOptions.setAdapter(new OptionsAdaptor(context, item.getLocationOptions()));

        // The bound CarOption is stored as the row's tag, so code holding only the view can reach
        // its data.
        viewHolder.itemView.setTag(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
