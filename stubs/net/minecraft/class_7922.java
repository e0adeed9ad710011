/* Stand-in for Minecraft's DefaultedRegistry (class_7922): ids to entries, with a default entry. */
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_7922<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId) { this.defaultId = defaultId; }

    /**
     * Re-registering a path silently overwrites here; Minecraft's registry rejects duplicate keys
     * and registration after freezing.
     */
    public <V extends T> V register(String path, V entry) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        byId.put(id, entry);
        ids.put(entry, id);
        return entry;
    }

    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    public T method_10223(class_2960 id) { return byId.getOrDefault(id, byId.get(defaultId)); }

    public class_2960 method_10221(T entry) { return ids.getOrDefault(entry, defaultId); }

    public class_6880<T> method_47983(T entry) { return () -> entry; }
}
