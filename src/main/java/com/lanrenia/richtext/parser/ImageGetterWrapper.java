/*
 * Supplies a Drawable for a given image source string.
 */
package com.lanrenia.richtext.parser;

import android.graphics.drawable.Drawable;

public interface ImageGetterWrapper {
  Drawable getDrawable(String source);
}
