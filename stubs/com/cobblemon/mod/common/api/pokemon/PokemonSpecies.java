/* Stand-in for Cobblemon's PokemonSpecies registry: a few species, each with its standard form. */
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    /**
     * Only ten species with one Normal form each; Cobblemon loads all species and forms from data.
     */
    private final Map<String, Species> species = Stream.of("bulbasaur", "charmander", "squirtle", "pikachu", "eevee",
                    "vulpix", "gengar", "magikarp", "snorlax", "dragonite")
            .map(name -> new Species(name, List.of(new FormData("Normal", List.of()))))
            .collect(Collectors.toMap(Species::getName, Function.identity()));

    public Species getByIdentifier(class_2960 id) {
        return id.namespace().equals("cobblemon") ? species.get(id.path()) : null;
    }

    public Species getByName(String name) { return species.get(name); }
}
