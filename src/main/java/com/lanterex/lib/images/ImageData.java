/*
 * Loads a PNG resource's bytes by name for the icon classes.
 */
package com.lanterex.lib.images;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a bundled PNG (a plain one-colour placeholder) from the class path. */
public final class ImageData
{
  public static byte[] read(String name)
  {
    // A relative name resolves against this class's package; try-with-resources closes the stream.
    try (InputStream in = ImageData.class.getResourceAsStream(name + ".png"))
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    }
    catch (IOException e)
    {
      // Read failures surface as an unchecked error that names the image.
      throw new IllegalStateException(name, e);
    }
  }
}
