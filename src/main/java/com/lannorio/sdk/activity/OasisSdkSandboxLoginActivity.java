/*
 * Sandbox account screen that runs in login mode (loginType 1) or register mode (2). The starting
 * mode comes from the intent extra "action_type_sandbox", and "from_type_sandbox" selects the
 * auto-login variant. Submit validates the email and password, then calls AccountService with a
 * LoginCallback. The callback posts message codes to LoginHandler: 0 for success, 3 for failure, 5
 * for an exception. The handler clears the wait screen and isThreadRunning and checks
 * SdkState.accountInfo. An "ok" status leads to message 1, which reports the result and finishes.
 * While a request runs, isThreadRunning makes onKeyDown swallow keys, and setupMode rebuilds the
 * toolbar and clears the fields on every mode switch.
 */
package com.lannorio.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannorio.sdk.base.service.AccountService;
import com.lannorio.sdk.base.utils.SdkState;
import com.lannorio.sdk.base.utils.SdkUtils;
import com.lannorio.sdk.base.utils.SessionUtils;

import java.lang.ref.WeakReference;

/**
 * SDK登录/注册view
 */
public class OasisSdkSandboxLoginActivity extends OasisSdkBasesActivity {

    /**
     * 1 is login and 2 is register; any other value leaves setupMode and the submit switch doing
     * nothing.
     */
    private int loginType = 1;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView customerLoginLink;
    private Button submitButton;

    public LoginHandler handler = null;
    /**
     * True from the start of a login or register call until LoginHandler handles a result; while
     * true, every key press is consumed.
     */
    boolean isThreadRunning = false;
    String fromType = "game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.oasisgames_sdk_sandbox_login_view);

        Intent intent = getIntent();
        if (intent != null) {
            if(!TextUtils.isEmpty(intent.getStringExtra("action_type_sandbox"))) {
                // Integer.parseInt throws NumberFormatException if the extra is not numeric.
                loginType = Integer.parseInt(intent.getStringExtra("action_type_sandbox"));
            }
            if(!TextUtils.isEmpty(intent.getStringExtra("from_type_sandbox"))) {
                fromType = intent.getStringExtra("from_type_sandbox");
            }
        }

