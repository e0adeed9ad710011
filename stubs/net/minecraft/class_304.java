/* Stand-in for Minecraft's KeyBinding (class_304): counts presses of its key until they are read. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<Integer, class_304> BY_CODE = new HashMap<>();
    private final int code;
    private int timesPressed;

    public class_304(String name, class_3675.class_307 type, int code, String category) {
        this.code = code;
        BY_CODE.put(code, this);
    }

    /** onKeyPressed: one more press for the binding on that key. */
    public static void method_1420(class_3675.class_306 key) {
        class_304 binding = BY_CODE.get(key.code());
        if (binding != null) binding.timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1417(int keyCode, int scanCode) { return keyCode == code; }
}
