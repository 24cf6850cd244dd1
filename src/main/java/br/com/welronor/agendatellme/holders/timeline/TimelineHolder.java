/*
 * Common base for timeline rows. It keeps the activity and icon set, finds the shared views, and
 * in bind wires the row click, the reply count and messages icon, the favorite icon and the check
 * icon for one Timeline. Each click listener reads timelineHolderListener and getAdapterPosition
 * when clicked, so the listener can be set after bind; while it is null, taps do nothing.
 * MessageHeaderHolder calls this bind before filling its own fields.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.activities.FavoriteActivity;
import br.com.welronor.agendatellme.components.ProgressDrawable;
import br.com.welronor.agendatellme.entities.Timeline;

public abstract class TimelineHolder extends RecyclerView.ViewHolder {
    protected final ApiActivity activity;

    private TimelineHolderListener timelineHolderListener;

    final ActivityIcons icons;

    /**
     * Circular progress drawable created per holder; MessageHeaderHolder uses it as the Glide
     * placeholder for attachment previews.
     */
    ProgressDrawable progress;

    final ImageView iconMessages;
    final TextView countMessages;
    final ImageView iconReply;
    /**
     * May be absent from a layout, so it is null-checked before use.
     */
    private final ImageView favoriteIcon;
    private final ImageView iconCheck;

    TimelineHolder(ApiActivity activity, View itemView, ActivityIcons icons) {
        super(itemView);
        this.activity = activity;
        this.icons = icons;

        this.progress = new ProgressDrawable(activity);

        this.iconMessages = itemView.findViewById(R.id.icon_messages);
        this.countMessages = itemView.findViewById(R.id.count_messages);
        countMessages.setText("");
        this.iconReply = itemView.findViewById(R.id.icon_reply);
        this.favoriteIcon = itemView.findViewById(R.id.icon_favorite);

        if(favoriteIcon != null){
            favoriteIcon.setVisibility(View.VISIBLE);
            // Shown only when the favorites flag on FavoriteActivity is set.
            if(!FavoriteActivity.hasFavoriteFunctionaty){
                favoriteIcon.setVisibility(View.GONE);
            }
        }

        this.iconCheck = itemView.findViewById(R.id.icon_message_check);

        // Called without a null check, so every layout used with this holder must contain
        // icon_message_check.
        this.iconCheck.setVisibility(View.VISIBLE);
    }

    public void bind(Context context, final Timeline timeline) {
        // A new listener is set on each bind, replacing the one from the row's previous timeline.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timelineHolderListener != null) {
                    timelineHolderListener.onOpenMessagesThread(getAdapterPosition(), timeline);
                }
            }
        });

        bindCountMessages(timeline);

        if(favoriteIcon != null) bindFavoriteIcon(timeline);
        if(iconCheck != null) bindCheckIcon(timeline);
    }

    protected void bindCountMessages(final Timeline timeline) {
        final String countText;

        // Example: commentsCount 3 shows "3" and hides the reply icon; 0 shows the reply icon and
        // an empty count.
        boolean hasReply = timeline.commentsCount > 0;
        if (hasReply) {
            countText = Integer.toString(timeline.commentsCount);
            iconReply.setVisibility(View.GONE);
        } else {
            iconReply.setVisibility(View.VISIBLE);
            countText = "";
        }

        countMessages.setText(countText);

        // Any unchecked message turns the messages icon red.
        if (timeline.uncheckedCount <= 0) {
            iconMessages.setBackgroundDrawable(icons.iconMessages);
        } else {
            iconMessages.setBackgroundDrawable(icons.iconMessagesRed);
        }
    }

    private void bindCheckIcon(final Timeline timeline) {
        iconCheck.setOnClickListener(null);

        // Only exactly zero counts as checked. Any other value, including a negative one, gets the
        // green icon, a false tag and a click listener.
        if (timeline.uncheckedCount == 0) {
            iconCheck.setBackgroundDrawable(icons.iconCheck);
            iconCheck.setTag(true);
        } else {
            iconCheck.setTag(false);
            iconCheck.setBackgroundDrawable(icons.iconCheckGreen);
            iconCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timelineHolderListener != null) {
                        timelineHolderListener.onCheckClick(getAdapterPosition(), timeline);
                    }
                }
            });
        }
    }

    private void bindFavoriteIcon(final Timeline timeline) {
        if (timeline.isFavorite) {
            favoriteIcon.setBackgroundDrawable(icons.iconFavoriteYellow);
        } else {
            favoriteIcon.setBackgroundDrawable(icons.iconFavorite);
        }

        // Every bound row gets a favorite listener, whether or not the timeline is already a
        // favorite.
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timelineHolderListener != null) {
                    timelineHolderListener.onFavorite(getAdapterPosition(), timeline);
                }
            }
        });
    }

    public void setTimelineHolderListener(TimelineHolderListener listener) {
        this.timelineHolderListener = listener;
    }

}
