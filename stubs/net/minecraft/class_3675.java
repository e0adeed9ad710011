/* Stand-in for Minecraft's InputUtil (class_3675), its Type (class_307) and Key (class_306). */
package net.minecraft;

public final class class_3675 {
    public static class_306 method_15985(int keyCode, int scanCode) { return new class_306(keyCode); }

    public enum class_307 { field_1668 }

    public record class_306(int code) {}
}
