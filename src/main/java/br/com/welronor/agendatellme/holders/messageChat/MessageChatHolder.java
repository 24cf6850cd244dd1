/*
 * Shows one chat message in a RecyclerView row: bind resets the reused views, then either puts the
 * text into the single text view or, for HTML that contains images, hides that view and rebuilds
 * the row as text and image views in the linear layout. addTextAndImage walks the image positions
 * reported by TellmeHtml and calls addTextView and addImageView in order. loadImageView fetches
 * each picture through Glide, with a broken-image drawable, created once per holder, shown on
 * failure. The check icon gets a click listener only for unchecked entries, and that listener
 * forwards to whatever CheckClickListener is registered when the click happens.
 */
package br.com.welronor.agendatellme.holders.messageChat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.text.util.LinkifySlim;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity;
import br.com.welronor.agendatellme.entities.MessageEntry;
import br.com.welronor.agendatellme.util.GlideApp;
import br.com.welronor.agendatellme.util.IconsHelper;
import br.com.welronor.agendatellme.util.TellmeHtml;

public class MessageChatHolder extends RecyclerView.ViewHolder implements BindableMessageEntry {
    private static final String TAG = "MessageChatHolder";
    /**
     * This one instance is shared by every view the holder adds.
     */
    private static final ViewGroup.LayoutParams VIEW_LAYOUT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Drawn on the check icon of unchecked entries, the only ones that get a click listener;
     * icon_check is used for checked ones.
     */
    private final Drawable icon_check_green;
    private final Drawable icon_check;
    private final LinearLayout mLinearLayoutChatItem;
    private final TextView mTextMessage;
    private final ImageView iconCheck;
    /**
     * Error image for Glide loads, created on first need by setBrokenImage and then kept for the
     * life of this holder.
     */
    private Drawable mBrokenImage;
    /**
     * Read when the check icon is clicked, not when bound, so it can be set or replaced after
     * bind; while it is null, clicks do nothing.
     */
    private CheckClickListener onCheckClickListener;

    public MessageChatHolder(View view, Drawable icon_check_green, Drawable icon_check) {
        super(view);

        this.icon_check_green = icon_check_green;
        this.icon_check = icon_check;

        mLinearLayoutChatItem = view.findViewById(R.id.linear_layout_chat_item);
        mTextMessage = view.findViewById(R.id.text_message);
        // Needed for links in the message text to respond to taps.
        mTextMessage.setMovementMethod(LinkMovementMethod.getInstance());

        iconCheck = view.findViewById(R.id.icon_message_check);

    }

    @Override
    public void bind(Context context, final MessageEntry entry) {
        // A recycled holder may still show an earlier message's text and image views.
        mTextMessage.setVisibility(View.VISIBLE);
        mLinearLayoutChatItem.removeAllViews();
        mLinearLayoutChatItem.setVisibility(View.GONE);

        // HTML is parsed first; plain text goes straight into the single text view.
        if (entry.isHtml) {
            TellmeHtml.TextData textData = TellmeHtml.fromHtml(entry.text, true);

            if (textData.hasImages() == false) {
                mTextMessage.setText(textData.getText());
            } else {
                addTextAndImage(context, textData);
            }
        } else {
            mTextMessage.setText(entry.text);
        }

        // Skipped when addTextAndImage has hidden the text view, because each segment view there
        // adds its own links.
        if (mTextMessage.getVisibility() == View.VISIBLE) {
            LinkifySlim.addLinks(mTextMessage, Linkify.WEB_URLS);
        }

        iconCheck.setOnClickListener(null); // so a recycled view keeps no earlier message's listener
        if (entry.isChecked) {
            iconCheck.setBackgroundDrawable(icon_check);
            // The tag records the checked state on the view: true here, false below.
            iconCheck.setTag(true);
        } else {
            iconCheck.setTag(false);
            iconCheck.setBackgroundDrawable(icon_check_green);
            // The position is read now, at bind time, and stored in the listener together with the
            // entry.
            iconCheck.setOnClickListener(new OnClickCheckListener(getAdapterPosition(), entry));
        }

    }

