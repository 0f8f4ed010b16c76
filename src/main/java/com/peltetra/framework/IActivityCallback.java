/*
 * Activity hooks that an SDK helper implements. PluginWrapper calls each forwarded hook on a copy
 * of the registered list, in registration order, so a callback can register or clear others during
 * dispatch without disturbing the loop.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** Activity events handed to SDK helpers registered with PluginWrapper.setActivityCallback. */
public interface IActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);
}
