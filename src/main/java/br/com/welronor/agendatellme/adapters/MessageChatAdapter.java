/*
 * Adapter for a thread's chat messages. It starts empty until setEntries gets the API's array, and
 * setEntry swaps one message after a check tap. Both check icons are loaded once here and passed
 * to every holder. The tap listener is attached once when each holder is created.
 */
package br.com.welronor.agendatellme.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.MessageEntry;
import br.com.welronor.agendatellme.holders.messageChat.MessageChatHolder;

/**
 * Shows the chat messages of a thread; a tap on a message's check goes to the listener.
 */
public class MessageChatAdapter extends RecyclerView.Adapter<MessageChatHolder> {
    private final Context context;
    private final MessageChatHolder.CheckClickListener listener;
    /**
     * Loaded once and shared by all holders, rather than read from resources on each bind.
     */
    private final Drawable iconCheckGreen;
    private final Drawable iconCheck;
    /**
     * Empty until the API answers, so the list shows no rows instead of failing on null.
     */
    private MessageEntry[] entries = new MessageEntry[0];

    public MessageChatAdapter(Context context, MessageChatHolder.CheckClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.iconCheckGreen = context.getResources().getDrawable(R.drawable.ic_check_green, null);
        this.iconCheck = context.getResources().getDrawable(R.drawable.ic_check, null);
    }

    public void setEntries(MessageEntry[] entries) {
        // The array is kept as given, and all rows are redrawn.
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void setEntry(int position, MessageEntry entry) {
        // Replaces one slot and redraws only that row; the position must lie inside the current
        // array.
        entries[position] = entry;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public MessageChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        MessageChatHolder holder = new MessageChatHolder(LayoutInflater.from(context).inflate(R.layout.item_message_chat, parent, false), iconCheckGreen, iconCheck);
        // Set once per holder, not per bind, so rebinding does not stack listeners.
        holder.setOnCheckClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageChatHolder holder, int position) {
        // The holder gets the context for each bind and has to reset every view, because it may
        // still show another message.
        holder.bind(context, entries[position]);
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }
}