    private void setBrokenImage(Resources resources) {
        // Only the first call builds the drawable; later calls reuse it.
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
        // Tapping an image opens MediaGalleryDetailActivity with the image URL under the extra key
        // extra_url.
        imageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, MediaGalleryDetailActivity.class);
            intent.putExtra("extra_url", url);
            context.startActivity(intent);
        });
        mLinearLayoutChatItem.addView(imageView);
    }

    /**
     * A start past an end that was clamped to the text length gives an empty view, as subSequence
     * would throw.
     */
    private void addTextView(Context context, Spanned text, int start, int end, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        TextView textView = new TextView(context);
        if (start > end) {
            start = end;
        }
        textView.setText(text.subSequence(start, end));
        textView.setLayoutParams(VIEW_LAYOUT_PARAMS);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setTextIsSelectable(true);
        // Each segment view finds its own web URLs, because only the main text view is linkified
        // in bind.
        LinkifySlim.addLinks(textView, Linkify.WEB_URLS);

        mLinearLayoutChatItem.addView(textView);
    }

    /**
     * Text before each image position becomes a TextView and the image follows it; images that
     * share a position are stacked with no text between them.
     */
    private void addTextAndImage(Context context, TellmeHtml.TextData textData) {
        mTextMessage.setVisibility(View.GONE);
        mLinearLayoutChatItem.setVisibility(View.VISIBLE);

        final Resources resources = context.getResources();
        int paddingLeft = resources.getDimensionPixelSize(R.dimen.default_spacing);
        int paddingTop = resources.getDimensionPixelSize(R.dimen.little_spacing);
        int paddingRight = resources.getDimensionPixelSize(R.dimen.default_spacing);
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.medium_spacing);

        // Must run before the loop so that loadImageView already has the error drawable.
        setBrokenImage(resources);

        int currentIndex = 0;

        for (Pair<String, Integer> pair : textData.getUrlIndex()) {
            String url = pair.first;
            int indexText = pair.second;

            // No new text since the last image, as with a second image at the same index, so only
            // the image is added.
            if (currentIndex >= indexText) {
                addImageView(context, url, paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                // The segment ends one before indexText, exclusive. Example: text of length 20
                // with images at 5, 5 and 12 gives text [0,4), the first and second images, text
                // [5,11), the third image, then the tail [12,20) after the loop.
                int indexToEndText = indexText - 1;
                // Clamped to the text length. If currentIndex is already past that length,
                // addTextView then produces an empty view.
                if (textData.getText().length() < indexToEndText) {
                    indexToEndText = textData.getText().length();
                }

                addTextView(context, textData.getText(), currentIndex, indexToEndText, paddingLeft, paddingTop, paddingRight, paddingBottom);
                addImageView(context, url, paddingLeft, paddingTop, paddingRight, paddingBottom);
                // The next text segment starts at this image's index.
                currentIndex = indexText;
            }
        }

        // Adds the text after the last image, when that image's index fell inside the text.
        if (currentIndex < textData.getText().length()) {
            addTextView(context, textData.getText(), currentIndex, textData.getText().length(), paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

    }

    public void setOnCheckClickListener(CheckClickListener listener) {
        this.onCheckClickListener = listener;
    }

    /**
     * Called for a tap on an unchecked entry's check icon, with the position captured at bind time
     * and the entry.
     */
    public interface CheckClickListener {
        void onCheckClick(int adapterPosition, MessageEntry entry);
    }

    private final class OnClickCheckListener implements View.OnClickListener {
        private final int position;
        private final MessageEntry messageEntry;

        OnClickCheckListener(int position, MessageEntry entry) {
            this.position = position;
            this.messageEntry = entry;
        }

        @Override
        public void onClick(View v) {
            if (onCheckClickListener != null) {
                onCheckClickListener.onCheckClick(position, messageEntry);
            }
        }

    }

}
