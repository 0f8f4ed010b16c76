/*
 * Switches Utils.mode to 1 after the user confirms. A click on a view with this listener shows
 * only a notice if the mode is already 1. Otherwise it opens a yes/no dialog whose two buttons
 * both go to a ModeChangeDialogListener.
 */
package com.lanterex.lib.home;

import android.app.AlertDialog;
import android.view.View;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

final class ModeChangeClickListener
  implements View.OnClickListener
{
  /**
   * Left package-private so that ModeChangeDialogListener can reach the activity and rebuild its
   * layout.
   */
  HomeActivity homeActivity;
  
  ModeChangeClickListener(HomeActivity homeActivity)
  {
    this.homeActivity = homeActivity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (Utils.mode == 1)
    {
      DialogHelper.showMessage(HomeActivity.instance, Strings.languageAlreadyUsed[1]);
      return;
    }
    ModeChangeDialogListener dialogListener = new ModeChangeDialogListener(this);
    // Every dialog text is read at index 1 of its Strings array, so the prompt already appears in
    // the mode being switched to.
    new AlertDialog.Builder(this.homeActivity).setMessage(Strings.confirmLanguageChange[1]).setPositiveButton(Strings.yesLabel[1], dialogListener).setNegativeButton(Strings.noLabel[1], dialogListener).show();
  }
}
