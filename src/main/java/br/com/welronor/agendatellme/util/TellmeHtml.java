package br.com.welronor.agendatellme.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Turns a message's HTML into text and the urls of its inline images.
 */
public class TellmeHtml {

    /**
     * Html.fromHtml puts one U+FFFC character where each image stands. Each image's index is the
     * position just after that character, so text slices ending at index - 1 leave it out.
     * With trimEnd, the blank lines that closing paragraphs leave at the end are removed.
     */
    public static TextData fromHtml(String html, boolean trimEnd) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        int end = text.length();
        while (trimEnd && end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        text.delete(end, text.length());
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        Arrays.sort(images, Comparator.comparingInt(text::getSpanStart));
        List<Pair<String, Integer>> urlIndex = new ArrayList<>();
        for (ImageSpan image : images) {
            urlIndex.add(new Pair<>(image.getSource(), text.getSpanStart(image) + 1));
        }
        return new TextData(text, urlIndex);
    }

    public static class TextData {
        private final Spanned text;
        private final List<Pair<String, Integer>> urlIndex;

        TextData(Spanned text, List<Pair<String, Integer>> urlIndex) {
            this.text = text;
            this.urlIndex = urlIndex;
        }

        public Spanned getText() {
            return text;
        }

        public List<Pair<String, Integer>> getUrlIndex() {
            return urlIndex;
        }

        public boolean hasImages() {
            return !urlIndex.isEmpty();
        }
    }
}
