/* Stand-in for Minecraft's DrawContext (class_332): reports texts, textures and items through its
 * pose instead of drawing them; fills are not reported. */
package net.minecraft;

public class class_332 {
    private final class_4587 pose = new class_4587();
    private final class_4597.class_4598 consumers = new class_4597.class_4598();

    public class_4587 method_51448() { return pose; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v,
                             int regionW, int regionH, int textureW, int textureH) {
        pose.report("texture " + texture, x, y);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (!text.isEmpty()) pose.report("text \"" + text + "\"", x, y);
        // Returns the end x without the extra pixel Minecraft adds when the text has a shadow.
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.text(), x, y, color, shadow);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_51439(font, text, centerX - font.method_27525(text) / 2, y, color, true);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return method_51439(font, text, x, y, color, true);
    }

    public int method_35720(class_327 font, class_5481 text, int x, int y, int color) {
        return method_51430(font, text, x, y, color, true);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        pose.report("item " + class_7923.field_41178.method_10221(stack.method_7909()), x, y);
    }

    public class_4597.class_4598 method_51450() { return consumers; }

    public void method_51452() {}

    /**
     * The scissor does nothing here, so text outside the rectangle is still reported; Minecraft
     * clips drawing to it.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {}

    public void method_44380() {}
}
