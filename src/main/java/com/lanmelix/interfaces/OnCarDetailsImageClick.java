package com.lanmelix.interfaces;

import com.lanmelix.adaptor.ImagesCareDetailsAdaptor;

public interface OnCarDetailsImageClick {

    /**
     * Receives the position, the count and the holder of the clicked item.
     */
    public void onCarDetailsImageClick(int position, int count, ImagesCareDetailsAdaptor.ViewHolder viewHolder);

}
