package json;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to objects and back (fastjson). Text that can't be read as the class gives null.
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
