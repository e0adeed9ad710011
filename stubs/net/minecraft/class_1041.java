/* Stand-in for Minecraft's Window (class_1041): framebuffer size and GUI scale factor. */
package net.minecraft;

public class class_1041 {
    private int width = 1920, height = 1080;
    private double scale = 1;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4489() { return width; }

    public int method_4506() { return height; }

    public double method_4495() { return scale; }

    public void method_15997(double scale) { this.scale = scale; }

    public int method_4486() { return (int) Math.ceil(width / scale); }

    public int method_4502() { return (int) Math.ceil(height / scale); }

    /** calculateScaleFactor: the configured scale (0 = auto), as far as a 320x240 GUI still fits. */
    public int method_4476(int guiScale, boolean forceUnicode) {
        int i = 1;
        while (i != guiScale && i < width && i < height && width / (i + 1) >= 320 && height / (i + 1) >= 240) i++;
        return i;
    }
}
