/* Stand-in for Blaze3D's RenderSystem; there is no GL state to set here. */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {}

    public static void defaultBlendFunc() {}
}
