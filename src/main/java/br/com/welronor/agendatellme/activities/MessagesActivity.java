/*
 * The chat thread of one timeline item. It loads the thread's messages once on create, and after a
 * check tap it swaps in the single message the API returns.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.adapters.MessageChatAdapter;
import br.com.welronor.agendatellme.entities.MessageEntry;

/**
 * The chat messages of one timeline item; a tap on a message's check marks it read through the API.
 */
public class MessagesActivity extends ApiActivity {
    /**
     * Key the timeline screen uses to pass the item id.
     */
    public static final String EXTRA_TIMELINE_ID = "extra_timeline_id";
    private MessageChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lambda reads the adapter field when a tap happens, after it is assigned. The POST
        // answer is parsed as one MessageEntry and replaces the tapped row only.
        adapter = new MessageChatAdapter(this, (position, entry) -> callApi("POST", "check/" + entry.id,
                body -> adapter.setEntry(position, GSON.fromJson(body, MessageEntry.class))));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
        // Without the extra the id is 0, so the request is "messages/0"; an id the API does not
        // know ends in the error Toast.
        callApi("GET", "messages/" + getIntent().getIntExtra(EXTRA_TIMELINE_ID, 0),
                body -> adapter.setEntries(GSON.fromJson(body, MessageEntry[].class)));
    }
}
