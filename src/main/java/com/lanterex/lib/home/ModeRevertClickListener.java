/*
 * Switches Utils.mode back to 0 after the user confirms. If the mode is already 0 it shows only a
 * notice. Otherwise it opens a yes/no dialog whose buttons are handled by
 * ModeRevertDialogListener, which mirrors the ModeChangeClickListener flow with index 0.
 */
package com.lanterex.lib.home;

import android.app.AlertDialog;
import android.view.View;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

final class ModeRevertClickListener
  implements View.OnClickListener
{
  /**
   * Package-private so that ModeRevertDialogListener can rebuild this activity's layout.
   */
  HomeActivity homeActivity;
  
  ModeRevertClickListener(HomeActivity homeActivity)
  {
    this.homeActivity = homeActivity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (Utils.mode == 0)
    {
      DialogHelper.showMessage(HomeActivity.instance, Strings.languageAlreadyUsed[0]);
      return;
    }
    ModeRevertDialogListener dialogListener = new ModeRevertDialogListener(this);
    // Every dialog text is read at index 0 of its Strings array, so the prompt appears in the mode
    // being returned to.
    new AlertDialog.Builder(this.homeActivity).setMessage(Strings.confirmLanguageChange[0]).setPositiveButton(Strings.yesLabel[0], dialogListener).setNegativeButton(Strings.noLabel[0], dialogListener).show();
  }
}
