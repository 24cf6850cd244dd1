/*
 * A holder that can show one chat message, given a context for resources.
 */
package br.com.welronor.agendatellme.holders.messageChat;

import android.content.Context;

import br.com.welronor.agendatellme.entities.MessageEntry;

public interface BindableMessageEntry {
    void bind(Context context, MessageEntry entry);
}
