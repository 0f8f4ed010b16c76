/*
 * Builds its form in code rather than from a layout file, fills the bank name and logo from the
 * fragment's arguments, and watches the phone field as it is typed. Next clicks go to
 * PhoneSubmitListener, which receives the fragment itself. The views live in the package-private
 * inputViews and container fields, which onCreateView sets. The fragment has to be created with an
 * arguments Bundle and attached to an activity before its view is made.
 */
package com.lanterex.lib.payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.images.LogoImage;
import com.lanterex.lib.images.PhoneIcon;
import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.SeparatorTextWatcher;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The web gateway's first screen (bank type 2): the chosen bank and the customer's mobile number, then Next. */
public final class PhoneInputFragment extends Fragment
{
  /**
   * Set only in onCreateView and left package-private, so it is null until the view exists.
   */
  InputViews inputViews;
  /**
   * The parent passed to onCreateView; the cast throws ClassCastException if the fragment is
   * placed in any container that is not a FrameLayout.
   */
  FrameLayout container;
  
  /** The screen's views. */
  static final class InputViews
  {
    LinearLayout rootLayout;
    ImageView logoImage;
    TextView bankNameText;
    EditText phoneEditText;
    Button nextButton;
    
    /**
     * Builds the tree from the top down: the root, the scrolling content, a header holding the
     * logo and bank name, a tinted row holding the phone icon and input, and then the Next button;
     * the order of the addView calls is the order on screen.
     */
    InputViews(Context ctx)
    {
      rootLayout = DialogHelper.createRootLayout(ctx);
      rootLayout.setBackgroundColor(Color.WHITE);
      LinearLayout content = DialogHelper.createContentLayout(ctx, rootLayout);
      LinearLayout header = DialogHelper.createHeaderLayout(ctx, Color.WHITE, 20, 10, 10);
      header.setGravity(Gravity.CENTER_VERTICAL);
      // The bundled logo shows until onCreateView loads the bank's own logo into this view.
      logoImage = DialogHelper.createImageView(ctx, LogoImage.data, 67, 50, 0, 0, 0, 0);
      // Starts empty; onCreateView sets the bank name from the arguments.
      bankNameText = DialogHelper.createTextView(ctx, "", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 10, 0, ColorResources.titleTextColor);
      header.addView(logoImage);
      header.addView(bankNameText);
      content.addView(header);
      // Orientation 0 is LinearLayout.HORIZONTAL, so the icon and the input sit side by side in a
      // 40 dp band with 20 dp above it and 10 dp on each side.
      LinearLayout row = DialogHelper.createRowLayout(ctx, ColorResources.rowBackground, 0, ViewGroup.LayoutParams.MATCH_PARENT, 40, 20, 0, 10, 10);
      row.addView(DialogHelper.createImageView(ctx, PhoneIcon.data, 20, 20, 0, 0, 10, 0));
      phoneEditText = DialogHelper.createEditText(ctx, Strings.mobileNumberLabel[Utils.mode], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 14, 0, 0, 10, 0, ColorResources.inputTextColor);
      // The phone input type brings up the dial-pad keyboard, and setSingleLine stops Enter from
      // adding lines.
      phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
      phoneEditText.setSingleLine();
      row.addView(phoneEditText);
      content.addView(row);
      nextButton = DialogHelper.createButton(ctx, Strings.nextLabel[Utils.mode], ViewGroup.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10, Color.WHITE, ColorResources.buttonBackground);
      content.addView(nextButton);
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.container = (FrameLayout)container;
    // getActivity() serves as the Context, so the fragment must already be attached.
    inputViews = new InputViews(getActivity());
    inputViews.nextButton.setOnClickListener(new PhoneSubmitListener(this));
    // The arguments are not null-checked, so the fragment must be created with a Bundle or the
    // next line throws NullPointerException.
    Bundle args = getArguments();
    inputViews.bankNameText.setText(args.getString(Utils.bankNameKey));
    ImageLoader loader = ImageLoader.getInstance();
    // The loader is a process-wide singleton, and this calls init with a default configuration
    // built from the application context on every view creation.
    loader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
    loader.displayImage(args.getString(Utils.logoBankKey), inputViews.logoImage);
    // Passes the phone field, a single-space separator and the values 4 and 7 to the watcher,
    // which reacts to each edit.
    inputViews.phoneEditText.addTextChangedListener(new SeparatorTextWatcher(getActivity(), inputViews.phoneEditText, " ", 4, 7));
    Utils.attachHideKeyboardListener(getActivity(), inputViews.rootLayout);
    // Returns the root rather than the container; the framework attaches the returned view itself.
    return inputViews.rootLayout;
  }
}
