package com.lannorio.sdk.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;

/**
 * Base of the OASIS screens that send requests: a wait screen while one runs, and the toolbar as the
 * action bar.
 */
public class OasisSdkBasesActivity extends OasisSdkBaseActivity {
    private ProgressDialog waitDialog;

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void setWaitScreen(boolean show) {
        if (show) {
            if (waitDialog == null) {
                waitDialog = new ProgressDialog(this);
                waitDialog.setCancelable(false);
            }
            waitDialog.show();
        } else if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
