/* Stand-in for Cobblemon's PokemonGuiUtilsKt: reports the Pokémon where its pose puts it. */
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.PoseType;

import net.minecraft.class_2960;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    public static void drawProfilePokemon(class_2960 species, class_4587 matrices, Quaternionf rotation, PoseType poseType,
                                          PosableState state, float partialTicks, float scale) {
        // Records only the species; Cobblemon renders the posed, scaled model.
        matrices.report("pokemon " + species, 0, 0);
    }
}
