/*
 * Receives bare booleans or nullable strings; each add returns a context for chaining.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

 public interface PrimitiveEncoderContext {

     @NonNull
  PrimitiveEncoderContext add(boolean value) throws IOException;

     @NonNull
  PrimitiveEncoderContext add(@Nullable String value) throws IOException;
}
