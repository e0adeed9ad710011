/* Stand-in for Minecraft's Items (class_1802): the vanilla items the mod and the example host use in the item registry. */
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = class_7923.field_41178.register("air", new class_1792());
    public static final class_1792 field_8077 = class_7923.field_41178.register("barrier", new class_1792());
    public static final class_1792 field_8477 = class_7923.field_41178.register("diamond", new class_1792());
}
