/*
 * Holds the CardTypeIcon PNG bytes, read once when the class loads.
 */
package com.lanterex.lib.images;

public final class CardTypeIcon
{
  public static final byte[] data = ImageData.read("CardTypeIcon");
}
