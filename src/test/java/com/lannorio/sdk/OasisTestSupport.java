/*
 * freshState resets the static SdkState fields and installs a new Recorder as the platform
 * listener, so tests call it before any platform or AccountService call. The Recorder turns each
 * reported listener call into one line of text and keeps the last user from reloadGame. waitFor
 * polls a condition while draining the main looper, the thread on which callbacks write that state
 * before the test thread reads it.
 */
package com.lannorio.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.utils.SdkState;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServers;

/** Shared by the OASIS tests: a fresh SDK state with a recording game listener, and waiting for answers. */
public class OasisTestSupport {

    /** What the SDK reported to the game, one line per call. */
    public static class Recorder implements OASISPlatformInterface {
        /**
         * Lines are kept in call order; fbRequest lines drop resultInfo and connect lines drop
         * errorMsg, so tests compare only the codes, e.g. "connect facebook -1".
         */
        public final List<String> calls = new ArrayList<String>();
        /**
         * Public and writable so tests can clear it before a sign-in and wait for it to be set
         * again.
         */
        public UserInfo user;

        @Override
        public void reloadGame(UserInfo user) {
            this.user = user;
            // A first login yields e.g. "reloadGame <uid> 1", where the last part is the
            // operation.
            calls.add("reloadGame " + user.uid + " " + user.getOperation());
        }

        @Override
        public void paymentCallback(String payType, int result, String resultInfo) {
            calls.add("payment " + payType + " " + result + " " + resultInfo);
        }

        @Override
        public void fbRequestCallback(int requestAction, int resultCode, String resultInfo) {
            calls.add("fbRequest " + requestAction + " " + resultCode);
        }

        /**
         * Friends-list, extend-value and quit calls are not recorded, so they never show up in
         * calls.
         */
        @Override
        public void fbFriendsListCallback(int resultCode, int resultMsg, FBPageInfo pageInfo) {
        }

        @Override
        public void getExtendValue(String extendKey, String filterKey, String activityName, String allow, OasisCallback callback) {
        }

        @Override
        public void connectCallbak(String platform, int errorCode, String errorMsg) {
            calls.add("connect " + platform + " " + errorCode);
        }

        @Override
        public void quitApplication(int code, String msg) {
        }
    }

    public static Recorder freshState() {
        StandInServers.ensureStarted();
        // A new empty UserInfo; register reads the uid from it after success, and the
        // wrong-password test polls its status.
        SdkState.accountInfo = new UserInfo();
        // Null so getUserInfo starts empty, as the first login test asserts.
        SdkState.userInfo = null;
        // The operation the first reloadGame reports; a switchUser makes it "2".
        SdkState.operation = "1";
        // AccountService reads the account server's address through it; this test's application.
        SdkState.context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        OASISPlatform.setOASISPlatformInterfaceImpl(recorder);
        return recorder;
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of idle then check then 20 ms sleep, about 10 seconds, before
        // failing; idling first lets answers already posted be delivered before the condition is
        // read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static String uniqueEmail() {
        // nanoTime gives each call a different address, so register creates a new account in every
        // test.
        return "u" + System.nanoTime() + "@example.com";
    }
}
