/*
 * Builds the spinning circle Glide uses as a placeholder while an image loads.
 */
package br.com.welronor.agendatellme.components;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * Makes the running progress circles shown while images load.
 */
public class ProgressDrawable {
    private final Context context;

    public ProgressDrawable(Context context) {
        this.context = context;
    }

    public CircularProgressDrawable getCircular() {
        // A new drawable on each call, so each image load gets its own animation.
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        // Started here, so the circle already spins when Glide shows it.
        drawable.start();
        return drawable;
    }
}