        handler = new LoginHandler(OasisSdkSandboxLoginActivity.this);
        initViews();
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.oasisgames_sdk_login_login_view_submit_sandbox);
        usernameInput = (EditText) findViewById(R.id.oasisgames_sdk_login_login_view_username_sandbox);
        passwordInput = (EditText) findViewById(R.id.oasisgames_sdk_login_login_view_password_sandbox);
        customerLoginLink = (TextView) findViewById(R.id.oasisgames_sdk_login_customer_login_sandbox);

        customerLoginLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arguments are empty, which selects the "auto" branch of loginAccount rather
                // than the "oas" credential login.
                loginAccount("", "");
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait screen is shown before validation and hidden again if validation fails;
                // loginAccount and registerAccount show it again themselves.
                setWaitScreen(true);
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (!validateInput(username, password)) {
                    setWaitScreen(false);
                    return;
                }

                switch (loginType) {
                    case 1:
                        loginAccount(username, password);
                        break;
                    case 2:
                        registerAccount(username, password);
                        break;
                    default:
                        break;
                }
            }

            private boolean validateInput(String username, String password) {
                if (TextUtils.isEmpty(username)) {
                    SdkUtils.showToast(OasisSdkSandboxLoginActivity.this, "请输入正确的邮箱地址");
                    return false;
                } else if (username.length() < 6 || username.length() > 50) {
                    SdkUtils.showToast(OasisSdkSandboxLoginActivity.this, "长度应该在6-50个字符之间");
                    return false;
                } else if (!username.contains("@") || !SdkUtils.isEmail(username)) {
                    SdkUtils.showToast(OasisSdkSandboxLoginActivity.this, "请输入正确的邮箱地址");
                    return false;
                }
                if(TextUtils.isEmpty(password)){
                    SdkUtils.showToast(OasisSdkSandboxLoginActivity.this, "请输入密码");
                    return false;
                }
                if (password.length() < 6 || password.length() > 20) {
                    SdkUtils.showToast(OasisSdkSandboxLoginActivity.this, "密码在6-20个字符之间");
                    return false;
                } else if (!SdkUtils.isValidPassword(password) || password.contains(" ")) {
                    SdkUtils.showToast(OasisSdkSandboxLoginActivity.this, "密码不能包含&、#、空格");
                    return false;
                }
                return true;
            }
        });
        setupMode(loginType);
    }

    /**
     * 设置模式
     */
    public void setupMode(int typeMode) {
        // Both login branches set the same back and switch-user buttons. The only difference is
        // that the "auto_login" branch also hides the up arrow. The switch-user button reruns
        // setupMode in register mode.
        switch (typeMode) {
            case 1:
                // 如果是快速登录进入
                if ("auto_login".equalsIgnoreCase(fromType)) {
                    initializeToolbar(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitActivity();
                        }
                    }, R.drawable.oasisgames_sdk_common_head_sysback,
                            R.drawable.oasisgames_sdk_history_change_user, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginType = 2;
                                            setupMode(loginType);
                                        }
                                    });

                                }
                            });

                    // Called after initializeToolbar, so it overrides the up-arrow setting that
                    // call made.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                } else {
                    initializeToolbar(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitActivity();
                        }
                    }, R.drawable.oasisgames_sdk_common_head_sysback,
                            R.drawable.oasisgames_sdk_history_change_user, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginType = 2;
                                            setupMode(loginType);
                                        }
                                    });

                                }
                            });
                }

                this.setTitle("沙箱账号登陆");

                // Reads SdkState.accountInfo.type directly, so accountInfo must be set before
                // login mode is shown.
                if (SdkState.accountInfo.type == 1) {
                    customerLoginLink.setVisibility(View.GONE);
                } else {
                    customerLoginLink.setVisibility(View.VISIBLE);
                }
                // 刷新数据
                usernameInput.setText("");
                passwordInput.setText("");
                submitButton.setText("登陆");
                // Re-enables key handling after a mode switch.
                isThreadRunning = false;
                break;
            case 2:
                // In register mode, the toolbar back button returns to login mode instead of
                // closing, and no right button is set (0, null).
                initializeToolbar(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginType = 1;
                        setupMode(loginType);
                    }
                }, R.drawable.oasisgames_sdk_common_head_sysback, 0, null);
                this.setTitle("沙箱账号注册");
                customerLoginLink.setVisibility(View.GONE);

                usernameInput.setText("");
                passwordInput.setText("");
                submitButton.setText("注册");
                isThreadRunning = false;
                break;
            default:
                break;
        }
    }

    private void exitActivity() {
        this.finish();
    }

    /**
     * 根据activity不同类型跳结果回游戏
     */
    private void handlerResultForActivity() {
        // Unless SdkUtils.shouldSkipResult() says otherwise, reports RESULT_OK, runs
        // onLoginSuccess and, when a listener is registered, asks it to reload the game with the
        // current account. The activity finishes in both cases.
        if (!SdkUtils.shouldSkipResult()) {
            setResult(Activity.RESULT_OK);
            SdkUtils.onLoginSuccess();
            if (SdkState.listener != null) {
                SdkState.listener.reloadGame(SdkState.accountInfo);
                SessionUtils.onGameReloaded();
            }
        }
        finish();
    }

    /**
     * 登陆
     */
    private void loginAccount(String loginName, String password) {
        setWaitScreen(true);
        isThreadRunning = true;
        // Only when both strings are empty does it take the "auto" call; one empty value still
        // goes to the "oas" login with the name passed twice.
        if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(password)) {
            AccountService.getInstance().login(1, "auto", "",
                    "", "", "", new LoginCallback());
        } else {
            AccountService.getInstance().login(2, "oas", loginName, password,
                    loginName, "", new LoginCallback());
        }
    }

    /**
     * 注册
     */
    private void registerAccount(String username, String password) {
        setWaitScreen(true);
        isThreadRunning = true;
        AccountService.getInstance().register(username, password, new LoginCallback());
    }

    /**
     * 返回上一个页面执行的操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a request is in flight, every key, Back included, is consumed and does nothing.
        if (isThreadRunning) {
            return true;
        }
        // Only Back leaves register mode or the screen; other keys (volume) keep their usual action.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        //如果是注册
        if(loginType == 2){
            // Back in register mode switches to login mode instead of leaving.
            loginType = 1;
            setupMode(loginType);
            return true;
        }

        // 登录
        if(loginType == 1){
            // 如果是快速登录不允许返回
            if ("auto_login".equalsIgnoreCase(fromType)) {
                // When entered from auto-login, Back in login mode is consumed and the screen
                // stays open.
                return true;
            }
            exitActivity();
            return true;
        }

        // Reached only when loginType is neither 1 nor 2. isThreadRunning is false at this point,
        // so this returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && isThreadRunning;
    }

    /**
     * Turns each outcome into a message code, so the result is handled on the handler's thread: 0
     * for success, 5 for an exception, 3 for a failure.
     */
    private class LoginCallback implements com.android.a.a.AccountCallback {
        @Override
        public void success(Object result, String type, String state) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void exception(Exception e) {
            handler.sendEmptyMessage(5);
        }

        @Override
        public void fail(String type, String state) {
            handler.sendEmptyMessage(3);
        }
    }

    static class LoginHandler extends Handler {

        /**
         * A weak reference, so pending messages do not keep the activity alive after it closes.
         */
        private WeakReference<OasisSdkSandboxLoginActivity> mOuter;

        public LoginHandler(OasisSdkSandboxLoginActivity oasisSdkSandboxLoginActivity) {
            mOuter = new WeakReference<>(oasisSdkSandboxLoginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            OasisSdkSandboxLoginActivity context = mOuter.get();
            String what = "";
            switch (msg.what) {
                case 0:
                    //stop progress
                    context.setWaitScreen(false);
                    // set isThreadRunning = false
                    context.isThreadRunning = false;
                    // The toast label follows the current mode, so a success in register mode
                    // reads as a registration.
                    if (context.loginType == 2) {
                        what = "注册";
                    } else {
                        what = "登录";
                    }

                    // Success is judged from SdkState.accountInfo.status being "ok", not from the
                    // callback alone; the uid is shown, and message 1 finishes the flow on a later
                    // dispatch.
                    if (SdkState.accountInfo != null && "ok".equals(SdkState.accountInfo.status)) {
                        SdkUtils.showToast(context, what + "成功\n" + "uid:" + SdkState.accountInfo.uid);
                        context.handler.sendEmptyMessage(1);
                    } else {
                        // Shows the error code and message that the account service left in
                        // SdkState.accountInfo.
                        SdkUtils.showToast(context, what + "失败." + "错误码:" + SdkState.accountInfo.error
                                + "\n" + SdkState.accountInfo.err_msg);
                        SdkUtils.log("Oasis-SandBox", what + "失败.错误码:"
                                + SdkState.accountInfo.error + "\n" + SdkState.accountInfo.err_msg);
                    }
                    break;
                case 3:
                    //stop progress
                    context.setWaitScreen(false);
                    SdkUtils.showToast(context, "发生异常，请稍后重试");
                    // set isThreadRunning = false
                    context.isThreadRunning = false;
                    break;
                case 5:
                    //stop progress
                    context.setWaitScreen(false);
                    SdkUtils.showToast(context, "网络异常,请稍后重试");
                    // set isThreadRunning = false
                    context.isThreadRunning = false;
                    break;
                //账号切换成功
                case 1:
                    // Sent only from case 0 after an "ok" status.
                    context.handlerResultForActivity();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
