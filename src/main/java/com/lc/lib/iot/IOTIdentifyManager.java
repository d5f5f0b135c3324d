/*
 * register appends identities to per-product lists, and the find methods scan the product's list,
 * then the common "-1" list, returning the first match. Every touch of the map happens inside
 * synchronized methods. refs2ids and refProps2idProps turn ref text into identifiers through
 * toIdentifier, which returns the input text whenever parsing or lookup fails.
 */
package com.lc.lib.iot;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物模型标识的登记与查找：按产品 ID 记下各项的标识符与编号，支持两者互查。
 * 产品下查不到时再查通用产品 "-1"。
 */
public class IOTIdentifyManager {

    /**
     * Key for entries shared by all products; a null or empty product id registers and searches
     * under it.
     */
    private static final String COMMON_PRODUCT = "-1";
    private static final IOTIdentifyManager INSTANCE = new IOTIdentifyManager();

    private final Map<String, List<IIotIdentity>> identities = new HashMap<>();

    public static IOTIdentifyManager getInstance() {
        return INSTANCE;
    }

    /** 登记产品的一项物模型 */
    public synchronized void register(String productId, final String identifier, final int ref) {
        // A null or empty product id falls back to the common key.
        String key = TextUtils.isEmpty(productId) ? COMMON_PRODUCT : productId;
        List<IIotIdentity> list = identities.get(key);
        if (list == null) {
            list = new ArrayList<>();
            identities.put(key, list);
        }
        // Duplicates are not checked, so when the same identifier or ref is registered twice,
        // lookups return the first one registered.
        list.add(new IIotIdentity() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public Object getRef() {
                return ref;
            }
        });
    }

    public synchronized IIotIdentity findPropById(String productId, String deviceId, String identifier) {
        for (String key : keysOf(productId)) {
            List<IIotIdentity> list = identities.get(key);
            if (list != null) {
                for (IIotIdentity identity : list) {
                    // TextUtils.equals treats two nulls as equal, so a null identifier matches an
                    // entry registered with null.
                    if (TextUtils.equals(identifier, identity.getIdentifier())) {
                        return identity;
                    }
                }
            }
        }
        return null;
    }

    public synchronized IIotIdentity findPropByRef(String productId, String deviceId, int ref) {
        String refText = String.valueOf(ref);
        for (String key : keysOf(productId)) {
            List<IIotIdentity> list = identities.get(key);
            if (list != null) {
                for (IIotIdentity identity : list) {
                    // Refs are compared as text against the boxed int, so ref 7 matches a stored 7
                    // whatever the object type.
                    if (refText.equals(String.valueOf(identity.getRef()))) {
                        return identity;
                    }
                }
            }
        }
        return null;
    }

    /** 逗号分隔的编号转成标识符，查不到的编号原样保留 */
    public String refs2ids(String productId, String refs) {
        if (refs == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Limit -1 keeps empty fields: "5,,abc" splits into three parts, and the empty one stays
        // empty in the output.
        for (String ref : refs.split(",", -1)) {
            // Commas go only between parts, so the output has exactly as many fields as the input.
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(toIdentifier(productId, null, ref));
        }
        return result.toString();
    }

    /** 以编号为键的属性值改成以标识符为键 */
    public Map<String, Object> refProps2idProps(String productId, String deviceId, Map<String, ?> props) {
        HashMap<String, Object> result = new HashMap<>();
        if (props != null) {
            for (Map.Entry<String, ?> entry : props.entrySet()) {
                // If two refs map to one identifier, the entry the map iterates later overwrites
                // the earlier one.
                result.put(toIdentifier(productId, deviceId, entry.getKey()), entry.getValue());
            }
        }
        return result;
    }

    private String toIdentifier(String productId, String deviceId, String ref) {
        try {
            // Surrounding spaces are trimmed for parsing, but when no match is found the untrimmed
            // text is returned.
            IIotIdentity identity = findPropByRef(productId, deviceId, Integer.parseInt(ref.trim()));
            return identity == null ? ref : identity.getIdentifier();
        } catch (NumberFormatException e) {
            return ref;
        }
    }

    private static String[] keysOf(String productId) {
        // "12" gives ["12", "-1"], so product entries win over common ones; an empty id or "-1"
        // searches only the common list.
        return TextUtils.isEmpty(productId) || COMMON_PRODUCT.equals(productId)
                ? new String[]{COMMON_PRODUCT} : new String[]{productId, COMMON_PRODUCT};
    }
}
