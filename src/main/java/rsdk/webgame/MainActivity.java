/*
 * Hosts a web game in a Crosswalk view and ties it to the RSDK platform. Creation reads keys and
 * URLs from manifest metadata, initialises the platform, and loads the game URL only once
 * initialisation succeeds. The view keeps navigation under the game or its test prefix and sends
 * other URLs to outside apps. Each lifecycle callback is forwarded to the platform. Start and stop
 * also tell the page's RSDKClient about foreground changes, and resume and pause toggle a static
 * flag that the keyboard resize helper reads. A hidden tap gesture swaps in the test URL.
 */
package rsdk.webgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.concurrent.TimeUnit;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class MainActivity extends Activity {
    /**
     * These come from manifest metadata; a missing key yields the text "null" via String.valueOf.
     */
    private String APP_KEY;
    private String APP_SECRET;
    private String PRIVATE_KEY;
    private String GAME_URL;
    private String TEST_URL;
    private XWalkView webView;
    public static boolean isForeignGround;
    /**
     * Read by AndroidBug5497Workaround to resize only while resumed.
     */
    public static boolean isOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "activity_main_web_game"));

        initRSDK();

        webView = (XWalkView) findViewById(ResourcesUtil.getId(this, "web_game_content"));
        webView.setBackgroundColor(Color.BLACK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        XWalkSettings walkSettings = webView.getSettings();
        walkSettings.setJavaScriptEnabled(true);
        walkSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        walkSettings.setSupportMultipleWindows(false);
        walkSettings.setSupportZoom(true);
        walkSettings.setBuiltInZoomControls(true);
        walkSettings.setAllowFileAccess(true);
        walkSettings.setDomStorageEnabled(true);
        walkSettings.setLoadWithOverviewMode(true);
        walkSettings.setUseWideViewPort(true);
        walkSettings.setTextZoom(100);
        // Alerts, confirms and prompts from the page are cancelled without showing any dialog.
        webView.setUIClient(new XWalkUIClient(webView) {
            @Override
            public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
                result.cancel();
                return true;
            }
        });
        // The page reaches the bridge object under the name RSDKPlatform.
        webView.addJavascriptInterface(new RSDKPlatformAppInterface(this, webView), "RSDKPlatform");
        webView.setResourceClient(new XWalkResourceClient(webView) {
            // Game and test URLs stay in the view; anything else opens externally.
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // The query is dropped so the prefix covers the game path only.
                int queryIndex = GAME_URL.indexOf("?");
                String prefixUrl = queryIndex >= 0 ? GAME_URL.substring(0, queryIndex) : GAME_URL;
                String prefixTestUrl = "abc";
                // The test prefix swaps the marker for its test form: a path "…/gt_abc" becomes
                // "…/gt_testabc". Only the first two split pieces are used.
                if (prefixUrl.contains("gt_")) {
                    String[] strs = prefixUrl.split("gt_");
                    prefixTestUrl = strs[0] + "gt_test" + strs[1];
                } else if (prefixUrl.contains("mf_")) {
                    String[] strs = prefixUrl.split("mf_");
                    prefixTestUrl = strs[0] + "mf_test" + strs[1];
                }
                // With no marker the test prefix stays "abc", which has no host, so only the game
                // prefix can pass.
                if (isUnderPrefix(url, prefixUrl) || isUnderPrefix(url, prefixTestUrl)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Any URL outside both prefixes goes to an ACTION_VIEW intent and is not loaded in
                // the view; if no app handles it, nothing opens.
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                // The dialog cannot be cancelled, so its only button, which reloads the page, is
                // the way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(ResourcesUtil.getStringId(MainActivity.this, "RSDK_TEXT_PROMPT"))
                        .setMessage(ResourcesUtil.getStringId(MainActivity.this, "RSDK_TEXT_NETWORK_UNREACHABLE"))
                        .setCancelable(false)
                        .setPositiveButton(ResourcesUtil.getStringId(MainActivity.this, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webView.reload(XWalkView.RELOAD_NORMAL);
                            }
                        });
                builder.create().show();
            }
        });

        // Must run after setContentView so the content frame already has its child.
        AndroidBug5497Workaround.assistActivity(this);
        // The secret tap sequence plus password replaces the page with TEST_URL.
        HandlingEventsImple.setHandlingEventsOnClickListener(this, webView, new HandlingEventsImple.HandlingEventsCallback() {
            @Override
            public void handlingEventsListener() {
                webView.loadUrl(TEST_URL);
            }
        });
    }

    /**
     * Besides the text prefix, host and port must match, so a host that only begins with the
     * prefix's host is refused. A URL with no port matches only a prefix with no port.
     */
    private static boolean isUnderPrefix(String url, String prefix) {
        if (url == null || !url.startsWith(prefix)) {
            return false;
        }
        // Uri.getHost is null for a prefix without a scheme and host, which makes the check fail.
        String prefixHost = Uri.parse(prefix).getHost();
        Uri target = Uri.parse(url);
        return prefixHost != null && prefixHost.equalsIgnoreCase(target.getHost())
                && Uri.parse(prefix).getPort() == target.getPort();
    }

    private void initRSDK() {
        try {
            // If the package lookup fails, all five fields stay null.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            APP_KEY = String.valueOf(appInfo.metaData.get("RSDKClient_APP_KEY"));
            APP_SECRET = String.valueOf(appInfo.metaData.get("RSDKClient_APP_SECRET"));
            PRIVATE_KEY = String.valueOf(appInfo.metaData.get("RSDKClient_PRIVATE_KEY"));
            GAME_URL = String.valueOf(appInfo.metaData.get("RSDKClient_GAME_URL"));
            TEST_URL = String.valueOf(appInfo.metaData.get("RSDKClient_TEST_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed init calls this method again straight away, with no delay or limit, and
        // metadata is read again each time.
        RSDKPlatform.getInstance().init(this, APP_KEY, APP_SECRET, PRIVATE_KEY, new InitListener() {
            @Override
            public void onInitSuccess(String msg) {
                // A seconds timestamp is added as v so each launch gets a fresh URL, joined with &
                // when a query already exists.
                if (GAME_URL.contains("?")) {
                    webView.loadUrl(GAME_URL + "&v=" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                } else {
                    webView.loadUrl(GAME_URL + "?v=" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                }
            }

            @Override
            public void onInitFail(String msg) {
                initRSDK();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        RSDKPlatform.getInstance().onStart();
        isForeignGround = true;
        // Posting lets the script run once the view can take it; the check skips pages without
        // RSDKClient.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:if(window.RSDKClient!=undefined){RSDKClient.appForegroundStatusChangeCallback('1')}");
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RSDKPlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RSDKPlatform.getInstance().onResume();
        isOnResume = true;
        if (webView != null) {
            // Crosswalk timers resume here and pause in onPause.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RSDKPlatform.getInstance().onPause();
        isOnResume = false;
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        RSDKPlatform.getInstance().onStop();
        isForeignGround = false;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:if(window.RSDKClient!=undefined){RSDKClient.appForegroundStatusChangeCallback('0')}");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RSDKPlatform.getInstance().onDestory();
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RSDKPlatform.getInstance().onNewIntent(intent);
        if (webView != null) {
            webView.onNewIntent(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RSDKPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The platform decides the exit path: its own exit view, or ending the app.
        RSDKPlatform.getInstance().exit(new ExitListener() {
            @Override
            public void onGameExit() {
                RSDKPlatform.getInstance().showExitView();
            }

            @Override
            public void onSdkExit() {
                // The task goes to the back, then the process is killed and the VM exits, so no
                // later lifecycle callbacks run.
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        });
    }
}
