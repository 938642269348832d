/*
 * Single callback signalling that scrolling has reached the bottom.
 */
package com.lanmelix.interfaces;

public interface ScrollListener {
    void onReachedBottom();
}
