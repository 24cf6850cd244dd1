/*
 * The start screen. It fetches the whole timeline once on create and acts as the listener for
 * every card. Opening a thread passes only the item id on, while check and favorite taps POST to
 * the API. Each of those taps replaces the tapped row with the Timeline the API returns.
 */
package br.com.welronor.agendatellme.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.adapters.TimelineAdapter;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.holders.timeline.TimelineHolderListener;

/**
 * The app's start: the school's timeline. A tap on a card opens its thread; the check marks it
 * read and the star toggles it as a favorite, both through the API.
 */
public class TimelineActivity extends ApiActivity implements TimelineHolderListener {
    private TimelineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: as the ApiActivity the cards use and as their tap
        // listener.
        adapter = new TimelineAdapter(this, this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
        callApi("GET", "timeline", body -> adapter.setItems(GSON.fromJson(body, Timeline[].class)));
    }

    @Override
    public void onOpenMessagesThread(int position, Timeline timeline) {
        // Only the id is passed; the thread screen loads its messages from the API itself.
        startActivity(new Intent(this, MessagesActivity.class).putExtra(MessagesActivity.EXTRA_TIMELINE_ID, timeline.id));
    }

    @Override
    public void onCheckClick(int position, Timeline timeline) {
        // The position is captured at tap time, and the answer overwrites that slot of the current
        // array when it arrives.
        callApi("POST", "check/" + timeline.id, body -> adapter.setItem(position, GSON.fromJson(body, Timeline.class)));
    }

    @Override
    public void onFavorite(int position, Timeline timeline) {
        // The new favorite state is whatever the returned item says; nothing is toggled locally.
        callApi("POST", "favorite/" + timeline.id, body -> adapter.setItem(position, GSON.fromJson(body, Timeline.class)));
    }
}
