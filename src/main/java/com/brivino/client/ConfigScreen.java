/*
 * A screen with a checkbox-style button for ClientConfig's drawnStats and a done button that
 * reopens the screen it came from. The toggle reads the effective value (the saved choice or the
 * window-size default), saves its inverse, then relabels itself from the new value. method_25394
 * draws the title above the buttons and a wrapped hint between them, using the same top coordinate
 * as method_25426.
 */
package com.brivino.client;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/** Client preferences screen: toggles whether the marketplace list shows Pokémon as 3D
 *  drawings or as compact stats. */
final class ConfigScreen extends class_437 {
    private final class_437 parent;
    private class_4185 drawnButton;

    ConfigScreen(class_437 parent) {
        super(class_2561.method_43471("gts.config.title"));
        this.parent = parent;
    }

    private class_2561 drawnLabel() {
        // The prefix is "[x] " when drawn stats are on and "[ ] " when off, followed by the
        // translated label.
        return class_2561.method_43470((ClientConfig.drawnStats() ? "[x] " : "[ ] ")
            + class_2561.method_43471("gts.config.drawn").getString());
    }

    @Override
    protected void method_25426() {
        // Both buttons are 240 wide and centered at cx - 120. With top = height / 2 - 24, the
        // 20-high toggle sits at top and the done button at top + 68, leaving room for the hint.
        int cx = field_22789 / 2, top = field_22790 / 2 - 24;
        drawnButton = method_37063(class_4185.method_46430(drawnLabel(), b -> {
            // When no choice has been saved, the first click stores the opposite of the
            // window-size default and writes the file.
            ClientConfig.setDrawnStats(!ClientConfig.drawnStats());
            b.method_25355(drawnLabel());
        }).method_46434(cx - 120, top, 240, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gts.config.done"), b -> method_25419())
            .method_46434(cx - 120, top + 68, 240, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        // The super call runs first, so the title and hint are drawn over whatever it draws.
        super.method_25394(g, mouseX, mouseY, partial);
        int cx = field_22789 / 2, top = field_22790 / 2 - 24;
        g.method_27534(field_22793, field_22785, cx, top - 22, 0xFFFFFF);
        // The hint wraps at 240 px to match the button width. Its lines start at top + 26, just
        // under the toggle, and each line is 10 px below the last.
        List<class_5481> hint = field_22793.method_1728(class_2561.method_43471("gts.config.drawn.hint"), 240);
        for (int i = 0; i < hint.size(); i++) {
            g.method_35720(field_22793, hint.get(i), cx - 120, top + 26 + i * 10, 0xAAAAAA);
        }
    }

    @Override
    public void method_25419() {
        // Closing, whether by the done button or otherwise, returns to the screen passed to the
        // constructor.
        class_310.method_1551().method_1507(parent);
    }
}
