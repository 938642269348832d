/*
 * Shows one row per MarkerItems model with its name, a Picasso-loaded picture and a nested
 * vertical list of that model's car ads. Each bind builds a new MarkerCarsAdaptor over
 * item.getAdsArray() and passes the model name as its brand name, so taps in the nested list are
 * handled by that adapter and open car details. The image is fetched asynchronously and resized to
 * the 100dp by 80dp dimension resources.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.model.MarkerItems;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MarkerItemsAdaptor extends RecyclerView.Adapter<MarkerItemsAdaptor.ViewHolder> {

    private List<MarkerItems> items;
    public MainActivity context;

    public MarkerItemsAdaptor(MainActivity context, List<MarkerItems> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marker_items, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MarkerItems item = items.get(position);
        holder.tvCategoryName.setText(item.getModelName());

        // The placeholder shows until the download finishes, and loading into a recycled ImageView
        // replaces its pending request; getDimensionPixelOffset truncates the dp-to-pixel value,
        // e.g. 100dp at density 1.5 gives 150 pixels.
        Picasso.with(context).load(item.getImage()).placeholder(R.drawable.default_image).resize(context.getResources().getDimensionPixelOffset(R.dimen.size_100dp), context.getResources().getDimensionPixelOffset(R.dimen.size_80dp)).into(holder.imgItemMarkerItems);
        // Nested list of the cars of this model
        holder.recyclerViewCars.setHasFixedSize(true);
        // A fresh layout manager and adapter are attached on every bind, so a recycled row drops
        // the previous model's cars and shows only this item's ads.
        holder.recyclerViewCars.setLayoutManager(new LinearLayoutManager(context));
        // The model name goes in as markerName and ends up as the brand name on each Car opened
        // from the nested list.
        holder.recyclerViewCars.setAdapter(new MarkerCarsAdaptor(context, item.getAdsArray(), item.getModelName()));

        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title, image and nested list views once when the row is inflated; the stored
     * context is not read here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView tvCategoryName;

        ImageView imgItemMarkerItems;

        RecyclerView recyclerViewCars;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            imgItemMarkerItems = (ImageView) itemView.findViewById(R.id.img_item_marker_items);
            recyclerViewCars = (RecyclerView) itemView.findViewById(R.id.recycle_item_marker_items_cars);
        }
    }


}
