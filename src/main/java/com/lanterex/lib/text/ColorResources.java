/*
 * Opaque ARGB colours for the phone-input form; the 0xFF top byte makes each one fully opaque.
 */
package com.lanterex.lib.text;

/** Colours of the payment forms (ARGB). */
public final class ColorResources
{
  public static final int titleTextColor = 0xFF0D47A1;
  public static final int subtitleTextColor = 0xFF757575;
  public static final int rowBackground = 0xFFEEF2F7;
  public static final int inputTextColor = 0xFF212121;
  /**
   * createButton derives the pressed shade from this colour.
   */
  public static final int buttonBackground = 0xFF1565C0;
}
