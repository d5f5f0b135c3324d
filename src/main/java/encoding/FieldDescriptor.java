/*
 * Describes one named field of an encoded object, together with annotation properties keyed by
 * annotation type. of makes a descriptor with no properties. Builder collects annotations through
 * addProperty, and build copies them into an unmodifiable map, so later builder changes never
 * reach a built descriptor. Equality and hashing combine the name and the property map.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

 public final class FieldDescriptor {
  private final String name;
  private final Map<Class<?>, Object> properties;

   @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

   @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

     @NonNull
  public String getName() {
    return name;
  }

     /**
      * Looks up the annotation by its exact type and returns null if none was added. The cast
      * holds because addProperty stores each annotation under its own annotationType.
      */
     @Nullable
  @SuppressWarnings("unchecked")
  public <T extends Annotation> T getProperty(@NonNull Class<T> type) {
    return (T) properties.get(type);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FieldDescriptor)) return false;
    FieldDescriptor that = (FieldDescriptor) o;
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    return 31 * name.hashCode() + properties.hashCode();
  }

  @Override
  @NonNull
  public String toString() {
    return "FieldDescriptor{" +
        "name=" + name +
        ", properties=" + properties.values() +
        "}";
  }

  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }


  public static final class Builder {

    private final String name;
    /**
     * Stays null until the first addProperty, so a builder with no properties builds with the
     * empty map.
     */
    private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

     @NonNull
    public FieldDescriptor build() {
      return new FieldDescriptor(
          name, properties == null
          ? Collections.<Class<?>, Object>emptyMap()
          : Collections.unmodifiableMap(new HashMap<>(properties)));
    }

     @NonNull
    public <T extends Annotation> Builder addProperty(@NonNull T annotation) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // Keyed by annotationType, so a second annotation of the same type replaces the first.
      properties.put(annotation.annotationType(), annotation);
      return this;
    }
  }
}
