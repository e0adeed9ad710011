/*
 * Draws the GTS home wall on the canvas that CanvasScreen provides, and makes its two vitrines
 * open MarketScreen or ItemsScreen. Each frame, method_25394 lays out the canvas and pushes a pose
 * translated to originX/originY and scaled by scale. It then draws the wall, plaque, vitrines and
 * overlay. Each vitrine adds a ClickZone to the inherited hits list, which method_25402 passes on
 * through routeClick. The supported flag gates drawing, clicks and the 1/2 keys together; when it
 * is false, only a centered notice is shown.
 */
package com.brivino.client;

import com.brivino.network.payload.MarketActionPacket;
import com.brivino.network.payload.MarketRequestPacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * Home screen of the Global Trade System: a wall with a plaque and two vitrines (Pokémon,
 * items). Clicking a vitrine, or pressing 1 / 2, opens its screen. Servers that can't receive
 * the GTS packets get an "outdated" notice instead.
 */
public final class GtsHomeScreen extends CanvasScreen {
    private static final class_2960 WALL = tex("wall");
    private static final class_2960 PLAQUE = tex("plaque");
    private static final class_2960 PLANT = tex("plant");
    private static final class_2960 VITRINE_POKEMON = tex("vitrine_pokemon");
    private static final class_2960 VITRINE_ITENS = tex("vitrine_itens");

    // canvas coordinates of the layers
    private static final int WALL_X = 14, WALL_Y = 24, WALL_W = 612, WALL_H = 346;
    /**
     * All layer positions are in canvas units, before the scale applied in method_25394.
     */
    private static final int PLAQUE_X = 152, PLAQUE_Y = 56, PLAQUE_W = 314, PLAQUE_H = 72;
    /**
     * Both vitrines share width, height and Y and differ only in X: the left one spans 58..240 and
     * the right one 391..573.
     */
    private static final int VIT_W = 182, VIT_H = 209, VIT_Y = 136;
    private static final int VIT_POKEMON_X = 58, VIT_ITENS_X = 391;
    /**
     * The plant starts at X 576 and runs 58 wide, so it is the only layer that reaches past the
     * wall's right edge at 626; it is drawn only outside the compact profile.
     */
    private static final int PLANT_X = 576, PLANT_Y = 281, PLANT_W = 58, PLANT_H = 104;

    /**
     * Evaluated once, when the screen object is constructed, so a new GtsHomeScreen is needed to
     * re-check whether both packet ids can be sent.
     */
    private final boolean supported = ClientPlayNetworking.canSend(MarketRequestPacket.ID)
            && ClientPlayNetworking.canSend(MarketActionPacket.ID);

    public GtsHomeScreen() {
        super(class_2561.method_43471("gts.title"));
    }

    /**
     * For example, tex("wall") yields namespace "gts" with path "textures/gui/wall.png".
     */
    private static class_2960 tex(String name) {
        return class_2960.method_60655("gts", "textures/gui/" + name + ".png");
    }

    /**
     * Both hooks return purple constants inherited from CanvasScreen.
     */
    @Override protected class_2960 toldo() { return TOLDO_PURPLE; }
    @Override protected class_2960 compactValance() { return COMPACT_VALANCE_PURPLE; }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        // This early return happens before layoutCanvas and vitrine, so no click zones are added
        // while packets are unsupported. The notice is centered horizontally at (width - text
        // width) / 2 and sits 4 px above mid-height.
        if (!supported) {
            method_25420(g, mouseX, mouseY, partial);
            class_5250 notice = class_2561.method_43471("gts.outdated");
            g.method_27535(font, notice, (field_22789 - font.method_27525(notice)) / 2, field_22790 / 2 - 4,
                    RED);
            return;
        }
        // Runs before any canvas drawing because the translate and scale just below read originX,
        // originY and scale.
        layoutCanvas(mouseX, mouseY);
        method_25420(g, mouseX, mouseY, partial);

