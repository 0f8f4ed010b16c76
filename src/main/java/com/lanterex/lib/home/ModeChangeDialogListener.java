/*
 * Handles the yes/no buttons of the confirmation dialog opened by ModeChangeClickListener. "Yes"
 * sets Utils.mode to 1 and rebuilds that listener's HomeActivity layout, and "no" closes the
 * dialog.
 */
package com.lanterex.lib.home;

import android.content.DialogInterface;

import com.lanterex.lib.util.Utils;

final class ModeChangeDialogListener
  implements DialogInterface.OnClickListener
{
  private ModeChangeClickListener modeListener;
  
  ModeChangeDialogListener(ModeChangeClickListener modeListener)
  {
    this.modeListener = modeListener;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default: 
      return;
    case DialogInterface.BUTTON_NEGATIVE: 
      dialog.dismiss();
      return;
    case DialogInterface.BUTTON_POSITIVE: 
      // The mode is set before buildLayout so that the rebuild runs with the new value of
      // Utils.mode.
      Utils.mode = 1;
      this.modeListener.homeActivity.buildLayout();
      return;
    }
  }
}
