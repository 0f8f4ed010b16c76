package com.lanterex.lib.values;

/** Colours of the bank grid and the account list (ARGB). */
public final class Colors
{
  public static final int itemBackground = 0xFFFFFFFF;
  public static final int textColor = 0xFF212121;
}
