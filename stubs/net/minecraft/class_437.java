/* Stand-in for Minecraft's Screen (class_437): title, size, child widgets and the input hooks. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** init(client, width, height): lays the screen out again from scratch. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        method_25420(g, mouseX, mouseY, partial);
        for (class_339 child : children) child.method_25394(g, mouseX, mouseY, partial);
    }

    public void method_25420(class_332 g, int mouseX, int mouseY, float partial) {}

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A click does not move focus to the child here, unlike Minecraft's screen, which focuses
        // the clicked element.
        for (class_339 child : children) if (child.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen even when method_25421 returns false; Minecraft checks
        // shouldCloseOnEsc first and also handles the focus keys.
        if (keyCode != 256) return false;
        method_25419();
        return true;
    }

    public boolean method_25400(char chr, int modifiers) { return false; }

    public void method_25419() { field_22787.method_1507(null); }

    public void method_25432() {}

    public boolean method_25421() { return true; }

    /** getTooltipFromItem: the stack's name, then its lore lines. */
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
        var lore = stack.method_57380().values().values().get("minecraft:lore");
        if (lore != null && lore.isJsonArray()) lore.getAsJsonArray().forEach(l -> lines.add(class_2561.method_43470(l.getAsString())));
        return lines;
    }
}
