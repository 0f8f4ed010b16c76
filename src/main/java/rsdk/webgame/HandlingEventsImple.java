/*
 * Adds a hidden gesture to a view: timed taps in the two top corners build a digit string, and an
 * exact match opens a password dialog. A correct password runs the caller's callback. The tap
 * sequence and password live in static fields shared by every instance, and each falls back to a
 * built-in value while empty. Instances are never kept by the caller; the touch listener keeps
 * each one alive.
 */
package rsdk.webgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class HandlingEventsImple {
    /**
     * Shared by all instances; an empty value selects the built-in tap sequence.
     */
    private static String mOrganCode = "";
    private static String mAuthorityCode = "";
    private Activity mActivity = null;
    private HandlingEventsCallback mCallback = null;
    private StringBuilder mStringBuilder = null;
    private long mLastClickTime = 0;

    private HandlingEventsImple(Activity activity, View view, HandlingEventsCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mStringBuilder = new StringBuilder();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                // Returning false leaves the touch unconsumed, so the view still gets its normal
                // handling.
                return false;
            }
        });
    }

    public static void setHandlingEventsOnClickListener(Activity activity, View view, HandlingEventsCallback callback) {
        if (activity != null && view != null && callback != null) {
            new HandlingEventsImple(activity, view, callback);
        }
    }

    public static void setOrganCode(String organCode) {
        mOrganCode = organCode;
    }

    public static void setAuthorityCode(String authorityCode) {
        mAuthorityCode = authorityCode;
    }

    // Records taps in the top-left ("1") and top-right ("2") corners; a matching sequence opens the password dialog.
    private void onTouchEvent(MotionEvent event) {
        // The time is only reset when a new burst starts, so a whole sequence must fit within 1.5
        // s of its first tap; a tap 1600 ms after that clears the buffer and starts over.
        if (System.currentTimeMillis() - mLastClickTime > 1500) {
            mLastClickTime = System.currentTimeMillis();
            mStringBuilder.setLength(0);
        }
        WindowManager wm = mActivity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Corners are quarter-screen boxes: on 1080 wide, x < 270 records "1" and x > 810
            // records "2", both with y in the top quarter. Taps elsewhere add nothing but do not
            // reset.
            if (x < (width / 4) && y < (height / 4)) {
                mStringBuilder.append("1");
            } else if (x > (width / 4) * 3 && y < (height / 4)) {
                mStringBuilder.append("2");
            }
            // The whole buffer is compared on every press, so any extra digit spoils the match
            // until the buffer resets.
            if (mStringBuilder.toString().equals(mOrganCode.isEmpty() ? "12121122" : mOrganCode)) {
                // Zero makes the next tap start a fresh burst.
                mLastClickTime = 0;
                mStringBuilder.setLength(0);
                showAuthorizedDialog();
            }
        }
    }

    public void showAuthorizedDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final EditText editText = new EditText(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        editText.setLayoutParams(params);
        builder.setView(editText);
        builder.setTitle("请输入密码");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = editText.getText().toString();
                // The entered text must equal the static code exactly, or the built-in value while
                // that code is empty; a wrong entry just closes the dialog.
                if (content.equals(mAuthorityCode.isEmpty() ? "AUTHORITY_CODE_PLACEHOLDER" : mAuthorityCode)) {
                    mCallback.handlingEventsListener();
                }
            }
        });
        builder.show();
    }

    public interface HandlingEventsCallback {

        void handlingEventsListener();
    }
}
