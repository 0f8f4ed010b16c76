package com.lanterex.lib.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** The logo download's progress listener; the grid shows no progress, so it does nothing. */
final class BankLogoProgressListener implements ImageLoadingProgressListener
{
  final BankAdapter adapter;
  
  BankLogoProgressListener(BankAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onProgressUpdate(String uri, View view, int current, int total) {}
}
