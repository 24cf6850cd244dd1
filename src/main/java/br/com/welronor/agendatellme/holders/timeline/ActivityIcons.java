/*
 * Holds the six state icons the timeline cards switch between, so each icon is read once per
 * adapter and not on every bind.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import br.com.welronor.agendatellme.R;

/**
 * The timeline rows' state icons, loaded once per screen.
 */
public class ActivityIcons {
    /**
     * Package-private so holders in this package and the tests can compare backgrounds with these
     * exact instances.
     */
    final Drawable iconMessages;
    final Drawable iconMessagesRed;
    final Drawable iconCheck;
    final Drawable iconCheckGreen;
    final Drawable iconFavorite;
    final Drawable iconFavoriteYellow;

    /**
     * Each getDrawable call returns a new Drawable, so these fields are the only instances the
     * cards share.
     */
    public ActivityIcons(Resources resources) {
        iconMessages = resources.getDrawable(R.drawable.ic_messages, null);
        iconMessagesRed = resources.getDrawable(R.drawable.ic_messages_red, null);
        iconCheck = resources.getDrawable(R.drawable.ic_check, null);
        iconCheckGreen = resources.getDrawable(R.drawable.ic_check_green, null);
        iconFavorite = resources.getDrawable(R.drawable.ic_favorite, null);
        iconFavoriteYellow = resources.getDrawable(R.drawable.ic_favorite_yellow, null);
    }
}
