package android.text.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.TextView;

/**
 * Linkify.addLinks(TextView, mask) removes the URLSpans a text already has, such as the links of
 * an HTML body. This keeps them and links only the web addresses that no link covers yet.
 */
public class LinkifySlim {
    public static void addLinks(TextView textView, int mask) {
        if ((mask & Linkify.WEB_URLS) == 0) {
            return;
        }
        Spannable text = new SpannableString(textView.getText());
        Linkify.addLinks(text, Patterns.WEB_URL, "http://", new String[]{"https://"}, (s, start, end) ->
                Linkify.sUrlMatchFilter.acceptMatch(s, start, end) && text.getSpans(start, end, URLSpan.class).length == 0, null);
        textView.setText(text);
    }
}
