/*
 * Binds Car ads into offer rows with a name, a price, an image and a divider, and opens
 * CarDetailsFragment with the tapped Car itself. The isNew flag given to the constructor applies
 * to every row. It is written onto the Car at tap time and also passed as the is_new Bundle
 * boolean, so one adapter class can serve either kind of listing. The price is shown in whole
 * thousands, and the raw value is the fallback when it cannot be parsed.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.graphics.Typeface;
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
import com.lanmelix.fragments.CarDetailsFragment;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Car;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OffersAdaptor extends RecyclerView.Adapter<OffersAdaptor.ViewHolder> {

    private List<Car> items;
    public MainActivity context;
    /**
     * One flag for the whole list, copied onto each Car only when that Car is tapped.
     */
    private boolean isNew;

    public OffersAdaptor(MainActivity context, List<Car> items, boolean isNew) {
        this.items = items;
        this.context = context;
        this.isNew = isNew;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Car item = items.get(position);
        holder.tvAdName.setText(item.getAdName());


        // The typeface is loaded anew from assets on every bind, and the asset path must match the
        // file's case exactly.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/normal.TTF");
        holder.tvAdName.setTypeface(typeFace);

        // Show the price in thousands, with the thousands part in bold
        try {
            // Truncation drops the last three digits: "89999" gives 89.999, then 89, displayed as
            // a bold 89 followed by ",000".
            double priceRes = Double.parseDouble(item.getPrice()) / 1000;
            int iPart = (int) priceRes;
            Spanned result = Html.fromHtml("<b>" + iPart + "</b>,000");
            holder.tvPrize.setText(result);
        } catch (Exception e) {
            // Appending "" turns a null price into the text "null" rather than an empty view.
            holder.tvPrize.setText(item.getPrice()+"");
        }

        Picasso.with(context).load(item.getImage()).placeholder(R.drawable.default_image).into(holder.imgCar);

        // The divider is hidden only for the last position; the else branch restores it when a
        // recycled holder moves elsewhere.
        if(position==items.size()-1){
            holder.tvItemOfferLine.setVisibility(View.GONE);
        }else {
            holder.tvItemOfferLine.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailsFragment carDetailsFragment = new CarDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("adId", item.getAdId());
                // This changes the list's own Car before it goes into the Bundle, so the flag
                // stays set on that item after the tap.
                item.setNew(isNew);
                bundle.putSerializable("car", item);
                bundle.putBoolean("is_new",isNew);
                carDetailsFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, carDetailsFragment, "CarDetailsFragment", true, true);
            }
        });


        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the image, price, name and divider views once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView imgCar;
        public TextView tvPrize;
        public TextView tvAdName;
        public TextView tvItemOfferLine;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgCar = (ImageView) itemView.findViewById(R.id.img_offer_item);
            tvPrize = (TextView) itemView.findViewById(R.id.tv_prize);
            tvAdName = (TextView) itemView.findViewById(R.id.tv_adname);

            tvItemOfferLine=(TextView) itemView.findViewById(R.id.tv_item_offer_line);
        }
    }


}
