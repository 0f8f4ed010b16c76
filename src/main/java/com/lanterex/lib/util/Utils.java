/*
 * Holds shared static state and helper methods. The state covers the current mode index into the
 * Strings arrays, the current screen and the selected bank name. The helpers format numbers,
 * manage fragments and the keyboard, and hash with MD5. Any value can be stored as JSON in the
 * "pref_common_app" shared preferences and read back by key. Save and load must use the same key
 * and type; a missing or empty entry loads as null.
 */
package com.lanterex.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.model.ResponseOrder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class Utils
{
  public static String bankNameKey = "KEY_BANK_NAME";
  public static int currentScreen;
  public static String logoBankKey = "KEY_LOGO_BANK";
  /**
   * This is used as an index into the Strings arrays, so it must stay within their bounds (the
   * callers set 0 or 1).
   */
  public static int mode;
  public static String selectedBankName = "";
  
  /**
   * Matching is by substring, not equality. An empty array returns false.
   */
  public static final boolean containsAny(String[] values, String part)
  {
    for (int i = 0; i < values.length; i++) {
      if (values[i].contains(part)) {
        return true;
      }
    }
    return false;
  }
  
  public static final int dpToPx(int dp, Context context)
  {
    // The added 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5+0.5, which is 5.
    return (int)(0.5F + dp * context.getResources().getDisplayMetrics().density);
  }
  
  /**
   * Any exception from dismiss, including a null dialog, is swallowed.
   */
  public static final void dismissSafely(Dialog dialog)
  {
    try
    {
      dialog.dismiss();
      return;
    }
    catch (Exception ignored) {}
  }
  
  public static final String formatMoney(int amount)
  {
    // Digits are grouped with US commas, which are then swapped for dots: 1234567 becomes
    // "1.234.567".
    return NumberFormat.getIntegerInstance(Locale.US).format(amount).replace(",", ".");
  }
  
  public static final String formatPhoneNumber(String number)
  {
    StringBuilder builder = new StringBuilder(number.length());
    char[] chars = new StringBuilder(number).toString().toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      // 10-digit numbers are grouped 3-3-4, others 4-3-rest
      if (number.length() == 10 ? (i == 3) || (i == 6) : (i == 4) || (i == 7)) {
        builder.append(" ");
      }
      builder.append(chars[i]);
    }
    return builder.toString();
  }
  
  public static final String formatTimestamp()
  {
    Calendar calendar = Calendar.getInstance();
    // This gives a 12-digit string in the device's default time zone.
    return new SimpleDateFormat("yyMMddHHmmss").format(calendar.getTime());
  }
  
  public static final String formatWithSpacesEvery4(String value)
  {
    StringBuilder builder = new StringBuilder(value.length());
    char[] chars = new StringBuilder(value).toString().toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      // For example, "12345678" becomes "1234 5678".
      if ((i != 0) && (i % 4 == 0)) {
        builder.append(" ");
      }
      builder.append(chars[i]);
    }
    return builder.toString();
  }
  
  public static final void hideKeyboard(Activity activity)
  {
    try
    {
      ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static final BankAccountList loadBankAccountList(Context context, String key)
  {
    String str = context.getSharedPreferences("pref_common_app", Context.MODE_PRIVATE).getString(key, "");
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    return new Gson().fromJson(str, BankAccountList.class);
  }
  
  public static final AccountModel loadAccountModel(Context context, String key)
  {
    String str = context.getSharedPreferences("pref_common_app", Context.MODE_PRIVATE).getString(key, "");
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    return new Gson().fromJson(str, AccountModel.class);
  }
  
  public static final ResponseOrder loadResponseOrder(Context context, String key)
  {
    String str = context.getSharedPreferences("pref_common_app", Context.MODE_PRIVATE).getString(key, "");
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    return new Gson().fromJson(str, ResponseOrder.class);
  }
  
  /**
   * Each byte becomes two lowercase hex digits, and the masks keep negative bytes correct: -1
   * gives "ff". The method returns null only if MD5 is unavailable. getBytes uses the platform
   * default charset.
   */
  public static final String md5Hex(String input)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.reset();
      digest.update(input.getBytes());
      byte[] bytes = digest.digest();
      int length = bytes.length;
      StringBuilder builder = new StringBuilder(length << 1);
      for (int j = 0; j < length; j++)
      {
        builder.append(Character.forDigit((0xF0 & bytes[j]) >> 4, 16));
        builder.append(Character.forDigit(0xF & bytes[j], 16));
      }
      String str = builder.toString();
      return str;
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * The Back action first unwinds fragments added by replaceFragmentWithBackStack. Only when none
   * remain does it reset currentScreen to 0 and finish the activity.
   */
  public static final void popFragmentOrFinish(FragmentActivity activity)
  {
    if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
    {
      activity.getSupportFragmentManager().popBackStack();
      return;
    }
    currentScreen = 0;
    activity.finish();
  }
  
  public static final String removeSpaces(String value)
  {
    // Runs of spaces produce empty parts, which add nothing: "12 34  5" gives "12345".
    String[] parts = value.split(" ");
    String str = "";
    if (parts != null) {
      for (int i = 0; i < parts.length; i++) {
        str = str + parts[i];
      }
      return str;
    }
    return "";
  }
  
  public static final void replaceFragment(FrameLayout container, Fragment fragment, FragmentActivity activity)
  {
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.replace(container.getId(), fragment);
    transaction.commit();
  }
  
  /**
   * Unlike replaceFragment, this records the transaction so that popFragmentOrFinish can undo it.
   */
  public static final void replaceFragmentWithBackStack(FrameLayout container, Fragment fragment, FragmentActivity activity)
  {
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.replace(container.getId(), fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }
  
  public static final void saveObject(Context context, String key, Object value)
  {
    String str = new Gson().toJson(value);
    SharedPreferences.Editor editor = context.getSharedPreferences("pref_common_app", Context.MODE_PRIVATE).edit();
    editor.putString(key, str);
    // commit writes the value synchronously, so a load right after a save sees the new value.
    editor.commit();
  }
  
  /**
   * Only the descendants are toggled, not the given view itself. Any exception stops the walk
   * without a report.
   */
  public static final void setEnabledRecursive(boolean enabled, View view)
  {
    ViewGroup group = (ViewGroup)view;
    try
    {
      for (int i = 0; i < group.getChildCount(); i++)
      {
        View child = group.getChildAt(i);
        child.setEnabled(enabled);
        if ((child instanceof ViewGroup)) {
          setEnabledRecursive(enabled, child);
        }
      }
      return;
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Every view that is not an EditText, including each container, gets a
   * HideKeyboardTouchListener. The method then descends into the children.
   */
  public static final void attachHideKeyboardListener(Activity activity, View view)
  {
    if (!(view instanceof EditText)) {
      view.setOnTouchListener(new HideKeyboardTouchListener(activity));
    }
    if ((view instanceof ViewGroup)) {
      for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
        attachHideKeyboardListener(activity, ((ViewGroup)view).getChildAt(i));
      }
    }
  }
  
  /**
   * The method returns true as soon as any network reports CONNECTED. It returns false when the
   * manager or its network list is null.
   */
  public static final boolean isNetworkConnected(Activity activity)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null)
    {
      NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
      if (networkInfos != null) {
        for (int i = 0; i < networkInfos.length; i++) {
          if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
        return false;
      }
    }
    return false;
  }
}
