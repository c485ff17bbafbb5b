// Stand-in for firebase-database: the value of one node of the in-memory tree at the time it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Wraps a key and a raw value from the in-memory tree. Only a Map value has children, and they are
 * listed with plain int keys first in numeric order, then the other keys as strings.
 */
public class DataSnapshot {
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer intA = asInteger(a);
        Integer intB = asInteger(b);
        if (intA != null && intB != null) {
            return Integer.compare(intA, intB);
        }
        if (intA != null || intB != null) {
            return intA != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            List<String> keys = new ArrayList<>();
            for (Object childKey : ((Map<?, ?>) value).keySet()) {
                keys.add((String) childKey);
            }
            keys.sort(KEY_ORDER);
            for (String childKey : keys) {
                children.add(new DataSnapshot(childKey, ((Map<?, ?>) value).get(childKey)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value, valueType);
    }

    private static Integer asInteger(String key) {
        try {
            int number = Integer.parseInt(key);
            return String.valueOf(number).equals(key) ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
