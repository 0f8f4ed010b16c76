package com.lanterex.lib.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/** Hides the soft keyboard when the user touches anything but an input. */
final class HideKeyboardTouchListener
  implements View.OnTouchListener
{
  private final Activity activity;
  
  HideKeyboardTouchListener(Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    Utils.hideKeyboard(this.activity);
    return false;
  }
}
