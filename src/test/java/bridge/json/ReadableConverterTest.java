/*
 * Checks ReadableConverter, which turns React Native bridge maps and arrays into Java maps, lists
 * and JSON. A double with no fractional part that fits in Int comes back as an Integer, any other
 * number stays a Double, and null entries keep their key. Nested arrays and maps are converted by
 * the same rule.
 */
package bridge.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * How a bridge call's JavaScript arguments become plain values: JS numbers that are whole and in
 * Int range become Int, others stay Double, and nested maps and arrays are converted too.
 */
public class ReadableConverterTest {

    @Test
    public void wholeNumbersInIntRangeBecomeInts() {
        JavaOnlyMap map = new JavaOnlyMap();
        map.putDouble("whole", 3.0);
        map.putDouble("half", 2.5);
        // 3e10 is whole but above Int's maximum of 2147483647, so it stays a Double.
        map.putDouble("tooBig", 3e10);
        map.putNull("none");
        Map<String, Object> out = ReadableConverter.INSTANCE.toMap(map);
        assertEquals(3, out.get("whole"));
        assertEquals(2.5, out.get("half"));
        assertEquals(3e10, out.get("tooBig"));
        assertTrue(out.containsKey("none"));
        assertNull(out.get("none"));
    }

    @Test
    public void nestedValuesAreConverted() {
        JavaOnlyArray array = new JavaOnlyArray();
        array.pushDouble(1.0);
        array.pushString("a");
        array.pushBoolean(true);
        JavaOnlyMap inner = new JavaOnlyMap();
        inner.putDouble("n", 7.0);
        JavaOnlyMap map = new JavaOnlyMap();
        map.putArray("list", array);
        map.putMap("inner", inner);
        Map<String, Object> out = ReadableConverter.INSTANCE.toMap(map);
        assertEquals(Arrays.asList(1, "a", true), (List<?>) out.get("list"));
        assertEquals(7, ((Map<?, ?>) out.get("inner")).get("n"));
        // The JSON form follows the same rule, so 1.0 and 7.0 print as 1 and 7, and the keys come
        // out in the order they were put.
        assertEquals("{\"list\":[1,\"a\",true],\"inner\":{\"n\":7}}",
                ReadableConverter.INSTANCE.toJsonElement(map).toString());
    }
}
