/* Stand-in for Minecraft's MinecraftClient (class_310): the window, the open screen and the world.
 * Tasks given to execute run at once, on the one thread the example host uses. */
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public class_638 field_1687;
    private final class_1041 window = new class_1041();
    private final class_918 itemRenderer = new class_918();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public void execute(Runnable task) { task.run(); }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_1041 method_22683() { return window; }

    public boolean method_1573() { return false; }

    public class_918 method_1480() { return itemRenderer; }
}
