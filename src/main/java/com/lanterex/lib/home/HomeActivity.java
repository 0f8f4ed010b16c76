package com.lanterex.lib.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lanterex.lib.util.Utils;

/**
 * The payment screen LanteRex opens once the order exists: the integrator picks a method here
 * (extras HIDDEN_PAY / HIDDEN_CREDIT / HIDDEN_BANK, non-zero hides one) and each method's screens
 * run in this activity's frame. Leaving it from the first screen asks to cancel the payment.
 */
public class HomeActivity extends FragmentActivity
  implements FragmentManager.OnBackStackChangedListener
{
  public static HomeActivity instance;
  PaymentScreen screen;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    getSupportFragmentManager().addOnBackStackChangedListener(this);
    buildLayout();
  }
  
  /** Builds the screen anew in the current language (Utils.mode). */
  void buildLayout()
  {
    this.screen = new PaymentScreen(this);
    setContentView(this.screen.root);
  }
  
  void open(Fragment fragment)
  {
    this.screen.showMethods(false);
    Utils.replaceFragmentWithBackStack(this.screen.container, fragment, this);
  }
  
  @Override
  public void onBackStackChanged()
  {
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      this.screen.showMethods(true);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      Utils.popFragmentOrFinish(this);
    } else {
      this.screen.confirmCancel();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    if (instance == this) {
      instance = null;
    }
    super.onDestroy();
  }
}
