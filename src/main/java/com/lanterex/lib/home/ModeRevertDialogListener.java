package com.lanterex.lib.home;

import android.content.DialogInterface;

import com.lanterex.lib.util.Utils;

final class ModeRevertDialogListener
  implements DialogInterface.OnClickListener
{
  private ModeRevertClickListener modeListener;
  
  ModeRevertDialogListener(ModeRevertClickListener modeListener)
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
    case -2: 
      dialog.dismiss();
      return;
    case -1: 
      Utils.mode = 0;
      this.modeListener.homeActivity.buildLayout();
      return;
    }
  }
}
