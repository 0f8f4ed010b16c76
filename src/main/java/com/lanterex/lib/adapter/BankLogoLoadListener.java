package com.lanterex.lib.adapter;

import android.view.View;
import android.widget.ImageView;

import com.lanterex.lib.image.ImageResources;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows the placeholder in a (possibly recycled) grid cell until its bank's logo has loaded, and keeps it if loading fails. */
final class BankLogoLoadListener extends SimpleImageLoadingListener
{
  final BankAdapter adapter;
  
  BankLogoLoadListener(BankAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onLoadingStarted(String uri, View view)
  {
    ((ImageView)view).setImageDrawable(ImageResources.placeholder);
  }
  
  @Override
  public void onLoadingFailed(String uri, View view, FailReason reason)
  {
    ((ImageView)view).setImageDrawable(ImageResources.placeholder);
  }
}
