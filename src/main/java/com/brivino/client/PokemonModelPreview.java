/*
 * Renders a Cobblemon species preview into a box. Cobblemon's ModelWidget and drawProfilePokemon
 * are reached by reflection so constructors and methods of differing shapes can still be matched.
 * drawModel turns the species and form into aspects, then uses the cached widget path; only once
 * that path has thrown does it use the direct call. Session-wide static state is shared: the two
 * broken flags, the bounded WIDGETS map, and the FloatingState and Method of the direct path.
 * Reflective arguments are filled by parameter type, so the order of values in each local array
 * decides which parameter receives which value.
 */
package com.brivino.client;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.brivino.Gts;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

/**
 * Draws a Pokémon model preview through Cobblemon, found by reflection. Two paths, tried in
 * order:
 * 1. a {@code ModelWidget} over a {@code RenderablePokemon}, scaled 2 × (height / 66),
 *    rotation_y 325, offset Y -10 × (height / 66);
 * 2. the direct {@code drawProfilePokemon} call with a shared {@code FloatingState}, through
 *    one cached reflective {@code Method}.
 * Each path disables itself for the session on its first failure, so a broken path is not
 * retried every frame.
 */
final class PokemonModelPreview {
    private PokemonModelPreview() {}

    /**
     * Sizes scale against a 66-high box. For example, h = 99 gives a factor of 1.5, a widget scale
     * of 3 and a Y offset of -15.
     */
    private static final float REF_SIZE = 66f;    // reference widget height
    private static final float REF_SCALE = 2f;
    private static final float REF_OFFSET_Y = -10f;
    private static final float ROTATION_Y = 325f;

    /**
     * Once set, neither flag is reset in this class.
     */
    private static boolean widgetBroken; // per-path kill switches (see class doc)
    private static boolean directBroken;

