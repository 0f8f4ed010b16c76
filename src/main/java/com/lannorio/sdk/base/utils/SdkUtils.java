package com.lannorio.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.lannorio.sdk.base.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A password holds no '&', '#' or white space. */
    public static boolean isValidPassword(String password) {
        return !password.matches(".*[&#\\s].*");
    }

    /** A switch that comes back with the account already signed in changes nothing for the game. */
    public static boolean shouldSkipResult() {
        UserInfo current = SdkState.userInfo;
        return !"1".equals(SdkState.operation) && current != null && current.uid != null
                && current.uid.equals(SdkState.accountInfo.uid);
    }

    /** The account of the last answer becomes the signed-in account. */
    public static void onLoginSuccess() {
        SdkState.accountInfo.setOperation(SdkState.operation);
        SdkState.userInfo = SdkState.accountInfo;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The OASIS account server's base URL: manifest meta-data OASIS_ACCOUNT_URL. */
    public static String accountUrl(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String url = info.metaData == null ? null : info.metaData.getString("OASIS_ACCOUNT_URL");
        if (url == null) {
            throw new PackageManager.NameNotFoundException("meta-data OASIS_ACCOUNT_URL");
        }
        return url;
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
