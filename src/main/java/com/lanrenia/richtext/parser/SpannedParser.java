/*
 * Turns a source string into a Spanned, styled text representation.
 */
package com.lanrenia.richtext.parser;

import android.text.Spanned;

public interface SpannedParser {

  Spanned parse(String source);
}
