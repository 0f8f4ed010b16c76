/*
 * Besides login outcomes, this listener also receives account-switch results, the three
 * anti-addiction answers, and custom function replies keyed by a string code.
 */
package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

/** Results of login, account switch and anti-addiction queries. */
public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(String msg);

    void onLoginCancel(String msg);

    void onAccountSwitchSuccess(String msg);

    void onAccountSwitchFail(String msg);

    void onAntiAddictionQueryNoCertification(String msg);

    void onAntiAddictionQueryAdult(String msg);

    void onAntiAddictionQueryNoAdult(String msg);

    void onCustomFunctionCallbak(String code, String msg);
}
