// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react.bridge;

/** A value read from a map or array, typed at read time. */
class DynamicValue implements Dynamic {
    private final Object value;

    DynamicValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public ReadableType getType() {
        return ReadableType.of(value);
    }

    @Override
    public boolean asBoolean() {
        return (Boolean) value;
    }

    @Override
    public double asDouble() {
        return ((Number) value).doubleValue();
    }

    @Override
    public int asInt() {
        return ((Number) value).intValue();
    }

    @Override
    public String asString() {
        return (String) value;
    }

    @Override
    public ReadableMap asMap() {
        return (ReadableMap) value;
    }

    @Override
    public ReadableArray asArray() {
        return (ReadableArray) value;
    }
}
