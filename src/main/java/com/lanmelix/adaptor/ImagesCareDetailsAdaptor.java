/*
 * Binds CarDetailsImage items to thumbnail rows, loading each picture with Picasso and colouring
 * the row background from the item's selected flag. On a tap it scans the whole list for the
 * currently selected index, then passes the tapped position, that index and the holder to the
 * OnCarDetailsImageClick callback. Only after the callback returns does it rebind every row. The
 * adapter never changes the flags itself, so the callback must update them before returning for
 * the new frame to appear.
 */
package com.lanmelix.adaptor;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.interfaces.OnCarDetailsImageClick;
import com.lanmelix.model.CarDetailsImage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The car's gallery thumbnails; the selected one is framed. A tap reports the tapped position and
 * the position selected before it, then redraws the frames.
 */
public class ImagesCareDetailsAdaptor extends RecyclerView.Adapter<ImagesCareDetailsAdaptor.ViewHolder> {

    private List<CarDetailsImage> items;
    public MainActivity context;
    private OnCarDetailsImageClick onCarDetailsImageClick;

    public ImagesCareDetailsAdaptor(MainActivity context, List<CarDetailsImage> items, OnCarDetailsImageClick onCarDetailsImageClick) {
        this.items = items;
        this.context = context;
        this.onCarDetailsImageClick = onCarDetailsImageClick;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgCar = (ImageView) itemView.findViewById(R.id.img_car_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CarDetailsImage item = items.get(position);
        // Picasso cancels any earlier load into this recycled ImageView, so a fast scroll cannot
        // leave one item's picture in another item's row.
        Picasso.with(context).load(item.getUrl()).placeholder(R.drawable.default_image).into(holder.imgCar);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                item.isSelected() ? R.color.colorAccent : R.color.transperant));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If several items are flagged, the last one wins; if none is, 0 is reported.
                int oldPosition = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        oldPosition = i;
                    }
                }
                // The tapped index is read from the holder at tap time rather than taken from the
                // bind-time position.
                onCarDetailsImageClick.onCarDetailsImageClick(holder.getAdapterPosition(), oldPosition, holder);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
