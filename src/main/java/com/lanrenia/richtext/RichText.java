/*
 * Turns an HTML string into styled text for a TextView and lets an optional listener intercept
 * link taps. from() stores the source and urlClick() sets the listener. into() parses the HTML,
 * swaps each URLSpan for a ClickableSpan over the same range with the same flags, and installs the
 * text. The listener field is read at tap time, so calling urlClick after into still affects later
 * taps.
 */
package com.lanrenia.richtext;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.richtext.callback.OnUrlClickListener;

/**
 * Shows HTML in a TextView: RichText.from(html).urlClick(listener).into(textView).
 */
public class RichText {
    private final String source;
    private OnUrlClickListener onUrlClickListener;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText urlClick(OnUrlClickListener listener) {
        this.onUrlClickListener = listener;
        return this;
    }

    /**
     * Each link tap goes to the listener first; a link it does not handle opens as usual.
     */
    public void into(TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(source));
        for (final URLSpan urlSpan : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(urlSpan);
            int end = text.getSpanEnd(urlSpan);
            int flags = text.getSpanFlags(urlSpan);
            // The URLSpan is removed before its wrapper is added, so each link range carries one
            // clickable span, and the wrapped span is kept only to open the link as a fallback.
            text.removeSpan(urlSpan);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onUrlClickListener == null || !onUrlClickListener.urlClicked(urlSpan.getURL())) {
                        urlSpan.onClick(widget);
                    }
                }
            }, start, end, flags);
        }
        textView.setText(text);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans, and
        // links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
