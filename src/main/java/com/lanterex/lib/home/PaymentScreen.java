/*
 * Builds all of HomeActivity's views in the current language and switches them between two states.
 * The first state shows the logo and order summary, a row for each payment method the intent
 * extras leave visible, and the VI, EN and Cancel buttons. The second state is an empty frame
 * where a method's fragments run. One onClick tells Cancel and the method rows apart by identity,
 * and it opens the chosen fragment through HomeActivity.open, which hides the method area.
 */
package com.lanterex.lib.home;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.bank.BankListFragment;
import com.lanterex.lib.bank2.WalletLoginFragment;
import com.lanterex.lib.images.LogoImage;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/**
 * HomeActivity's views in the current language: the order summary, the payment methods the
 * integrator did not hide, the VI/EN switch and Cancel, and the frame that hosts the method screens.
 */
final class PaymentScreen
  implements View.OnClickListener
{
  /**
   * A fixed view id for the frame, because fragment transactions find their container by id.
   */
  static final int CONTAINER_ID = 0x7f0f0001;
  
  final HomeActivity activity;
  final LinearLayout root;
  final FrameLayout container;
  /**
   * The parent of the content column, so hiding it hides the header, method rows and buttons
   * together.
   */
  final View methods;
  View walletRow;
  View domesticCardRow;
  private Button cancelButton;
  
  PaymentScreen(HomeActivity activity)
  {
    this.activity = activity;
    // Read once; every label and the VI/EN highlight use this value.
    int mode = Utils.mode;
    this.root = DialogHelper.createRootLayout(activity);
    this.root.setBackgroundColor(Color.WHITE);
    LinearLayout content = DialogHelper.createContentLayout(activity, this.root);
    this.methods = (View)content.getParent();
    
    LinearLayout header = DialogHelper.createHeaderLayout(activity, Color.WHITE, 20, 10, 10);
    header.addView(DialogHelper.createImageView(activity, LogoImage.data, 67, 50, 0, 0, 0, 0));
    LinearLayout summary = DialogHelper.createLinearLayout(activity, 0, LinearLayout.VERTICAL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 10, 0);
    // The order saved under KEY_ORDER_MODEL supplies the code and amount shown.
    ResponseOrder order = Utils.loadResponseOrder(activity, "KEY_ORDER_MODEL");
    summary.addView(DialogHelper.createTextView(activity, Strings.transactionIdLabel[mode] + " " + order.getOrderCode(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 0, 0, ColorResources.inputTextColor));
    summary.addView(DialogHelper.createTextView(activity, Strings.amountLabel[mode] + ": " + Utils.formatMoney(order.getAmount()) + " VN\u0110", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 3, 0, 0, 0, ColorResources.inputTextColor));
    header.addView(summary);
    content.addView(header);
    
    TextView title = DialogHelper.createTextView(activity, Strings.choosePaymentMethod[mode], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 0, 10, 10, ColorResources.titleTextColor);
    title.setTypeface(null, Typeface.BOLD);
    content.addView(title);
    // getDoubleExtra returns 0 when the extra is absent, so a method shows unless the integrator
    // passed a non-zero value; a hidden row's field stays null.
    if (activity.getIntent().getDoubleExtra("HIDDEN_PAY", 0) == 0) {
      this.walletRow = addMethodRow(content, Strings.lanteRexWallet[mode], Strings.freeOfCharge[mode]);
    }
    if (activity.getIntent().getDoubleExtra("HIDDEN_BANK", 0) == 0) {
      this.domesticCardRow = addMethodRow(content, Strings.domesticCards[mode], Strings.chargeFee[mode]);
    }
    
    LinearLayout buttons = DialogHelper.createLinearLayout(activity, 0, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 10, 10);
    // The button of the current language gets the button colour and the other gets the subtitle
    // colour; e.g. mode 1 highlights EN.
    Button vi = DialogHelper.createButton(activity, "VI", 60, 40, 0, 0, 0, 10, Color.WHITE, mode == 0 ? ColorResources.buttonBackground : ColorResources.subtitleTextColor);
    vi.setOnClickListener(new ModeRevertClickListener(activity));
    Button en = DialogHelper.createButton(activity, "EN", 60, 40, 0, 0, 0, 10, Color.WHITE, mode == 1 ? ColorResources.buttonBackground : ColorResources.subtitleTextColor);
    en.setOnClickListener(new ModeChangeClickListener(activity));
    this.cancelButton = DialogHelper.createButton(activity, Strings.cancelLabel[mode], ViewGroup.LayoutParams.MATCH_PARENT, 40, 0, 0, 0, 0, Color.WHITE, ColorResources.buttonBackground);
    // The screen itself handles Cancel and the method rows; see onClick.
    this.cancelButton.setOnClickListener(this);
    buttons.addView(vi);
    buttons.addView(en);
    buttons.addView(this.cancelButton);
    content.addView(buttons);
    
    this.container = new FrameLayout(activity);
    this.container.setId(CONTAINER_ID);
    // Zero height with weight 1 lets the frame fill whatever height the root leaves.
    this.container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    this.root.addView(this.container);
    // Starts on the method list, with the frame hidden.
    showMethods(true);
  }
  
  private View addMethodRow(LinearLayout content, String name, String fee)
  {
    LinearLayout row = DialogHelper.createRowLayout(this.activity, ColorResources.rowBackground, LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, 60, 10, 0, 10, 10);
    TextView nameText = DialogHelper.createTextView(this.activity, name, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, 0, ColorResources.titleTextColor);
    nameText.setTypeface(null, Typeface.BOLD);
    row.addView(nameText);
    row.addView(DialogHelper.createTextView(this.activity, fee, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12, 3, 0, 0, 0, ColorResources.subtitleTextColor));
    // The whole row is the click target; onClick tells rows apart by the reference returned here.
    row.setOnClickListener(this);
    content.addView(row);
    return row;
  }
  
  /** Shows the method list, or the frame with a method's screens. */
  void showMethods(boolean shown)
  {
    // The two views are always in opposite states, so exactly one is visible.
    this.methods.setVisibility(shown ? View.VISIBLE : View.GONE);
    this.container.setVisibility(shown ? View.GONE : View.VISIBLE);
  }
  
  /** Asks whether to cancel the payment; Yes reports it to the integrator (PaymentConfirmListener). */
  void confirmCancel()
  {
    PaymentConfirmListener listener = new PaymentConfirmListener(this);
    // One listener receives both Yes and No.
    new AlertDialog.Builder(this.activity).setMessage(Strings.confirmCancel[Utils.mode]).setPositiveButton(Strings.yesLabel[Utils.mode], listener).setNegativeButton(Strings.noLabel[Utils.mode], listener).show();
  }
  
  @Override
  public final void onClick(View view)
  {
    // Identity checks against the stored views; a hidden method's field is null and never matches
    // a real view.
    if (view == this.cancelButton) {
      confirmCancel();
    } else if (view == this.walletRow) {
      // open hides the method area and adds the screen with a back-stack entry; when the stack
      // empties, HomeActivity shows the methods again.
      this.activity.open(new WalletLoginFragment());
    } else if (view == this.domesticCardRow) {
      this.activity.open(new BankListFragment());
    }
  }
}
