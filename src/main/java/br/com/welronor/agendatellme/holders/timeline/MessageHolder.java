/*
 * The timeline card type that TimelineAdapter creates. All its behavior comes from
 * MessageHeaderHolder.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.view.View;

import br.com.welronor.agendatellme.activities.ApiActivity;

/**
 * The timeline card of a message.
 */
public class MessageHolder extends MessageHeaderHolder {
    public MessageHolder(ApiActivity activity, View itemView, ActivityIcons activityIcons) {
        super(activity, itemView, activityIcons);
    }
}
