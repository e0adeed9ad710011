/* Stand-in for Minecraft's MatrixStack (class_4587). It also keeps what was drawn through it, each
 * at its place in screen coordinates. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4587 {
    /**
     * Holds only position matrices; Minecraft's MatrixStack also keeps a normal matrix per entry,
     * which scale and rotate update.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>(List.of(new Matrix4f()));
    public final List<String> drawn = new ArrayList<>();

    public void method_22903() { stack.push(new Matrix4f(stack.peek())); }

    public void method_22909() { stack.pop(); }

    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }

    public void method_22907(Quaternionf rotation) { stack.peek().rotate(rotation); }

    public void report(String what, float x, float y) {
        Vector3f p = stack.peek().transformPosition(new Vector3f(x, y, 0));
        drawn.add(what + " " + Math.round(p.x) + "," + Math.round(p.y));
    }
}
