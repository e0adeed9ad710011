/* Stand-in for Minecraft's VertexConsumerProvider (class_4597) and its Immediate (class_4598). */
package net.minecraft;

public interface class_4597 {
    final class class_4598 implements class_4597 {}
}
