package com.mm.android.react.imagefilterkit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a filter input such as {"value": 5} or {"value": [..]}. An optional "unit" of "w", "h",
 * "min" or "max" makes the value a percentage of the source width, height, or their smaller or
 * larger side.
 */
public class InputConverter {
    private final int sourceWidth;
    private final int sourceHeight;

    public InputConverter(int sourceWidth, int sourceHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    public float convertValue(JSONObject input, float defaultValue) {
        if (input == null || !input.has("value")) {
            return defaultValue;
        }
        return scale((float) input.optDouble("value", defaultValue), input.optString("unit"));
    }

    public float[] convertValues(JSONObject input, float[] defaultValues) {
        JSONArray values = input != null ? input.optJSONArray("value") : null;
        if (values == null) {
            return defaultValues;
        }
        String unit = input.optString("unit");
        float[] result = new float[values.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = scale((float) values.optDouble(i, 0), unit);
        }
        return result;
    }

    private float scale(float value, String unit) {
        switch (unit) {
            case "w":
                return value * sourceWidth / 100f;
            case "h":
                return value * sourceHeight / 100f;
            case "min":
                return value * Math.min(sourceWidth, sourceHeight) / 100f;
            case "max":
                return value * Math.max(sourceWidth, sourceHeight) / 100f;
            default:
                return value;
        }
    }
}
