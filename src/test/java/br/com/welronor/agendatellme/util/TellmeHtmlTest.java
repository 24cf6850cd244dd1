package br.com.welronor.agendatellme.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.LinkifySlim;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.MessageEntry;
import br.com.welronor.agendatellme.holders.messageChat.MessageChatHolder;

@RunWith(RobolectricTestRunner.class)
public class TellmeHtmlTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void imageIndexesLetTheHoldersSliceAroundEachImageWithoutLosingText() {
        MessageEntry entry = new MessageEntry();
        entry.isHtml = true;
        entry.text = "<p>ab<img src=\"one.png\">cd<img src=\"two.png\">ef</p>";
        assertEquals("ab\uFFFCcd\uFFFCef", TellmeHtml.fromHtml(entry.text, true).getText().toString());

        MessageChatHolder holder = new MessageChatHolder(LayoutInflater.from(context).inflate(R.layout.item_message_chat, null), null, null);
        holder.bind(context, entry);
        ViewGroup views = holder.itemView.findViewById(R.id.linear_layout_chat_item);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < views.getChildCount(); i++) {
            View view = views.getChildAt(i);
            shown.append(view instanceof TextView ? ((TextView) view).getText() : "[image]");
        }
        assertEquals("ab[image]cd[image]ef", shown.toString());
    }

    @Test
    public void linkifySlimKeepsTheHtmlLinksAndLinksPlainAddresses() {
        TextView view = new TextView(context);
        view.setText(Html.fromHtml("<a href=\"http://school.org/menu\">www.school.org/menu</a> and www.school.org", 0));
        LinkifySlim.addLinks(view, 1);
        Spanned text = (Spanned) view.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("http://school.org/menu", links[0].getURL());
        assertEquals("http://www.school.org", links[1].getURL());
    }
}
