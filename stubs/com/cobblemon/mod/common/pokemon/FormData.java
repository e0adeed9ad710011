/* Stand-in for Cobblemon's FormData: a form's name and the aspects that select it. */
package com.cobblemon.mod.common.pokemon;

import java.util.List;

public class FormData {
    private final String name;
    private final List<String> aspects;

    public FormData(String name, List<String> aspects) {
        this.name = name;
        this.aspects = aspects;
    }

    public String getName() { return name; }

    public List<String> getAspects() { return aspects; }
}
