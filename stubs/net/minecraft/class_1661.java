/* Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots, then armor and offhand. */
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] main = new class_1799[41];

    public class_1661() { Arrays.fill(main, class_1799.field_8037); }

    public int method_5439() { return main.length; }

    public class_1799 method_5438(int slot) { return main[slot]; }

    public void method_5447(int slot, class_1799 stack) { main[slot] = stack; }

    public int method_7376() {
        for (int i = 0; i < 36; i++) if (main[i].method_7960()) return i;
        return -1;
    }

    /** insertStack: into the first empty slot; false when there is none. */
    public boolean method_7394(class_1799 stack) {
        int slot = method_7376();
        if (slot < 0) return false;
        main[slot] = stack;
        return true;
    }

    /** offerOrDrop: into the inventory; a stack with no room left would be dropped in the world. */
    public void method_7398(class_1799 stack) { method_7394(stack); }
}
