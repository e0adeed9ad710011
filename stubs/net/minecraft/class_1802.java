/* Stand-in for Minecraft's Items (class_1802): a handful of vanilla items in the item registry. */
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = class_7923.field_41178.register("air", new class_1792());
    public static final class_1792 field_8077 = class_7923.field_41178.register("barrier", new class_1792());
    public static final class_1792 field_8477 = class_7923.field_41178.register("diamond", new class_1792());
    public static final class_1792 field_8687 = class_7923.field_41178.register("emerald", new class_1792());
    public static final class_1792 field_8620 = class_7923.field_41178.register("iron_ingot", new class_1792());
    public static final class_1792 field_8279 = class_7923.field_41178.register("apple", new class_1792());
    public static final class_1792 field_8802 = class_7923.field_41178.register("diamond_sword", new class_1792());
    public static final class_1792 field_20391 = class_7923.field_41178.register("stone", new class_1792());
}
