/* Stand-in for Cobblemon's Pokemon: species, form, level and shininess, saved to and loaded from
 * JSON. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.google.gson.JsonObject;

import net.minecraft.class_2960;
import net.minecraft.class_5455;

public class Pokemon {
    public static final Companion Companion = new Companion();

    private Species species;
    private FormData form;
    private int level = 1;
    private boolean shiny;

    public Species getSpecies() { return species; }

    public void setSpecies(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
    }

    public FormData getForm() { return form; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public boolean getShiny() { return shiny; }

    /**
     * Writes only species, form, level and shininess; Cobblemon's Pokemon saves far more, such as
     * moves, stats and held item.
     */
    public JsonObject saveToJSON(class_5455 registries, JsonObject json) {
        json.addProperty("Species", species.getResourceIdentifier().toString());
        json.addProperty("FormId", form.getName());
        json.addProperty("Level", level);
        json.addProperty("Shiny", shiny);
        return json;
    }

    public static final class Companion {
        public Pokemon loadFromJSON(class_5455 registries, JsonObject json) {
            Species species = PokemonSpecies.INSTANCE.getByIdentifier(class_2960.method_12829(json.get("Species").getAsString()));
            if (species == null) throw new IllegalArgumentException("unknown species " + json.get("Species"));
            Pokemon pokemon = new Pokemon();
            pokemon.setSpecies(species);
            pokemon.form = species.getFormByName(json.get("FormId").getAsString());
            pokemon.level = json.get("Level").getAsInt();
            pokemon.shiny = json.get("Shiny").getAsBoolean();
            return pokemon;
        }
    }
}
