/*
 * Adapter for the attachment list inside a timeline card. It builds each row as a padded TextView
 * in code and shows the file name. A tap hands the url to the system as a view intent, through the
 * activity that owns the card.
 */
package br.com.welronor.agendatellme.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.AttachmentData;

/**
 * Lists a message's attachments by file name; a tap opens the attachment's url.
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ApiActivity activity;
    /**
     * Replaced as a whole, never edited in place; setAttachments turns null into an empty array.
     */
    private AttachmentData[] attachments;

    public AttachmentsAdapter(ApiActivity activity, AttachmentData[] attachments) {
        this.activity = activity;
        this.attachments = attachments;
    }

    /** A null array shows no attachment. */
    public void setAttachments(AttachmentData[] attachments) {
        // Mapping null to an empty array keeps getItemCount at 0 instead of reading a null array.
        this.attachments = attachments == null ? new AttachmentData[0] : attachments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated, with the little_spacing dimension as top
        // and bottom padding.
        TextView view = new TextView(activity);
        int spacing = activity.getResources().getDimensionPixelSize(R.dimen.little_spacing);
        view.setPadding(0, spacing, 0, spacing);
        // ViewHolder is abstract, so an empty anonymous subclass is enough to hold the TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AttachmentData attachment = attachments[position];
        TextView view = (TextView) holder.itemView;
        view.setText(attachment.fileName);
        // The listener is set on every bind, so a recycled row opens its current attachment and
        // not the one it showed before.
        view.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url))));
    }

    @Override
    public int getItemCount() {
        return attachments.length;
    }
}
