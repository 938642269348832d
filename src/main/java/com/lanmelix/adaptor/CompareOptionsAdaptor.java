/*
 * Fills a side-by-side comparison table, one row per option. Each row gives the option's name and,
 * for each of the two cars, a fixed Arabic availability label with an optional extra value on a
 * second line. All the data for a row comes from one CustomCompareOption, which holds the flags
 * and values for both cars.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.model.CustomCompareOption;

import java.util.List;

public class CompareOptionsAdaptor extends RecyclerView.Adapter<CompareOptionsAdaptor.ViewHolder> {

    private List<CustomCompareOption> items;
    public MainActivity context;

    public CompareOptionsAdaptor(MainActivity context, List<CustomCompareOption> items) {
        this.items = items;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOptionName;
        public TextView tvFirstCarOption;
        public TextView tvSecondCarOption;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            tvOptionName = (TextView) itemView.findViewById(R.id.tv_compare_name);
            tvFirstCarOption = (TextView) itemView.findViewById(R.id.tv_first_car_option);
            tvSecondCarOption = (TextView) itemView.findViewById(R.id.tv_second_car_option);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_compare_option, viewGroup, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CustomCompareOption item = items.get(position);
        viewHolder.tvOptionName.setText(item.getOptionName());

        // One of two fixed labels is chosen from the flag. It is always set first, so a recycled
        // row never keeps an earlier row's text before any value is appended.
        if (item.isFirstCarAvailable())
            viewHolder.tvFirstCarOption.setText("متاح");
        else
            viewHolder.tvFirstCarOption.setText("غير متاح");

        if (item.isSecondCarAvailable())
            viewHolder.tvSecondCarOption.setText("متاح");
        else
            viewHolder.tvSecondCarOption.setText("غير متاح");

        //Additional Info
        if(item.getFirstCarValue()!=null)
            viewHolder.tvFirstCarOption.setText(viewHolder.tvFirstCarOption.getText().toString()+"\n"+item.getFirstCarValue());
        // A non-null value is appended after a line break under the label, for each car
        // separately, so the cell shows the label and then, for example, "2.0L". An empty string
        // still adds the line break.
        if(item.getSecondCarValue()!=null)
            viewHolder.tvSecondCarOption.setText(viewHolder.tvSecondCarOption.getText().toString()+"\n"+item.getSecondCarValue());

        viewHolder.itemView.setTag(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
