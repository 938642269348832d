package com.lanmelix.interfaces;

import com.lanmelix.adaptor.ImagesCareDetailsAdaptor;

public interface OnCarDetailsImageClick {

    /**
     * Receives the clicked position, the position selected before it and the clicked holder.
     */
    public void onCarDetailsImageClick(int position, int oldPosition, ImagesCareDetailsAdaptor.ViewHolder viewHolder);

}
