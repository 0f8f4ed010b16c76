/*
 * Holds the PasswordIcon PNG bytes, read once when the class loads.
 */
package com.lanterex.lib.images;

public final class PasswordIcon
{
  public static final byte[] data = ImageData.read("PasswordIcon");
}
