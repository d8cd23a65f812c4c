/*
 * Click callback contract that receives the View that was clicked.
 */
package com.lanrenia.richtext.spans;

import android.view.View;

public interface Clickable {
  public void onClick(View view);
}