        // Everything until the matching pop at the end of the method is drawn in canvas
        // coordinates.
        g.method_51448().method_22903();
        g.method_51448().method_46416(originX, originY, 0f);
        g.method_51448().method_22905(scale, scale, 1f);
        // compact profile: the frame is drawn and the wall moves down 10px, with an extra
        // strip stretched down to the canvas bottom
        blend();
        if (compact) drawFrame(g, class_2561.method_43473());
        blend();
        // For example, the compact wall top is 24 + 10 = 34 instead of 24.
        int wallY = compact ? WALL_Y + 10 : WALL_Y;
        g.method_25293(WALL, WALL_X, wallY, WALL_W, WALL_H, 0f, 0f, WALL_W, WALL_H, WALL_W, WALL_H);
        if (compact) {
            // In compact mode the wall ends at 34 + 346 = 380. The strip fills 380..386, which is
            // 6 px tall, using texture rows 340..346, the last 6 rows of the wall image.
            g.method_25293(WALL, WALL_X, wallY + WALL_H, WALL_W, COMPACT_COUNTER_Y - wallY - WALL_H, 0f, 340f, WALL_W, 6,
                    WALL_W, WALL_H);
        }
        blend();
        // plaque under the vitrines
        g.method_25293(PLAQUE, PLAQUE_X, PLAQUE_Y, PLAQUE_W, PLAQUE_H, 0f, 0f, PLAQUE_W, PLAQUE_H, PLAQUE_W,
                PLAQUE_H);

        // Each vitrine gets its own Runnable, which replaces the current screen when its click
        // zone fires.
        vitrine(g, VITRINE_POKEMON, VIT_POKEMON_X, () -> class_310.method_1551().method_1507(new MarketScreen()));
        vitrine(g, VITRINE_ITENS, VIT_ITENS_X, () -> class_310.method_1551().method_1507(new ItemsScreen()));
        // The overlay is drawn after the vitrines, so it layers over them; the plant is the only
        // layer placed above the overlay.
        drawOverlay(g, false);

        // plant in front of everything, lifted in Z
        if (!compact) {
            // The +310 Z translate sits in its own push/pop inside the outer pose, so only the
            // plant is lifted.
            g.method_51448().method_22903();
            g.method_51448().method_46416(0f, 0f, 310f);
            blend();
            g.method_25293(PLANT, PLANT_X, PLANT_Y, PLANT_W, PLANT_H, 0f, 0f, PLANT_W, PLANT_H, PLANT_W, PLANT_H);
            g.method_51448().method_22909();
        }
        g.method_51448().method_22909();
    }

    /**
     * Draws one vitrine frame, highlights it when the canvas-space mouse (mouseVX, mouseVY) is
     * inside the frame, and adds a ClickZone covering the whole frame.
     */
    private void vitrine(class_332 g, class_2960 tex, int frameX, Runnable open) {
        blend();
        g.method_25293(tex, frameX, VIT_Y, VIT_W, VIT_H, 0f, 0f, VIT_W, VIT_H, VIT_W, VIT_H);
        if (in(mouseVX, mouseVY, frameX, VIT_Y, VIT_W, VIT_H)) {
            // translucent white highlight over the glass
            g.method_25294(frameX + 8, 156, frameX + 174, 333, 0x30FFFFFF);
        }
        // A new zone is added on every call, that is, once per vitrine per frame.
        hits.add(new ClickZone(frameX, VIT_Y, VIT_W, VIT_H, open));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Without GTS support, clicks skip canvas routing entirely and go to the base screen
        // handler.
        if (!supported) return super.method_25402(mouseX, mouseY, button);
        // The empty Runnable is passed as routeClick's last argument.
        return routeClick(mouseX, mouseY, button, () -> {});
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key codes 49 and 50 are the 1 and 2 keys from the class doc. They open the same screens
        // as the vitrines and are ignored when unsupported.
        if (supported && keyCode == 49) { class_310.method_1551().method_1507(new MarketScreen()); return true; }
        if (supported && keyCode == 50) { class_310.method_1551().method_1507(new ItemsScreen()); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override public boolean method_25421() { return false; }
}
