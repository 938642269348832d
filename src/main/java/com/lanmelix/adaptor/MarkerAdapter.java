/*
 * Shows cars as simple cells with an image and the ad name, with no click handling. It takes a
 * plain Context, which is used to start Picasso image loads and is handed to each holder.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.model.Car;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MarkerAdapter extends RecyclerView.Adapter<MarkerAdapter.ViewHolder> {

    private List<Car> items;
    public Context context;

    public MarkerAdapter(Context context, List<Car> items) {
        this.items = items;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCar;
        public TextView tvAdName;
        public Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgCar = (ImageView) itemView.findViewById(R.id.image);
            tvAdName = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.marker_cell, viewGroup, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Car item = items.get(position);
        viewHolder.tvAdName.setText(item.getAdName());
        // The placeholder shows until the image arrives. Picasso cancels any earlier load into the
        // same recycled ImageView, so a cell does not end up with a previous car's picture.
        Picasso.with(context).load(item.getImage()).placeholder(R.drawable.default_image).into(viewHolder.imgCar);
        // The bound Car is stored as the cell's tag, so code holding only the view can get back to
        // it.
        viewHolder.itemView.setTag(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
