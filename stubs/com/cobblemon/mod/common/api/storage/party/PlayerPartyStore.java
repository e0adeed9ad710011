/* Stand-in for Cobblemon's PlayerPartyStore: six party slots, and the PC a full party overflows
 * into. */
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

public class PlayerPartyStore {
    private final Pokemon[] slots = new Pokemon[6];
    private final List<Pokemon> pc = new ArrayList<>();

    public Pokemon get(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : null; }

    /** Into the first free slot; with none free, into the player's PC. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                return true;
            }
        }
        return pc.add(pokemon);
    }

    public boolean remove(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == pokemon) {
                slots[i] = null;
                return true;
            }
        }
        return false;
    }
}