    /** Positioned widget cache keyed per species/aspects/slot, so the same widget object
     *  survives across frames. Capped so it can't grow for the whole session. */
    private static final Map<String, class_339> WIDGETS =
        new LinkedHashMap<>(64, 0.75f, true) {
            // Access-ordered like an LRU: when the 49th widget is added, the least recently used
            // one is dropped.
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, class_339> eldest) {
                return size() > 48;
            }
        };

    /** Direct-path state and draw method, created lazily on the first direct draw. */
    private static FloatingState state;

    /**
     * Resolved once, on the first direct draw, and reused afterwards.
     */
    private static Method drawMethod;

    /**
     * Returns false only after both paths have failed.
     */
    static boolean modelAvailable() {
        // either path alone is the feature: each drops itself on first failure
        return !widgetBroken || !directBroken;
    }

    /** Draws the species (with an optional form and extra aspects) into the given box. */
    static void drawModel(class_332 g, int x, int y, int w, int h, String species, String form,
                          Set<String> aspects, float partial) {
        // Nothing is drawn for an empty species or when both paths are down.
        if (species.isEmpty() || !modelAvailable()) return;
        // A bare name such as "pikachu" becomes cobblemon:pikachu. A name containing ':' is parsed
        // as given, and unparseable text yields null, which returns here.
        class_2960 id = species.contains(":") ? class_2960.method_12829(species)
            : class_2960.method_43902("cobblemon", species);
        if (id == null) return;

        Species found = PokemonSpecies.INSTANCE.getByIdentifier(id);
        if (found == null) return;
        // A null or empty form selects the standard form; anything else is looked up by name.
        FormData data = form == null || form.isEmpty() ? found.getStandardForm() : found.getFormByName(form);
        // Copies the form's aspects before adding the caller's, so neither source set is changed.
        Set<String> enabled = new HashSet<>(data.getAspects());
        enabled.addAll(aspects);

        if (!widgetBroken) {
            try {
                // The TreeSet sorts the aspects, so the same set in any order gives the same key.
                // The box is part of the key, so moving or resizing the box creates a new widget.
                String key = id + "|" + data.getName() + "|" + new TreeSet<>(enabled)
                    + "|" + x + "," + y + "," + w + "," + h;
                class_339 widget = WIDGETS.get(key);
                if (widget == null) {
                    widget = createWidget(found, enabled, x, y, w, h);
                    WIDGETS.put(key, widget);
                }
                // mouse far off-screen, so the widget never reacts to hover
                widget.method_25394(g, -10000, -10000, partial);
                return;
            } catch (Throwable t) {
                widgetBroken = true; // session-wide fallback — never re-throw per frame
                WIDGETS.clear();
                Gts.LOGGER.warn("Cobblemon ModelWidget preview failed, trying the direct draw call", t);
            }
        }
        drawDirect(g, id, enabled, x, y, w, h, partial);
    }

    private static class_339 createWidget(
        Species species, Set<String> enabled, int x, int y, int w, int h) throws Exception {
        Class<?> widgetClass = Class.forName("com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget");
        Class<?> rpClass = Class.forName("com.cobblemon.mod.common.pokemon.RenderablePokemon");

        // RenderablePokemon: the constructor whose first two params are (Species, Set<String>);
        // the remaining params are filled by type.
        Object rp = null;
        // Picks the first public constructor whose first two parameters are Species and a Set
        // type. Kotlin's synthetic constructors ending in DefaultConstructorMarker are skipped.
        // The remaining parameters get class_1799.field_8037 where typed as class_1799, and null
        // otherwise.
        for (Constructor<?> c : rpClass.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length >= 2 && p[0] == Species.class && Set.class.isAssignableFrom(p[1])
                && !p[p.length - 1].getSimpleName().equals("DefaultConstructorMarker")) {
                Object[] args = new Object[p.length];
                args[0] = species;
                args[1] = new HashSet<String>(enabled);
                for (int i = 2; i < p.length; i++) {
                    args[i] = p[i] == class_1799.class ? class_1799.field_8037 : null;
                }
                rp = c.newInstance(args);
                break;
            }
        }
        if (rp == null) throw new NoSuchMethodException("RenderablePokemon(Species, Set, ...) not found");

        // For example, h = 66 gives scale 2 × 1 = 2, and h = 33 gives 1.
        float scale = REF_SCALE * (h / REF_SIZE);
        Constructor<?> ctor = null;
        for (Constructor<?> c : widgetClass.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            // the constructor taking the RenderablePokemon as the 5th parameter
            if (p.length >= 5 && p[4] == rpClass
                && !p[p.length - 1].getSimpleName().equals("DefaultConstructorMarker")) {
                ctor = c;
                break;
            }
        }
        if (ctor == null) throw new NoSuchMethodException("ModelWidget constructor not found");

        Class<?>[] params = ctor.getParameterTypes();
        Object[] args = new Object[params.length];
        int fi = 0, ii = 0;
        float[] floats = {scale, ROTATION_Y};                   // scale, rotationY
        double[] doubles = {REF_OFFSET_Y * (h / REF_SIZE)};     // offsetY
        int[] ints = {x, y, w, h};                              // x,y,width,height
        // ints are handed out in the order x, y, w, h, and any further int gets 13. Floats go in
        // the order scale, rotation, and a third float parameter overflows the array and throws.
        // Every double gets the same offset, and every boolean is false.
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            if (p == rpClass) args[i] = rp;
            else if (p == int.class) args[i] = ii < ints.length ? ints[ii++] : 13;
            else if (p == float.class) args[i] = floats[fi++];
            else if (p == double.class) args[i] = doubles[0];
            else if (p == boolean.class) args[i] = false;
            else throw new IllegalStateException("unexpected ModelWidget parameter: " + p);
        }
        return (class_339) ctor.newInstance(args);
    }

    private static void drawDirect(class_332 g, class_2960 id, Set<String> enabled, int x, int y, int w, int h, float partial) {
        if (directBroken) return; // direct path already failed this session
        try {
            // The FloatingState is created once. Its aspects are replaced on each call, and
            // failure to set them is ignored.
            if (state == null) state = new FloatingState();
            try { state.setCurrentAspects(new HashSet<>(enabled)); } catch (Throwable ignored) {}
            // If the method cannot be found, resolveDraw throws and the catch below disables this
            // path.
            if (drawMethod == null) drawMethod = resolveDraw();

            float scale = h / REF_SIZE; // box height relative to the reference size
            class_4587 poseStack = g.method_51448();
            poseStack.method_22903();
            // For example, a box at x 10, y 20, 80 wide and 66 high puts the model origin at (50,
            // 60.92) with Z 150.
            poseStack.method_22904(x + w / 2.0, y + h * 0.62d, 150d);
            Quaternionf rotation = new Quaternionf().rotateXYZ(
                (float) Math.toRadians(13), (float) Math.toRadians(35), 0);
            try {
                // The model size is 13 × (h / 66). The finally block pops the pose even when the
                // call throws.
                invokeDraw(id, poseStack, rotation, state, partial, 13f * scale);
            } finally {
                poseStack.method_22909();
            }
        } catch (Throwable t) {
            // Any failure, including a missing method or an argument mismatch, switches the direct
            // path off for the session.
            directBroken = true;
            Gts.LOGGER.warn("3D preview disabled (Cobblemon rendering call failed)", t);
        }
    }

    /** Generic positional invocation: arguments are filled by parameter type, so different
     *  drawProfilePokemon shapes still get usable values. */
    private static void invokeDraw(class_2960 id, class_4587 poseStack,
                                   Quaternionf rotation, PosableState state,
                                   float partial, float scale) throws Exception {
        Class<?>[] params = drawMethod.getParameterTypes();
        boolean oldShape = false;
        // A ProfileTransformType parameter anywhere marks the older signature, which takes two
        // booleans instead of three.
        for (Class<?> p : params) if (p.getSimpleName().equals("ProfileTransformType")) oldShape = true;

        boolean[] bools = oldShape ? new boolean[]{false, false} : new boolean[]{true, false, false};
        // Floats go in order: partial, scale, four 1s, then two 0s. More float or boolean
        // parameters than listed overflow the array and throw to drawDirect's catch.
        float[] floats = {partial, scale, 1f, 1f, 1f, 1f, 0f, 0f};
        int bi = 0, fi = 0;
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            // The id is placed only at index 0. PoseType gets PROFILE, any other enum gets its own
            // PROFILE constant, and every int gets 13.
            if (i == 0 && p == class_2960.class) args[i] = id;
            else if (p == class_4587.class) args[i] = poseStack;
            else if (p == Quaternionf.class) args[i] = rotation;
            else if (p == PoseType.class) args[i] = PoseType.PROFILE;
            else if (PosableState.class.isAssignableFrom(p)) args[i] = state;
            else if (p.isEnum()) args[i] = enumConstant(p, "PROFILE");
            else if (p == boolean.class) args[i] = bools[bi++];
            else if (p == float.class) args[i] = floats[fi++];
            else if (p == int.class) args[i] = 13;
            else throw new IllegalStateException("unexpected drawProfilePokemon parameter: " + p);
        }
        // A null receiver means drawMethod is invoked as a static method.
        drawMethod.invoke(null, args);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(Class<?> type, String name) {
        // Throws IllegalArgumentException when the enum has no constant with that name, which ends
        // in the direct path's catch.
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    /** The drawProfilePokemon overload whose first parameter is the Identifier. */
    private static Method resolveDraw() throws ClassNotFoundException, NoSuchMethodException {
        // The first public method named drawProfilePokemon whose first parameter is class_2960 is
        // used. Which one comes first follows getMethods order.
        Class<?> guiUtils = Class.forName("com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt");
        for (Method m : guiUtils.getMethods()) {
            if (!m.getName().equals("drawProfilePokemon")) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p.length > 0 && p[0] == class_2960.class) return m;
        }
        throw new NoSuchMethodException("PokemonGuiUtilsKt.drawProfilePokemon(Identifier, ...) not found");
    }
}
