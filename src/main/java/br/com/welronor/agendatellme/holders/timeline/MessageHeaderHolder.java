/*
 * Base for timeline rows that show a message header: a card with a date, author, destination, an
 * optional class name, a description that may be HTML with inline images, and an attachment list
 * with a preview of the first image attachment. bind first runs TimelineHolder.bind for the row
 * click, count, favorite and check icons. It then sets the card border through setColor, fills the
 * header texts, and builds the description. HTML with images is split into text and image views in
 * mLinearLayoutDescriptionItem. Attachments go both to an AttachmentsAdapter for the list and to
 * setAttachmentPreview, which picks the first image for the preview view.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.text.util.LinkifySlim;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity;
import br.com.welronor.agendatellme.adapters.AttachmentsAdapter;
import br.com.welronor.agendatellme.components.DateCard;
import br.com.welronor.agendatellme.entities.AttachmentData;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.util.ConfigHelper;
import br.com.welronor.agendatellme.util.GlideApp;
import br.com.welronor.agendatellme.util.IconsHelper;
import br.com.welronor.agendatellme.util.StringHelper;
import br.com.welronor.agendatellme.util.TellmeHtml;

public abstract class MessageHeaderHolder extends TimelineHolder {
    private static final String TAG = "MessageHeaderHolder";
    /**
     * This one instance is shared by every view the holder adds.
     */
    private static final ViewGroup.LayoutParams VIEW_LAYOUT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private final CardView cardMessage;
    /**
     * The card's background from the layout, kept so setColor can put it back when a recycled card
     * had been given a border.
     */
    private final Drawable cardBackground;

    private final ImageView attachmentPreview;

    private final DateCard dateRoutine;

    protected final TextView labelAuthor;
    protected final TextView textAuthor;
    protected final TextView labelDestination;
    protected final TextView textDestination;
    protected final TextView labelClass;
    protected final TextView textClass;
    private final LinearLayout mLinearLayoutDescriptionItem;
    private final TextView textDescription;

    private final ConstraintLayout attachmentPreviewLayout;
    /**
     * One adapter per holder, created empty and given each bound message's attachments in bind.
     */
    private final AttachmentsAdapter attachmentsAdapter;
    /**
     * Error image for inline Glide loads, created on first need by setBrokenImage and reused
     * afterwards.
     */
    private Drawable mBrokenImage;

    MessageHeaderHolder(ApiActivity activity, View itemView, ActivityIcons activityIcons) {
        super(activity, itemView, activityIcons);

        cardMessage = itemView.findViewById(R.id.layout_card_view);
        // Captured here, before any setColor call can replace it.
        cardBackground = cardMessage.getBackground();

        attachmentPreview = itemView.findViewById(R.id.attachment_preview);

        dateRoutine = itemView.findViewById(R.id.date_routine);

        labelAuthor = itemView.findViewById(R.id.label_author);
        textAuthor = itemView.findViewById(R.id.author_name);
        labelDestination = itemView.findViewById(R.id.label_destination);
        textDestination = itemView.findViewById(R.id.destination_name);
        labelClass = itemView.findViewById(R.id.label_class);
        textClass = itemView.findViewById(R.id.class_name);

        mLinearLayoutDescriptionItem = itemView.findViewById(R.id.linear_layout_description_item);
        textDescription = itemView.findViewById(R.id.text_description);
        textDescription.setMovementMethod(LinkMovementMethod.getInstance()); //to make link clickable

        RecyclerView attachments = itemView.findViewById(R.id.list_attachments);
        attachmentPreviewLayout = itemView.findViewById(R.id.attachment_preview_layout);
        // Hidden until setAttachmentPreview finds an image attachment.
        attachmentPreview.setVisibility(View.GONE);
        attachments.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        attachmentsAdapter = new AttachmentsAdapter(activity, new AttachmentData[0]);
        attachments.setAdapter(attachmentsAdapter);

        // The class label text is set once here; bind only toggles its visibility.
        labelClass.setText(StringHelper.getClassLabel(activity));
    }

    // Messages of type 13 get a border in the school's configured color
    private void setColor(int messageType) {
        // Other types, and unknown color names through default, keep the card's own background.
        cardMessage.setBackground(cardBackground);
        if(messageType == 13){
            int color;
            // A new ConfigHelper is built on each call. schoolColor must not be null, because a
            // switch on a null String throws NullPointerException. Names are matched exactly,
            // including case.
            switch(new ConfigHelper(activity).schoolColor){
                case "Red": color = Color.RED;break;
                case "Green": color = 0xFF4CAF50; break;
                case "Blue": color = 0xFF2196F3; break;
                case "Yellow": color = 0xFFFFEB3B; break;
                case "Orange": color = 0xFFFFA500; break;
                case "Purple": color = 0xFF9C27B0; break;
                default: return;
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.WHITE);
            // A white rectangle with a 10-pixel stroke in the color chosen above replaces the card
            // background.
            shape.setStroke(10, color);
            cardMessage.setBackground(shape);
        }
    }

    @Override
    public void bind(Context context, final Timeline timeline) {
        // Runs first so that the base holder's click listener, counts, favorite and check icons
        // are set for this timeline before the header fields are filled.
        super.bind(context, timeline);

        setColor(timeline.type);

        dateRoutine.setDate(timeline.sentDate);

        labelAuthor.setText(timeline.getAuthorLabel(context));
        textAuthor.setText(timeline.getAuthor());

        labelDestination.setText(timeline.getDestinationLabel(context));
        textDestination.setText(timeline.getDestination());

        // The label and its value are shown or hidden together; an empty or null className hides
        // both.
        if (!TextUtils.isEmpty(timeline.className)) {
            labelClass.setVisibility(View.VISIBLE);
            textClass.setVisibility(View.VISIBLE);
            textClass.setText(timeline.className);
        } else {
            labelClass.setVisibility(View.GONE);
            textClass.setVisibility(View.GONE);
        }

        // A recycled holder may still show an earlier message's text and image views.
        textDescription.setVisibility(View.VISIBLE);
        mLinearLayoutDescriptionItem.removeAllViews();
        mLinearLayoutDescriptionItem.setVisibility(View.GONE);

        // HTML with images is split into separate views; other HTML and plain text go into
        // textDescription.
        if (timeline.isHtml) {
            TellmeHtml.TextData textData = TellmeHtml.fromHtml(timeline.message, true);

            if (textData.hasImages() == false) {
                textDescription.setText(textData.getText());
            } else {
                addTextAndImage(context, textData);
            }
        } else {
            textDescription.setText(timeline.message);
        }

        // Runs even when addTextAndImage has hidden textDescription; the segment views get their
        // own links in addTextView.
        LinkifySlim.addLinks(textDescription, Linkify.WEB_URLS);

        // A null or empty array hides the whole attachment section.
        if (timeline.attachments != null && timeline.attachments.length > 0) {
            this.attachmentPreviewLayout.setVisibility(View.VISIBLE);
        } else {
            this.attachmentPreviewLayout.setVisibility(View.GONE);
        }

        // Receives the array even when it is null or empty.
        this.attachmentsAdapter.setAttachments(timeline.attachments);

        // Called on every bind so that a recycled row's preview is cleared or replaced.
        setAttachmentPreview(timeline.attachments);
    }

    private void setBrokenImage(Resources resources) {
        if (mBrokenImage == null) {
            mBrokenImage = IconsHelper.getIconBrokenImageRed(resources);
        }
    }

    private void loadImageView(Context context, ImageView imageView, String url) {
        GlideApp
                .with(context)
                .load(url)
                .override(1024, 1024)
                .fitCenter()
                .error(mBrokenImage)
                .into(imageView);
    }

    private void addImageView(final Context context, String url, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        ImageView imageView = new ImageView(context);
        loadImageView(context, imageView, url);
        imageView.setLayoutParams(VIEW_LAYOUT_PARAMS);
        imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Tapping an inline image opens MediaGalleryDetailActivity with the URL under extra_url.
        imageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, MediaGalleryDetailActivity.class);
            intent.putExtra("extra_url", url);
            context.startActivity(intent);
        });
        mLinearLayoutDescriptionItem.addView(imageView);
    }

    private void addTextView(Context context, Spanned text, int start, int end, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        TextView textView = new TextView(context);
        // subSequence throws if start is past end; clamping start gives an empty view instead.
        // This happens when an earlier image index lay beyond the text length.
        if (start > end) {
            start = end;
        }
        textView.setText(text.subSequence(start, end));
        textView.setLayoutParams(VIEW_LAYOUT_PARAMS);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setTextIsSelectable(true);
        LinkifySlim.addLinks(textView, Linkify.WEB_URLS);

        mLinearLayoutDescriptionItem.addView(textView);
    }

    /**
     * Alternates text and images using the indexes from TellmeHtml: text from currentIndex up to
     * one before each image index, then the image. An image at an index already reached is
     * appended with no text before it.
     */
    private void addTextAndImage(Context context, TellmeHtml.TextData textData) {
        textDescription.setVisibility(View.GONE);
        mLinearLayoutDescriptionItem.setVisibility(View.VISIBLE);

        final Resources resources = context.getResources();
        int paddingLeft = resources.getDimensionPixelSize(R.dimen.default_spacing);
        int paddingTop = resources.getDimensionPixelSize(R.dimen.little_spacing);
        int paddingRight = resources.getDimensionPixelSize(R.dimen.default_spacing);
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.medium_spacing);

        // Must come before the loop so that the error drawable is set before any image load
        // starts.
        setBrokenImage(resources);

        int currentIndex = 0;

        for (Pair<String, Integer> pair : textData.getUrlIndex()) {
            String url = pair.first;
            int indexText = pair.second;

            if (currentIndex >= indexText) {
                addImageView(context, url, paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                // Example: text of length 8 with images at 3 and 20 gives text [0,2) and the first
                // image. For the second image the end 19 is clamped to 8, giving text [3,8) and
                // the image. currentIndex then becomes 20, so no tail view is added.
                int indexToEndText = indexText - 1;
                if (textData.getText().length() < indexToEndText) {
                    indexToEndText = textData.getText().length();
                }

                addTextView(context, textData.getText(), currentIndex, indexToEndText, paddingLeft, paddingTop, paddingRight, paddingBottom);
                addImageView(context, url, paddingLeft, paddingTop, paddingRight, paddingBottom);
                currentIndex = indexText;
            }
        }

        // Adds the trailing text after the last image, when that image's index fell inside the
        // text.
        if (currentIndex < textData.getText().length()) {
            addTextView(context, textData.getText(), currentIndex, textData.getText().length(), paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

    }

    private void setAttachmentPreview(AttachmentData[] attachmentsData) {
        // With no attachments, clear the image, hide the view and drop the click listener so a
        // recycled row shows nothing stale.
        if (attachmentsData == null) {
            this.attachmentPreview.setImageBitmap(null);
            this.attachmentPreview.setVisibility(View.GONE);
            this.attachmentPreview.setOnClickListener(null);
            return;
        }

        // Only the first attachment with one of these four exact content types is previewed;
        // others, including those with a null type, are skipped.
        for (final AttachmentData attachment : attachmentsData) {
            if (attachment.contentType != null &&
                    (attachment.contentType.equals("image/jpeg") ||
                            attachment.contentType.equals("image/jpg") ||
                            attachment.contentType.equals("image/gif") ||
                            attachment.contentType.equals("image/png"))
            ) {
                loadImage(attachment);
                return;
            }
        }
        // Reached for an empty array or when no attachment is an image; applies the same reset as
        // the null case.
        this.attachmentPreview.setImageBitmap(null);
        this.attachmentPreview.setVisibility(View.GONE);
        this.attachmentPreview.setOnClickListener(null);
    }

    private void loadImage(final AttachmentData attachment) {
        // The view is shown again right after the load starts, so the progress placeholder is
        // visible while Glide fetches the image.
        this.attachmentPreview.setVisibility(View.GONE);

        GlideApp.with(activity)
                .load(attachment.url)
                .placeholder(this.progress.getCircular())
                .into(this.attachmentPreview);

        this.attachmentPreview.setVisibility(View.VISIBLE);
        // Tapping the preview opens the activity's image gallery with that attachment's file name
        // and URL.
        this.attachmentPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openImageGallery(attachment.fileName, attachment.url);
            }
        });
    }

}
