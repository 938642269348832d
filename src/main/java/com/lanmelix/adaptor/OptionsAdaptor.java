/*
 * Lists Option entries as rows that show a name and a value, with a divider between rows. Only the
 * first of an option's values is displayed. When the values list is empty or its first element is
 * null, the value view is hidden and the name stands alone. No click handling is attached, and the
 * tag holds the row's Option.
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
import com.lanmelix.model.Option;

import java.util.List;

public class OptionsAdaptor extends RecyclerView.Adapter<OptionsAdaptor.ViewHolder> {

    private List<Option> items;
    public MainActivity context;

    public OptionsAdaptor(MainActivity context, List<Option> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Option item = items.get(position);
        holder.tvOptionName.setText(item.getOptionName());

        // The size check runs first so get(0) is never called on an empty list; values [null,
        // "Yes"] still hide the view because only index 0 is examined. getOptionValues() must not
        // return null.
        if (item.getOptionValues().size() > 0 && item.getOptionValues().get(0) != null) {
            holder.tvOptionValue.setText(item.getOptionValues().get(0));
            holder.tvOptionValue.setVisibility(View.VISIBLE);
        } else
            holder.tvOptionValue.setVisibility(View.GONE);

        // Both branches set visibility, so a holder that was last in the list regains its divider
        // at any other position.
        if (position == (items.size() - 1))
            holder.line.setVisibility(View.GONE);
        else
            holder.line.setVisibility(View.VISIBLE);

        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the name, value and divider views once at inflation; the stored context is not read by
     * this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView tvOptionName;
        public TextView tvOptionValue;
        public View line;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvOptionName = (TextView) itemView.findViewById(R.id.tv_option_name);
            tvOptionValue = (TextView) itemView.findViewById(R.id.tv_option_value);
            line = itemView.findViewById(R.id.view_line);
        }
    }


}
