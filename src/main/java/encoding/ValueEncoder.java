/*
 * Encodes a single value into an untyped context, possibly throwing IOException.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

 public interface ValueEncoder<T> {

  public void encode(@NonNull Object value, @NonNull Object context)
      throws IOException;
}
