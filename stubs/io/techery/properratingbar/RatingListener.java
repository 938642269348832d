/*
 * Replacement for io.techery:properratingbar, which no registry serves: a small working rating bar
 * with the members the app calls. Not the real library.
 */
package io.techery.properratingbar;

public interface RatingListener {
    void onRatePicked(ProperRatingBar ratingBar);
}
