/*
 * Renders a small HTML snippet into a TextView through RichText's from, urlClick and into chain.
 * Checks that the tags become plain text with exactly one clickable link, and that tapping it
 * passes the link's href to the listener.
 */
package com.lanrenia.richtext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    @Test
    public void showsHtmlAndSendsLinkTapToListener() {
        TextView textView = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> clicked = new ArrayList<>();
        RichText.from("<p>活动 <b>开启</b> <a href=\"https://www.example.com/n?id=1\">详情</a></p>")
                .urlClick(url -> clicked.add(url))
                .into(textView);

        // trim ignores whitespace around the paragraph, so only the inner text is compared.
        assertEquals("活动 开启 详情", textView.getText().toString().trim());
        ClickableSpan[] links = ((Spanned) textView.getText()).getSpans(0, textView.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Calling onClick directly simulates the tap; the listener must receive the href
        // unchanged, query string included.
        links[0].onClick(textView);
        assertEquals("[https://www.example.com/n?id=1]", clicked.toString());
    }
}
