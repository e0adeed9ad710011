/* Stand-in for Minecraft's ItemStack (class_1799): an item, a count and its component changes. */
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final int count;
    private final class_9326 changes;

    public class_1799(class_1792 item, int count) {
        this(class_7923.field_41178.method_47983(item), count, class_9326.field_49588);
    }

    public class_1799(class_6880<class_1792> item, int count, class_9326 changes) {
        this.item = item.comp_349();
        this.count = count;
        this.changes = changes;
    }

    public class_1792 method_7909() { return item; }

    public int method_7947() { return count; }

    public boolean method_7960() { return count <= 0 || item == class_1802.field_8162; }

    public class_9326 method_57380() { return changes; }

    /** getName: the custom_name component when set, else the item's name. */
    public class_2561 method_7964() {
        var name = changes.values().values().get("minecraft:custom_name");
        return name != null ? class_2561.method_43470(name.getAsString()) : item.method_7848();
    }
}
