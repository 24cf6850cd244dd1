/*
 * Adapter for the timeline cards. It holds the item array from the API and inflates item_timeline
 * for each MessageHolder. It also shares one ActivityIcons set and one tap listener with every
 * holder. setItems replaces the whole list; setItem swaps a single card after a check or favorite
 * answer.
 */
package br.com.welronor.agendatellme.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.holders.timeline.ActivityIcons;
import br.com.welronor.agendatellme.holders.timeline.MessageHolder;
import br.com.welronor.agendatellme.holders.timeline.TimelineHolderListener;

/**
 * Shows the timeline as message cards, each reporting its taps to the screen's listener.
 */
public class TimelineAdapter extends RecyclerView.Adapter<MessageHolder> {
    private final ApiActivity activity;
    private final TimelineHolderListener listener;
    /**
     * One icon set per adapter, so every card on the screen uses the same Drawable instances;
     * tests compare them by identity.
     */
    private final ActivityIcons icons;
    /**
     * Empty until the timeline request answers, so getItemCount is 0 meanwhile.
     */
    private Timeline[] items = new Timeline[0];

    public TimelineAdapter(ApiActivity activity, TimelineHolderListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.icons = new ActivityIcons(activity.getResources());
    }

    public void setItems(Timeline[] items) {
        // Stored without a copy; every card is rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItem(int position, Timeline item) {
        // The position must be inside the current array; only that card is redrawn.
        items[position] = item;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MessageHolder holder = new MessageHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_timeline, parent, false), icons);
        // Attached once at creation; the holder reports the position and item to the listener when
        // tapped.
        holder.setTimelineHolderListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.bind(activity, items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
