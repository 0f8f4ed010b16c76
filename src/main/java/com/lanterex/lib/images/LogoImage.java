/*
 * Holds the LogoImage PNG bytes, read once when the class loads.
 */
package com.lanterex.lib.images;

public final class LogoImage
{
  public static final byte[] data = ImageData.read("LogoImage");
}
