/*
 * Holds the CardIcon PNG bytes, read once when the class loads.
 */
package com.lanterex.lib.images;

public final class CardIcon
{
  public static final byte[] data = ImageData.read("CardIcon");
}
