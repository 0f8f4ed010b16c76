/*
 * Holds the ArrowIcon PNG bytes, read once when the class loads.
 */
package com.lanterex.lib.images;

public final class ArrowIcon
{
  public static final byte[] data = ImageData.read("ArrowIcon");
}
