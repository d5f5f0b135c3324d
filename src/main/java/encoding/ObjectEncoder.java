/*
 * Encodes an object into an untyped context, possibly throwing IOException.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

 public interface ObjectEncoder<T> {

  void encode(@NonNull Object object, @NonNull Object context) throws IOException;
}
