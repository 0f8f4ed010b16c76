package com.lannorio.sdk;

import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;

/**
 * What the game hands to OASISPlatform.setOASISPlatformInterfaceImpl to receive the SDK's results.
 */
public interface OASISPlatformInterface {
    /** A login (operation "1") or an account switch (any other operation) has finished. */
    void reloadGame(UserInfo user);

    /** result: -1 paid, 2 cancelled, 0/1/11 failed. */
    void paymentCallback(String payType, int result, String resultInfo);

    /** requestAction 0 is a share; resultCode -1 is success. */
    void fbRequestCallback(int requestAction, int resultCode, String resultInfo);

    void fbFriendsListCallback(int resultCode, int resultMsg, FBPageInfo pageInfo);

    void getExtendValue(String extendKey, String filterKey, String activityName, String allow, OasisCallback callback);

    /** errorCode -1 is success. */
    void connectCallbak(String platform, int errorCode, String errorMsg);

    void quitApplication(int code, String msg);
}
