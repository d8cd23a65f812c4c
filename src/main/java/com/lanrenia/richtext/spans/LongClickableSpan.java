/*
 * Combines Clickable and LongClickable into one type carrying both callbacks.
 */
package com.lanrenia.richtext.spans;

public interface LongClickableSpan extends Clickable, LongClickable {

}
