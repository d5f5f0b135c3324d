/*
 * Receives named fields as int, long or nullable object values; each add returns a context, so
 * calls can be chained.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

 public interface ObjectEncoderContext {

     @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, int value) throws IOException;

     @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, long value) throws IOException;

     @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException;
}
