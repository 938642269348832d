/*
 * Replacement for io.techery:properratingbar, which no registry serves: a small working rating bar
 * with the members the app calls. Not the real library.
 */
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars, the first "rating" of them lit. Once a listener is set, tapping a star picks that
 * many stars and tells the listener; without one, a tap goes to the bar's own click listener.
 */
public class ProperRatingBar extends LinearLayout {

    private static final int STARS = 5;

    private int rating;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(24);
            addView(star);
        }
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < STARS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? 0xFFF5A623 : 0xFFBDBDBD);
        }
    }

    public void setListener(final RatingListener listener) {
        for (int i = 0; i < STARS; i++) {
            final int stars = i + 1;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(stars);
                    listener.onRatePicked(ProperRatingBar.this);
                }
            });
        }
    }
}
