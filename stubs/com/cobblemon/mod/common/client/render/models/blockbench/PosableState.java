/* Stand-in for Cobblemon's PosableState: the aspects a model is posed with. */
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.Set;

public abstract class PosableState {
    private Set<String> currentAspects = Set.of();

    public void setCurrentAspects(Set<String> aspects) { currentAspects = aspects; }
}
