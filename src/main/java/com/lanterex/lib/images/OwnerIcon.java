/*
 * Holds the OwnerIcon PNG bytes, read once when the class loads.
 */
package com.lanterex.lib.images;

public final class OwnerIcon
{
  public static final byte[] data = ImageData.read("OwnerIcon");
}
