/* Stand-in for Minecraft's GameOptions (class_315): only the GUI scale option (0 = auto). */
package net.minecraft;

public class class_315 {
    private final class_7172<Integer> guiScale = new class_7172<>(0);

    public class_7172<Integer> method_42474() { return guiScale; }
}
