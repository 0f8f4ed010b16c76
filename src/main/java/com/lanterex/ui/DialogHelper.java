/*
 * Provides toasts and alerts for messages, a pick-list dialog for linked accounts, and static
 * builders that assemble each payment screen in code. Every builder ends in params(), which passes
 * negative sizes through unchanged so MATCH_PARENT (-1) and WRAP_CONTENT (-2) survive, and sends
 * other sizes and all margins to Utils.dpToPx. The TextView, EditText and Button builders share
 * their setup in text(). No state is kept between calls.
 */
package com.lanterex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterex.lib.adapter.BankAccountAdapter;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.util.Utils;

import java.util.List;

/**
 * Messages and the view builders every payment screen is made of. Sizes below zero are
 * MATCH_PARENT / WRAP_CONTENT, others are dp; margins come as (top, bottom, left, right) in dp.
 */
public final class DialogHelper
{
  /** A short notice that outlives the screen, since callers often close it right after. */
  public static void showMessage(Context context, String message)
  {
    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }
  
  public static void showSuccess(Context context, String message)
  {
    // Same as showMessage, but with the long duration.
    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }
  
  /** A message the user confirms while the screen stays. */
  public static void showAlert(Context context, String message)
  {
    // Needs an Activity context that is still showing; the OK button has a null listener, so it
    // only dismisses the alert.
    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
  }
  
  /** Lists the linked accounts; a tap closes the list and hands the row (its item is the BankAccountList) to the listener. */
  public static void showBankAccountPicker(Activity activity, List<BankAccountList> accounts, String title, final AdapterView.OnItemClickListener listener)
  {
    ListView list = new ListView(activity);
    // Each row is drawn by BankAccountAdapter from the given accounts.
    list.setAdapter(new BankAccountAdapter(activity, accounts));
    // The dialog is shown before the click listener is set, so the final reference already exists
    // for the listener to dismiss.
    final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(list).show();
    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Dismisses first, so the caller's listener runs with the picker already closed.
        dialog.dismiss();
        listener.onItemClick(parent, view, position, id);
      }
    });
  }
  
  public static LinearLayout createRootLayout(Context context)
  {
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return root;
  }
  
  /** Adds a scrolling area to the root and returns the vertical layout inside it. */
  public static LinearLayout createContentLayout(Context context, LinearLayout root)
  {
    ScrollView scroll = new ScrollView(context);
    // A height of 0 with weight 1 makes the scroll area take whatever height the root has left
    // after its other children, such as a footer added after it.
    scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    // WRAP_CONTENT height lets the content grow taller than the screen so the ScrollView has
    // something to scroll.
    content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    scroll.addView(content);
    root.addView(scroll);
    return content;
  }
  
  public static LinearLayout createHeaderLayout(Context context, int background, int top, int left, int right)
  {
    // Headers get no bottom margin; top, left and right are in dp.
    return createLinearLayout(context, background, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, top, 0, left, right);
  }
  
  public static LinearLayout createFooterLayout(Context context)
  {
    // A 10 dp horizontal strip with no margins; background 0 makes it transparent.
    return createLinearLayout(context, 0, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, 0, 0, 0);
  }
  
  public static LinearLayout createLinearLayout(Context context, int background, int orientation, int width, int height, int top, int bottom, int left, int right)
  {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(orientation);
    layout.setBackgroundColor(background);
    layout.setLayoutParams(params(context, width, height, top, bottom, left, right));
    return layout;
  }
  
  /** One form row: a tinted band with its content centred vertically. */
  public static LinearLayout createRowLayout(Context context, int background, int orientation, int width, int height, int top, int bottom, int left, int right)
  {
    LinearLayout row = createLinearLayout(context, background, orientation, width, height, top, bottom, left, right);
    row.setGravity(Gravity.CENTER_VERTICAL);
    // Adds 5 dp of padding on the left and right only, so the row's content does not touch the
    // band's edges.
    int pad = Utils.dpToPx(5, context);
    row.setPadding(pad, 0, pad, 0);
    return row;
  }
  
  /** Shows a bundled PNG (lib.images). */
  public static ImageView createImageView(Context context, byte[] image, int width, int height, int top, int bottom, int left, int right)
  {
    ImageView view = new ImageView(context);
    // Decodes the bytes on every call; bytes that cannot be decoded give a null bitmap and an
    // empty view, and a null array throws NullPointerException.
    view.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    view.setLayoutParams(params(context, width, height, top, bottom, left, right));
    return view;
  }
  
  public static TextView createTextView(Context context, String text, int width, int height, int textSize, int top, int bottom, int left, int right, int color)
  {
    return text(new TextView(context), context, text, width, height, textSize, top, bottom, left, right, color);
  }
  
  public static EditText createEditText(Context context, String hint, int width, int height, int textSize, int top, int bottom, int left, int right, int color)
  {
    EditText edit = text(new EditText(context), context, "", width, height, textSize, top, bottom, left, right, color);
    edit.setHint(hint);
    // Colour 0 replaces the default field background with a transparent one, so the field takes on
    // the tint of the row it sits in.
    edit.setBackgroundColor(0);
    return edit;
  }
  
  /** A button whose colour shows its state: darker while pressed, grey while disabled. */
  public static Button createButton(Context context, String text, int width, int height, int top, int bottom, int left, int right, int textColor, int background)
  {
    Button button = text(new Button(context), context, text, width, height, 14, top, bottom, left, right, textColor);
    StateListDrawable states = new StateListDrawable();
    // States are matched in the order they are added, so disabled is checked first, then pressed,
    // and the empty set is the fallback; adding the empty set first would hide the other two.
    states.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(0xFF9E9E9E));
    // Halves each RGB channel. Masking with 0xFEFEFE clears each channel's lowest bit so the shift
    // cannot carry into the next channel, then alpha is set back to opaque. For 0xFF1565C0 the
    // mask gives 0x1464C0, the shift gives 0x0A3260, and the result is 0xFF0A3260.
    states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFF000000 | ((background & 0xFEFEFE) >> 1)));
    states.addState(new int[0], new ColorDrawable(background));
    button.setBackground(states);
    return button;
  }
  
  /**
   * Shared setup for TextView, EditText and Button; the type parameter returns the same subclass,
   * so callers need no cast. textSize is in sp, the unit setTextSize(float) uses.
   */
  private static <V extends TextView> V text(V view, Context context, String text, int width, int height, int textSize, int top, int bottom, int left, int right, int color)
  {
    view.setText(text);
    view.setTextSize(textSize);
    view.setTextColor(color);
    view.setLayoutParams(params(context, width, height, top, bottom, left, right));
    return view;
  }
  
  private static LinearLayout.LayoutParams params(Context context, int width, int height, int top, int bottom, int left, int right)
  {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(context, width), size(context, height));
    // setMargins takes left, top, right, bottom, while this method receives top, bottom, left,
    // right, so the arguments are reordered here.
    params.setMargins(Utils.dpToPx(left, context), Utils.dpToPx(top, context), Utils.dpToPx(right, context), Utils.dpToPx(bottom, context));
    return params;
  }
  
  private static int size(Context context, int value)
  {
    // Negative values are LayoutParams constants and pass through unchanged; zero and positive
    // values go to Utils.dpToPx as dp.
    return value < 0 ? value : Utils.dpToPx(value, context);
  }
}
