/*
 * Holds the BankAccountIcon image, decoded once into a Drawable.
 */
package com.lanterex.lib.image;

import android.graphics.drawable.Drawable;

public final class BankAccountIcon
{
  public static final Drawable drawable = ImageResources.drawable("BankAccountIcon");
}
