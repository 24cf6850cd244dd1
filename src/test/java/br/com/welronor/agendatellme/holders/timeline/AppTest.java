/*
 * End-to-end tests of the timeline, thread and gallery screens, run under Robolectric. Before each
 * test a local API server process is started from a JSON fixture on the port the app's configured
 * url names; after each test it is stopped. Helpers open a screen and drive both the main looper
 * and real time until a condition holds. They also flatten rows to text so that text, link targets
 * and images can be asserted as one string. Tests tap views and read the intents the screens
 * start.
 */
package br.com.welronor.agendatellme.holders.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.text.util.LinkifySlim;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.FavoriteActivity;
import br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity;
import br.com.welronor.agendatellme.activities.MessagesActivity;
import br.com.welronor.agendatellme.activities.TimelineActivity;
import br.com.welronor.agendatellme.util.ConfigHelper;

/** The app's jobs, run against the API stand-in (stubs/api_server.py with stubs/school.json). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Base of the attachment and image urls in the fixture, compared with the urls the screens
     * pass on.
     */
    private static final String FILES = "http://127.0.0.1:8765/files/";
    private Process server;

    @Before
    public void startServer() throws Exception {
        // The port comes from the app's own api_url, so the server listens exactly where callApi
        // sends requests.
        int port = URI.create(new ConfigHelper(RuntimeEnvironment.getApplication()).apiUrl).getPort();
        server = new ProcessBuilder("python3", "stubs/api_server.py", "stubs/school.json", "" + port).inheritIO().start();
        // Connecting succeeds only once the server listens; without this wait the first request
        // would fail with a Toast.
        waitFor(() -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        // Waiting for the process to exit frees the port for the next test's server, and tearing
        // Glide down clears its shared state between tests.
        server.destroy();
        server.waitFor();
        Glide.tearDown();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds: each advances the main looper 20 ms of clock time, running callbacks
        // posted with runOnUiThread, then sleeps 10 ms of real time so the executor thread can
        // progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(10_000_000);
        }
        // Checked once more after the loop, so a condition still false after all rounds fails the
        // test.
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Counted before opening, so only a Toast from this screen ends the wait.
        int toasts = ShadowToast.shownToastCount();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A screen is ready when its list has a row or its request has failed with a Toast.
        waitFor(() -> list(activity).getChildCount() > 0 || ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    private static TimelineActivity timeline() {
        return open(TimelineActivity.class, null);
    }

    private static MessagesActivity thread(int id) {
        return open(MessagesActivity.class, new Intent().putExtra(MessagesActivity.EXTRA_TIMELINE_ID, id));
    }

    private static RecyclerView list(Activity activity) {
        // Each screen sets its RecyclerView as the content view, so it is the content frame's
        // first child.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The row at that position, scrolled into view. */
    private static View row(Activity activity, int position) {
        // Scrolling only requests a layout; the holder exists once the looper has run it.
        list(activity).scrollToPosition(position);
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(position) != null);
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static MessageHolder card(Activity activity, int position) {
        return (MessageHolder) list(activity).getChildViewHolder(row(activity, position));
    }

    /** What the views of a row show, joined by "|". */
    private static String at(View row, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            // The first value has no separator before it, e.g. "a|b|c"; an empty view adds nothing
            // but its separator.
            shown.append(shown.length() > 0 ? "|" : "").append(shown(row.findViewById(id)));
        }
        return shown.toString();
    }

    /** A text with its links' urls in brackets, an image as [image], a layout as its children. */
    private static String shown(View view) {
        StringBuilder shown = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            shown.append(text);
            // Plain text has no spans, so it adds no brackets.
            for (URLSpan link : text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), URLSpan.class) : new URLSpan[0]) {
                shown.append('<').append(link.getURL()).append('>');
            }
        } else {
            shown.append("[image]");
        }
        return shown.toString();
    }

    @Test
    public void cardsShowTheirMessages() throws Exception {
        TimelineActivity activity = timeline();
        View card = row(activity, 0);
        // Row 0 of the fixture is a plain-text card.
        assertEquals("From: |Ana Souza|To: |5th grade A parents|Class: |5th grade A", at(card, R.id.label_author,
                R.id.author_name, R.id.label_destination, R.id.destination_name, R.id.label_class, R.id.class_name));
        assertTrue(at(card, R.id.date_routine).contains("2026"));
        assertEquals("The science fair is on Friday. Rules: www.example.org/fair<http://www.example.org/fair>",
                at(card, R.id.text_description));
        assertTrue(card.getBackground() instanceof GradientDrawable);
        ImageView preview = card.findViewById(R.id.attachment_preview);
        // Waits until Glide has decoded the preview bitmap.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);

        View html = row(activity, 1);
        // Row 1 is an HTML card: class name and plain description are hidden, and its content is
        // rendered into the description layout with the image between the two texts.
        assertEquals(View.GONE, html.findViewById(R.id.class_name).getVisibility());
        assertEquals(View.GONE, html.findViewById(R.id.text_description).getVisibility());
        assertEquals("This week's menu:[image]See our site.<http://www.example.org/menu>", at(html, R.id.linear_layout_description_item));
        assertFalse(html.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void linkifySlimKeepsHtmlLinksAndLinksOnlyTheAddressesNoLinkCovers() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(Html.fromHtml("<a href=\"http://school.org/menu\">www.school.org/menu</a> and www.school.org", 0));
        LinkifySlim.addLinks(view, Linkify.WEB_URLS);
        assertEquals("www.school.org/menu and www.school.org<http://school.org/menu><http://www.school.org>", shown(view));
    }

    @Test
    public void rowShowsRepliesUnreadCheckAndFavoriteState() throws Exception {
        TimelineActivity activity = timeline();
        MessageHolder read = card(activity, 1);
        MessageHolder unread = card(activity, 0);
        ActivityIcons icons = unread.icons;
        // Row 0 is unread with two replies, and row 1 is read.
        assertEquals("2|", unread.countMessages.getText() + "|" + read.countMessages.getText());
        assertEquals(View.GONE, unread.iconReply.getVisibility());
        assertEquals(View.VISIBLE, read.iconReply.getVisibility());
        assertSame(icons.iconMessagesRed, unread.iconMessages.getBackground());
        assertSame(icons.iconMessages, read.iconMessages.getBackground());
        assertSame(icons.iconCheckGreen, unread.itemView.findViewById(R.id.icon_message_check).getBackground());
        assertSame(icons.iconCheck, read.itemView.findViewById(R.id.icon_message_check).getBackground());
        assertSame(icons.iconFavorite, unread.itemView.findViewById(R.id.icon_favorite).getBackground());
        assertSame(icons.iconFavoriteYellow, read.itemView.findViewById(R.id.icon_favorite).getBackground());

        // The flag is static and survives into later tests, so it is restored in finally; a fresh
        // screen is opened to bind with the changed flag.
        FavoriteActivity.hasFavoriteFunctionaty = false;
        try {
            assertEquals(View.GONE, row(timeline(), 0).findViewById(R.id.icon_favorite).getVisibility());
        } finally {
            FavoriteActivity.hasFavoriteFunctionaty = true;
        }
    }

    @Test
    public void tapOnCardOpensItsThread() throws Exception {
        TimelineActivity activity = timeline();
        row(activity, 0).performClick();
        // The tap only records the started intent; open builds that screen and waits for its
        // messages.
        MessagesActivity thread = open(MessagesActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(2, list(thread).getAdapter().getItemCount());
        assertEquals("Can we bring the project on Thursday?", at(row(thread, 0), R.id.text_message));
    }

    @Test
    public void checkAndStarTellTheApiAndShowTheNewState() throws Exception {
        TimelineActivity activity = timeline();
        ActivityIcons icons = card(activity, 0).icons;
        row(activity, 0).findViewById(R.id.icon_message_check).performClick();
        // The row flips only after the POST answer replaces the item, so the test polls instead of
        // checking right away.
        waitFor(() -> row(activity, 0).findViewById(R.id.icon_message_check).getBackground() == icons.iconCheck);
        assertSame(icons.iconMessages, card(activity, 0).iconMessages.getBackground());

        row(activity, 0).findViewById(R.id.icon_favorite).performClick();
        waitFor(() -> row(activity, 0).findViewById(R.id.icon_favorite).getBackground() == icons.iconFavoriteYellow);
    }

    @Test
    public void attachmentPreviewOpensTheGalleryWithItsImage() throws Exception {
        TimelineActivity activity = timeline();
        row(activity, 0).findViewById(R.id.attachment_preview).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaGalleryDetailActivity.class.getName(), intent.getComponent().getClassName());
        MediaGalleryDetailActivity gallery = Robolectric.buildActivity(MediaGalleryDetailActivity.class, intent).setup().get();
        // The title comes from the file-name extra that the preview tap put.
        assertEquals("fair.png", gallery.getTitle().toString());
        ImageView image = (ImageView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void inlineImagesOfCardsAndChatMessagesOpenTheGallery() throws Exception {
        TimelineActivity activity = timeline();
        ((ViewGroup) row(activity, 1).findViewById(R.id.linear_layout_description_item)).getChildAt(1).performClick();
        assertEquals(FILES + "menu.png", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));
        MessagesActivity thread = thread(1);
        ((ViewGroup) row(thread, 1).findViewById(R.id.linear_layout_chat_item)).getChildAt(1).performClick();
        assertEquals(FILES + "fair.png", shadowOf(thread).getNextStartedActivity().getStringExtra("extra_url"));
    }

    @Test
    public void chatMessageShowsItsBodyAndCheckAndTheCheckTellsTheApi() throws Exception {
        MessagesActivity thread = thread(1);
        // The check's tag reflects whether the message is read: the first message starts checked,
        // and the second becomes checked after the tap.
        assertEquals(Boolean.TRUE, row(thread, 0).findViewById(R.id.icon_message_check).getTag());
        assertEquals("Yes, in this room:[image]Map: here<http://www.example.org/map>", at(row(thread, 1), R.id.linear_layout_chat_item));
        row(thread, 1).findViewById(R.id.icon_message_check).performClick();
        waitFor(() -> Boolean.TRUE.equals(row(thread, 1).findViewById(R.id.icon_message_check).getTag()));
    }

    @Test
    public void attachmentListShowsFileNamesAndOpensTheTappedOne() throws Exception {
        TimelineActivity activity = timeline();
        RecyclerView attachments = row(activity, 0).findViewById(R.id.list_attachments);
        assertEquals("rules.pdffair.png", shown(attachments));
        attachments.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(FILES + "rules.pdf", intent.getDataString());
    }

    @Test
    public void apiErrorsShowAToastAndKeepTheList() throws Exception {
        // An id missing from the fixture gives an error status and so a Toast.
        thread(999);
        assertEquals("Could not reach the school", ShadowToast.getTextOfLatestToast());
        TimelineActivity activity = timeline();
        // With the server gone the POST fails with a connection error and shows a second Toast.
        // The five loaded items and the unchecked state stay as they were.
        server.destroy();
        server.waitFor();
        row(activity, 0).findViewById(R.id.icon_message_check).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(5, list(activity).getAdapter().getItemCount());
        assertEquals(Boolean.FALSE, row(activity, 0).findViewById(R.id.icon_message_check).getTag());
        // Reopening the timeline fails too, giving the third Toast.
        timeline();
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void recycledRowsShowTheirOwnMessage() throws Exception {
        TimelineActivity activity = timeline();
        RecyclerView list = list(activity);
        // With no view cache, scrolled-off holders go back to the pool and are rebound for new
        // positions.
        list.setItemViewCacheSize(0);
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(4) == null; i++) {
            // Scrolls 100 px at a time, at most 50 times, until position 4 is laid out.
            list.scrollBy(0, 100);
        }
        View card = list.findViewHolderForAdapterPosition(4).itemView;
        // Item 4 is plain text, so its HTML layout must be empty and its description visible even
        // if the holder last showed an HTML card.
        assertEquals("Homework: page 12.|", at(card, R.id.text_description, R.id.linear_layout_description_item));
        assertEquals(View.VISIBLE, card.findViewById(R.id.text_description).getVisibility());
        MessageHolder bordered = card(activity, 0);
        // Rebinding card 0's holder with item 3 must remove the bordered background it had.
        list.getAdapter().bindViewHolder(bordered, 3);
        assertFalse(bordered.itemView.getBackground() instanceof GradientDrawable);

        MessagesActivity thread = thread(1);
        RecyclerView.ViewHolder reused = list(thread).getChildViewHolder(row(thread, 1));
        list(thread).getAdapter().bindViewHolder(reused, 0);
        assertEquals("Can we bring the project on Thursday?|", at(reused.itemView, R.id.text_message, R.id.linear_layout_chat_item));
        // Chat entry 0 is already checked, so its check must lose the click listener the reused
        // row had.
        assertFalse(reused.itemView.findViewById(R.id.icon_message_check).hasOnClickListeners());
    }
}
