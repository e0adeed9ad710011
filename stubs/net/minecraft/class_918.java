/* Stand-in for Minecraft's ItemRenderer (class_918): reports the item where its pose puts it. */
package net.minecraft;

public class class_918 {
    public class_1087 method_4019(class_1799 stack, class_638 world, Object entity, int seed) {
        return new class_1087() {};
    }

    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                             class_4597 consumers, int light, int overlay, class_1087 model) {
        matrices.report("item " + class_7923.field_41178.method_10221(stack.method_7909()), 0, 0);
    }
}
