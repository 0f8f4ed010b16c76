/*
 * Robolectric tests for the sandbox login screen, opened directly with an Intent that may carry
 * action_type_sandbox ("2" opens it in register mode) or from_type_sandbox. submit fills both
 * fields and clicks the button: a successful login or registration shows a toast with the uid,
 * calls reloadGame with operation "1" and finishes the screen, while rule and server errors only
 * show a toast. register and submit are package statics that OASISPlatformTest reuses. The toolbar
 * helpers walk the view tree and pick the navigation and right icons by exact class.
 */
package com.lannorio.sdk;

import static com.lannorio.sdk.OasisTestSupport.uniqueEmail;
import static com.lannorio.sdk.OasisTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.a.a.AccountCallback;
import com.lannorio.sdk.activity.OasisSdkSandboxLoginActivity;
import com.lannorio.sdk.activity.R;
import com.lannorio.sdk.base.service.AccountService;
import com.lannorio.sdk.base.utils.SdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SandboxLoginActivityTest {
    private OasisTestSupport.Recorder game;

    @Before
    public void setUp() {
        game = OasisTestSupport.freshState();
    }

    static OasisSdkSandboxLoginActivity open(String actionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OasisSdkSandboxLoginActivity.class);
        // With null the extra is left out and the screen opens in login mode, which most tests
        // rely on.
        if (actionType != null) {
            intent.putExtra("action_type_sandbox", actionType);
        }
        return Robolectric.buildActivity(OasisSdkSandboxLoginActivity.class, intent).setup().get();
    }

    static void submit(OasisSdkSandboxLoginActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.oasisgames_sdk_login_login_view_username_sandbox)).setText(email);
        ((EditText) screen.findViewById(R.id.oasisgames_sdk_login_login_view_password_sandbox)).setText(password);
        // The click runs the input rules and then the request; any server answer arrives later, so
        // callers wait for it.
        screen.findViewById(R.id.oasisgames_sdk_login_login_view_submit_sandbox).performClick();
    }

    /** Registers through AccountService and answers the new uid. */
    static String register(String email, String password) throws Exception {
        // Only success sets the flag, so an exception or fail answer leaves waitFor to time out.
        final boolean[] done = new boolean[1];
        AccountService.getInstance().register(email, password, new AccountCallback() {
            @Override
            public void success(Object result, String type, String state) {
                done[0] = true;
            }

            @Override
            public void exception(Exception e) {
            }

            @Override
            public void fail(String type, String state) {
            }
        });
        waitFor(() -> done[0]);
        // Relies on the success having filled SdkState.accountInfo, the object freshState created.
        return SdkState.accountInfo.uid;
    }

    @Test
    public void registerNewAccountReloadsGameAndCloses() throws Exception {
        OasisSdkSandboxLoginActivity screen = open("2");
        submit(screen, uniqueEmail(), "secret1");
        waitFor(() -> game.user != null);
        // The success toast is the registration text followed by a newline and the new uid.
        assertEquals("注册成功\nuid:" + game.user.uid, ShadowToast.getTextOfLatestToast());
        assertEquals("1", game.user.getOperation());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginWithRegisteredAccountReloadsGame() throws Exception {
        String email = uniqueEmail();
        String uid = register(email, "secret1");
        OasisSdkSandboxLoginActivity screen = open(null);
        submit(screen, email, "secret1");
        waitFor(() -> game.user != null);
        assertEquals(uid, game.user.uid);
        assertEquals("登录成功\nuid:" + uid, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        String email = uniqueEmail();
        register(email, "secret1");
        OasisSdkSandboxLoginActivity screen = open(null);
        submit(screen, email, "secret2");
        // A wrong password sets status "fail"; the toast carries error code -3 and the server's
        // message, the screen stays open and the game hears nothing.
        waitFor(() -> "fail".equals(SdkState.accountInfo.status));
        assertEquals("登录失败.错误码:-3\nwrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void eachInputRuleShowsItsToast() {
        OasisSdkSandboxLoginActivity screen = open(null);
        String[][] cases = {
                {"", "secret1", "请输入正确的邮箱地址"},
                {"a@b.c", "secret1", "长度应该在6-50个字符之间"},
                {"abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrs@example.com", "secret1", "长度应该在6-50个字符之间"},
                {"userexample.com", "secret1", "请输入正确的邮箱地址"},
                {"user@example", "secret1", "请输入正确的邮箱地址"},
                {"user@example.com", "", "请输入密码"},
                {"user@example.com", "12345", "密码在6-20个字符之间"},
                {"user@example.com", "123456789012345678901", "密码在6-20个字符之间"},
                {"user@example.com", "abc&def", "密码不能包含&、#、空格"},
                {"user@example.com", "abc#def", "密码不能包含&、#、空格"},
                {"user@example.com", "abc def", "密码不能包含&、#、空格"},
        };
        for (String[] c : cases) {
            submit(screen, c[0], c[1]);
            assertEquals(c[0] + " / " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // No row passes every rule, so no request is sent and the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void customerLoginSignsInGuest() throws Exception {
        OasisSdkSandboxLoginActivity screen = open(null);
        // The guest link signs in with no input; the user comes back with platform "auto" and type
        // 1.
        screen.findViewById(R.id.oasisgames_sdk_login_customer_login_sandbox).performClick();
        waitFor(() -> game.user != null);
        assertEquals("auto", game.user.platform);
        assertEquals(1, game.user.type);
        assertEquals("登录成功\nuid:" + game.user.uid, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightIconSwitchesToRegisterAndBackReturnsToLogin() {
        OasisSdkSandboxLoginActivity screen = open(null);
        TextView link = (TextView) screen.findViewById(R.id.oasisgames_sdk_login_customer_login_sandbox);
        Button submit = (Button) screen.findViewById(R.id.oasisgames_sdk_login_login_view_submit_sandbox);
        // The right icon switches to register mode: new title and button text, and the guest link
        // is hidden; a volume key leaves the mode as it is.
        toolbarButton(screen, ImageView.class).performClick();
        assertEquals("沙箱账号注册", screen.getTitle().toString());
        assertEquals("注册", submit.getText().toString());
        assertEquals(View.GONE, link.getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("沙箱账号注册", screen.getTitle().toString());

        // The navigation icon returns to login mode, showing the guest link again; the volume-up
        // key does not close the screen.
        toolbarButton(screen, ImageButton.class).performClick();
        assertEquals("沙箱账号登陆", screen.getTitle().toString());
        assertEquals("登陆", submit.getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void quickLoginEntryHasNoWayBack() {
        // Opened from quick login there is no navigation icon and back does not finish the screen;
        // switching to register adds the navigation icon.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OasisSdkSandboxLoginActivity.class)
                .putExtra("from_type_sandbox", "auto_login");
        OasisSdkSandboxLoginActivity screen = Robolectric.buildActivity(OasisSdkSandboxLoginActivity.class, intent).setup().get();
        assertNull(toolbarButton(screen, ImageButton.class));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        toolbarButton(screen, ImageView.class).performClick();
        assertNotNull(toolbarButton(screen, ImageButton.class));
    }

    /** The toolbar's navigation (ImageButton) or right (plain ImageView) icon. */
    private static View toolbarButton(OasisSdkSandboxLoginActivity screen, Class<?> type) {
        Toolbar bar = findToolbar(screen.getWindow().getDecorView());
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Compared by exact class rather than instanceof, because ImageButton extends
            // ImageView and would match a search for the right icon.
            if (bar.getChildAt(i).getClass() == type) {
                return bar.getChildAt(i);
            }
        }
        // Null when no child has that class, as on the quick-login entry.
        return null;
    }

    /**
     * Depth-first search of the view tree that returns the first Toolbar found, or null if there
     * is none.
     */
    private static Toolbar findToolbar(View v) {
        if (v instanceof Toolbar) {
            return (Toolbar) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Toolbar t = findToolbar(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
