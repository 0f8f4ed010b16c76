/*
 * Holds the PhoneIcon PNG bytes, read once when the class loads.
 */
package com.lanterex.lib.images;

public final class PhoneIcon
{
  public static final byte[] data = ImageData.read("PhoneIcon");
}
