/* Stand-in for Minecraft's Identifier (class_2960): a namespace and a path. */
package net.minecraft;

public record class_2960(String namespace, String path) {
    /** of: throws on a namespace or path with characters an identifier may not hold. */
    public static class_2960 method_60655(String namespace, String path) {
        class_2960 id = method_43902(namespace, path);
        if (id == null) throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        return id;
    }

    /** tryParse(namespace, path): null when either part is not valid. */
    public static class_2960 method_43902(String ns, String path) {
        return ns.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new class_2960(ns, path) : null;
    }

    /** tryParse: "ns:path" or a bare path in the minecraft namespace; null when not valid. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon), path = id.substring(colon + 1);
        return method_43902(ns, path);
    }

    public String method_12832() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
