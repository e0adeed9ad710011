/* Stand-in for Minecraft's TextFieldWidget (class_342): text typed at the end, backspace removes. */
package net.minecraft;

import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> predicate = s -> true;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_1858(boolean drawsBackground) {}

    public void method_1890(Predicate<String> predicate) { this.predicate = predicate; }

    public String method_1882() { return text; }

    public void method_1852(String text) {
        // Text longer than the maximum is ignored here, whereas Minecraft's text field cuts it to
        // the maximum length.
        if (text.length() <= maxLength && predicate.test(text)) this.text = text;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370()) return false;
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || keyCode != 259) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partial) {
        g.method_51433(font, text, x, y, 0xE0E0E0, true);
    }
}
