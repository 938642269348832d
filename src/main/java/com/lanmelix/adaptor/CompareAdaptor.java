/*
 * Shows the cars picked for comparison, with name, price in thousands and image, and lets the user
 * remove a car or open its details. Removal reads the stored comparison list for new or used cars
 * through CacheJson and drops the entry with the matching ad id. It then writes the list back,
 * tells the hosting screen through OnCarCompareDelete and makes that stored list this adapter's
 * data. A tap on a row opens CarDetailsFragment with the ad id, the car and its isNew flag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.customui.NormalTextView;
import com.lanmelix.fragments.CarDetailsFragment;
import com.lanmelix.fragments.ComapreCarsFragment;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.helper.Constants;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Car;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CompareAdaptor extends RecyclerView.Adapter<CompareAdaptor.ViewHolder> {

    private List<Car> items;
    public MainActivity context;
    /**
     * Callback into the hosting comparison screen, fired once for each entry that deleteCar
     * removes.
     */
    ComapreCarsFragment.OnCarCompareDelete onCarCompareDelete;

    public CompareAdaptor(MainActivity context, List<Car> items, ComapreCarsFragment.OnCarCompareDelete onCarCompareDelete) {
        this.items = items;
        this.context = context;
        this.onCarCompareDelete = onCarCompareDelete;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCar;
        public NormalTextView tvPrize;
        public BoldTextView tvAdName;
        public ImageView btnCompareDelete;
        TextView tvItemOfferLine;
        public Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgCar = (ImageView) itemView.findViewById(R.id.img_offer_item);
            btnCompareDelete = (ImageView) itemView.findViewById(R.id.btn_compare_delete);
            tvPrize = (NormalTextView) itemView.findViewById(R.id.tv_prize);
            tvAdName = (BoldTextView) itemView.findViewById(R.id.tv_adname);
            tvItemOfferLine = (TextView) itemView.findViewById(R.id.tv_item_offer_line);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_compare, viewGroup, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Car item = items.get(position);
        viewHolder.tvAdName.setText(item.getAdName());
        try {
            // The price is shown in thousands with the rest truncated: "125500" gives 125.5, cast
            // to 125, shown as a bold 125 followed by ",000". A non-numeric or null price throws,
            // and the catch shows the raw value instead.
            double priceRes = Double.parseDouble(item.getPrice()) / 1000;
            int iPart = (int) priceRes;
            Spanned result = Html.fromHtml("<b>" + iPart + "</b>,000");
            viewHolder.tvPrize.setText(result);
        } catch (Exception e) {
            viewHolder.tvPrize.setText("" + item.getPrice());
        }

        // Picasso shows the placeholder until the image loads, and into() on a recycled ImageView
        // cancels any load still pending for that view.
        Picasso.with(context).load(item.getImage()).placeholder(R.drawable.default_image).into(viewHolder.imgCar);

        if (position == items.size() - 1) {
            viewHolder.tvItemOfferLine.setVisibility(View.GONE);
        } else
            viewHolder.tvItemOfferLine.setVisibility(View.VISIBLE);

        viewHolder.btnCompareDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car's isNew flag picks which stored list, new or old, it is removed from.
                if (items.get(position).isNew()) {
                    deleteCar(Constants.COMPARISON_NEW, position);
                } else {
                    deleteCar(Constants.COMPARISON_OLD, position);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailsFragment carDetailsFragment = new CarDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("adId", item.getAdId());
                bundle.putSerializable("car", item);
                bundle.putBoolean("is_new", item.isNew());
                carDetailsFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, carDetailsFragment, "CarDetailsFragment", true, true);
            }
        });
        viewHolder.itemView.setTag(item);
    }

    private void deleteCar(String key, int position) {
        try {
            // Reads the whole stored list for this key. The cast is unchecked, so the object
            // stored under the key must be a List of Car.
            List<Car> carComparisonList = (List<Car>) CacheJson.readObject(context, key);

            Iterator<Car> iterator = carComparisonList.iterator();
            while (iterator.hasNext()) {
                Car next = iterator.next();
                // Matching is by ad id. Every entry with that id is removed, and for each match
                // the list is written and the callback fired.
                if (next.getAdId().equals(items.get(position).getAdId())) {
                    iterator.remove();
                    CacheJson.writeObject(context, key, carComparisonList);
                    onCarCompareDelete.onCarDelete();
                }
            }
            // Written again after the loop, so the file is saved even when no entry matched.
            CacheJson.writeObject(context, key, carComparisonList);
            // From here the adapter shows the list just read for this key, not the list the caller
            // passed in. notifyDataSetChanged rebinds every row, so the positions captured by the
            // listeners are refreshed.
            this.items = carComparisonList;
            notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
