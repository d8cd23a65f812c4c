/*
 * Long-click callback taking the View and returning a boolean result.
 */
package com.lanrenia.richtext.spans;

import android.view.View;

public interface LongClickable {

  boolean onLongClick(View view);
}
