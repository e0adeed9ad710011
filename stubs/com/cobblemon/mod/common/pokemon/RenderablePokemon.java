/* Stand-in for Cobblemon's RenderablePokemon: what a model widget draws. */
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

import net.minecraft.class_1799;

public record RenderablePokemon(Species species, Set<String> aspects, class_1799 heldItem) {}
