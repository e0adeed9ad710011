/* Stand-in for Cobblemon's Species: a name and its forms, the first being the standard one. */
package com.cobblemon.mod.common.pokemon;

import java.util.List;

import net.minecraft.class_2960;

public class Species {
    private final String name;
    private final List<FormData> forms;

    public Species(String name, List<FormData> forms) {
        this.name = name;
        this.forms = forms;
    }

    public String getName() { return name; }

    public class_2960 getResourceIdentifier() { return class_2960.method_60655("cobblemon", name); }

    public FormData getStandardForm() { return forms.get(0); }

    public FormData getFormByName(String name) {
        return forms.stream().filter(f -> f.getName().equalsIgnoreCase(name)).findFirst().orElse(getStandardForm());
    }
}
