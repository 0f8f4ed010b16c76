package com.lannorio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.lannorio.sdk.base.utils.SdkState;

/**
 * Base of the OASIS screens: the content stands below a framework Toolbar that is the action bar
 * (the screens use a theme without a window action bar).
 */
public class OasisSdkBaseActivity extends Activity {
    protected Toolbar mToolbar;
    private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkState.context = getApplicationContext();
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        root.addView(mToolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
        setActionBar(mToolbar);
    }

    /** The left icon finishes the screen; 0 means no icon. */
    public void initializeToolbar(int leftIconRes, int rightIconRes, View.OnClickListener rightListener) {
        initializeToolbar(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, leftIconRes, rightIconRes, rightListener);
    }

    public void initializeToolbar(View.OnClickListener leftListener, int leftIconRes, int rightIconRes,
                                  View.OnClickListener rightListener) {
        // Through the action bar, so that setDisplayHomeAsUpEnabled(false) hides the left icon.
        getActionBar().setHomeAsUpIndicator(leftIconRes);
        getActionBar().setDisplayHomeAsUpEnabled(leftIconRes != 0);
        mToolbar.setNavigationOnClickListener(leftListener);
        if (rightButton != null) {
            mToolbar.removeView(rightButton);
            rightButton = null;
        }
        if (rightIconRes != 0) {
            rightButton = new ImageView(this);
            rightButton.setImageResource(rightIconRes);
            rightButton.setOnClickListener(rightListener);
            mToolbar.addView(rightButton, new Toolbar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }
}
