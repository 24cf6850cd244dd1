/*
 * One timeline item as Gson parses it from the API's JSON. The label getters read fixed string
 * resources and ignore the item's own data.
 */
package br.com.welronor.agendatellme.entities;

import android.content.Context;

import java.util.Date;

import br.com.welronor.agendatellme.R;

/**
 * One message of the school's timeline, as the API sends it.
 */
public class Timeline {
    public int id;
    public int type;
    /**
     * Parsed with the date pattern set on ApiActivity.GSON.
     */
    public Date sentDate;
    public String author;
    public String destination;
    public String className;
    public boolean isHtml;
    public String message;
    /**
     * May be null when the JSON has no attachments; AttachmentsAdapter.setAttachments accepts
     * that.
     */
    public AttachmentData[] attachments;
    public int commentsCount;
    public int uncheckedCount;
    public boolean isFavorite;

    public String getAuthor() {
        return author;
    }

    public String getDestination() {
        return destination;
    }

    public String getAuthorLabel(Context context) {
        return context.getString(R.string.label_author);
    }

    public String getDestinationLabel(Context context) {
        return context.getString(R.string.label_destination);
    }
}
