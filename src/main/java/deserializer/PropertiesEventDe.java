/*
 * Gson deserializer that rebuilds a JSON object as nested LinkedHashMaps and ArrayLists, keeping
 * key order, with read() recursing through each value. A number written without a decimal point
 * comes back as an Integer when it fits in 32 bits and as a Long otherwise; any other number is a
 * Double.
 */
package deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a device's properties/event map so that whole numbers stay Integer/Long (Gson's default
 * would turn every number into a Double).
 */
public class PropertiesEventDe implements JsonDeserializer<Map<String, Object>> {
    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Map<String, Object> map = new LinkedHashMap<>();
        // A null root or a root that is not an object yields an empty map rather than an error.
        if (json == null || !json.isJsonObject()) {
            return map;
        }
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), read(entry.getValue()));
        }
        return map;
    }

    private Object read(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(read(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double d = primitive.getAsDouble();
            // A number counts as whole only if its double value has no fraction and its text has
            // no dot: 5 passes, 5.0 stays the Double 5.0, and 2.5 fails the rint test.
            if (d == Math.rint(d) && !primitive.getAsString().contains(".")) {
                long l = primitive.getAsLong();
                // For example, 42 becomes Integer 42, and 3000000000 is above Integer.MAX_VALUE
                // (2147483647), so it stays a Long.
                return (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) ? (Object) (int) l : (Object) l;
            }
            return d;
        }
        // Strings, and any other primitive, come back as their text.
        return primitive.getAsString();
    }
}
