/* Stand-in for Minecraft's ClickableWidget (class_339): a box with a message and focus. */
package net.minecraft;

public abstract class class_339 {
    protected int x, y, width, height;
    protected class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        method_48579(g, mouseX, mouseY, partial);
    }

    protected abstract void method_48579(class_332 g, int mouseX, int mouseY, float partial);

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button counts here and there is no active or visible check; Minecraft's widget
        // reacts only to a valid button on an active, visible widget.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {}

    public boolean method_25400(char chr, int modifiers) { return false; }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    public void method_46421(int x) { this.x = x; }

    public void method_46419(int y) { this.y = y; }

    public void method_25358(int width) { this.width = width; }

    public void method_53533(int height) { this.height = height; }

    public boolean method_25370() { return focused; }

    public void method_25365(boolean focused) { this.focused = focused; }

    public void method_25355(class_2561 message) { this.message = message; }
}
