/* Stand-in for Cobblemon's ModelWidget: reports the Pokémon it would draw, clipped to its box. */
package com.cobblemon.mod.common.client.gui.summary.widgets;

import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;

public class ModelWidget extends class_339 {
    private final RenderablePokemon pokemon;

    /**
     * Scale, rotation, offset, cry and cursor-follow arguments are ignored; Cobblemon's widget
     * applies them.
     */
    public ModelWidget(int x, int y, int width, int height, RenderablePokemon pokemon, float baseScale,
                       float rotationY, double offsetY, boolean playCryOnClick, boolean shouldFollowCursor) {
        super(x, y, width, height, class_2561.method_43473());
        this.pokemon = pokemon;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partial) {
        g.method_44379(x, y, x + width, y + height);
        g.method_51448().report("pokemon " + pokemon.species().getResourceIdentifier(), x, y);
        g.method_44380();
    }
}
