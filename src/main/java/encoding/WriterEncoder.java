/*
 * Writes an encoded form of an object to a character Writer.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

 public interface WriterEncoder {
   void encode(@NonNull Object object, @NonNull Writer writer)
      throws IOException;
}
