/*
 * Binds a list of CarMakerItem entries into rows that show a name and a price, and opens
 * CarDetailsFragment in the MainActivity's R.id.containerView when a row is tapped. For each tap
 * the handler builds a fresh Car from the row's item and the brand name given to the constructor,
 * marks it new, and passes it with the ad id in a Bundle. RecyclerView calls onCreateViewHolder to
 * inflate a row and then onBindViewHolder for each position. Bind sets every view it uses, so a
 * recycled row keeps nothing from its previous position.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.fragments.CarDetailsFragment;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Car;
import com.lanmelix.model.CarMakerItem;

import java.util.List;

public class MarkerCarsAdaptor extends RecyclerView.Adapter<MarkerCarsAdaptor.ViewHolder> {

    /**
     * Read by position in bind and in getItemCount; the caller's list is kept by reference, and
     * the adapter must be notified before changes to it appear.
     */
    private List<CarMakerItem> items;
    public MainActivity context;
    /**
     * Brand name written onto every Car the click handler builds; it is never shown in the row
     * itself.
     */
    String markerName;

    public MarkerCarsAdaptor(MainActivity context, List<CarMakerItem> items,String markerName) {
        this.items = items;
        this.context = context;
        this.markerName=markerName;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cars_name, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CarMakerItem item = items.get(position);
        holder.tvCarName.setText(item.getAdName());

        // Show the price in thousands, with the thousands part in bold
        try {
            // The price arrives as a string, and the int cast truncates it to whole thousands:
            // "125400" gives 125.4, then 125, displayed as a bold 125 followed by ",000", so the
            // last three digits are dropped.
            double priceRes = Double.parseDouble(item.getAdPrice()) / 1000;
            int iPart = (int) priceRes;
            Spanned result = Html.fromHtml("<b>" + iPart + "</b>,000");
            holder.tvPrize.setText(result);
        } catch (Exception e) {
            // A price that fails to parse, such as null or non-numeric text, throws, and the raw
            // string is displayed instead.
            holder.tvPrize.setText(item.getAdPrice());
        }

        // A new listener is set on every bind so a recycled row opens the item now at its
        // position; item is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailsFragment carDetailsFragment = new CarDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("adId", item.getAdId());
                // The details screen gets a Car rebuilt from this item, not the item itself; "new"
                // is set both on the Car and as the separate is_new Bundle boolean.
                Car car = new Car();
                car.setAdId(item.getAdId());
                car.setAdName(item.getAdName());
                car.setPrice(item.getAdPrice());
                car.setNew(true);
                car.setBrandName(markerName);
                bundle.putSerializable("car", car);
                bundle.putBoolean("is_new",true);
                carDetailsFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, carDetailsFragment, "CarDetailsFragment", true, true);


            }
        });

        // The divider is hidden only under the last row, and both branches are needed because a
        // recycled holder may still carry the other state.
        if(position==items.size()-1){
            holder.viewLine.setVisibility(View.GONE);
        }else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }

        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the row's views once at inflation so bind does no lookups; the stored context is not
     * read by this adapter's own code.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView tvCarName;
        public TextView tvPrize;
        public View viewLine;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvCarName = (TextView) itemView.findViewById(R.id.tv_item_cars_car_name);
            tvPrize = (TextView) itemView.findViewById(R.id.tv_item_cars_prize);
            viewLine=itemView.findViewById(R.id.view_item_cars_line);

        }
    }


}
