/*
 * Provides the shared drawing and input layer for screens that lay out everything on a fixed
 * virtual canvas. layoutCanvas is meant to run first in each frame: it sets the scale, the origin
 * and the virtual mouse position, and it empties both hit lists. The draw helpers (frame, tabs,
 * buttons, inputs) then paint and register ClickZone and FieldHit rectangles in draw order. A
 * later click is resolved by routeClick against whatever the last frame registered, topmost first.
 * Opening the screen picks normal or compact mode and forces a GUI scale, and removing it restores
 * the configured scale; static helpers format prices, times and names for display.
 */
package com.brivino.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.class_1041;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * Base for every GTS screen. Layout runs on a fixed 640x400 virtual canvas (or, in compact mode,
 * a 640x380 frame) centered in the window and scaled down when the window is too small. The GUI
 * scale is forced while the screen is open and restored when it is removed.
 * <p>
 * Text is drawn with a 1/scale pose so it stays at native size, and mouse input is converted into
 * canvas coordinates before hit-testing against the zones registered during rendering.
 */
abstract class CanvasScreen extends class_437 {

    /** Logical canvas size (px). */
    protected static final int VW = 640;
    protected static final int VH = 400;
    protected static final float CARD_SCALE = 1f;
    // Palette
    protected static final int WHITE   = 0xFFFFEDC1;
    protected static final int MUTED   = 0xFFBBA88E;
    protected static final int GOLD    = 0xFFFFCB7A;
    protected static final int RED     = 0xFFFF7F70;
    protected static final int GREEN   = 0xFF5FE0B4;
    protected static final int FRAME   = 0xFF201B26;
    protected static final int FRAME_IN = 0xFF12BD95;
    protected static final int CARD_SEL = 0xFF0E8F70;
    protected static final int BUY_GREEN_HI = 0xFF12BD95;
    protected static final int BUY_RED = 0xFFB5424A;
    protected static final int BUY_RED_HI = 0xFFD9606A;
    protected static final int ALPHA_RED = 0xFFFF8A80;

    // Textures (textures/gui/): mascots and the awnings ("toldos") drawn over the frame,
    // anchored at (-75,-32) so they reach past the frame edge.
    protected static final class_2960 MASCOT = class_2960.method_60655("gts", "textures/gui/mascot.png");
    protected static final class_2960 MASCOT_SMALL = class_2960.method_60655("gts", "textures/gui/mascot_small.png");
    protected static final class_2960 TOLDO_RED    = class_2960.method_60655("gts", "textures/gui/toldo_pokemon.png");
    protected static final class_2960 TOLDO_TEAL   = class_2960.method_60655("gts", "textures/gui/toldo_itens.png");
    protected static final class_2960 TOLDO_PURPLE = class_2960.method_60655("gts", "textures/gui/toldo_padrao.png");
    /**
     * The source size equals the drawn size only because TOLDO_K is 1, so the awning is blitted
     * 1:1 from its 790x460 texture.
     */
    protected static final int TOLDO_SRC_W = 790, TOLDO_SRC_H = 460;
    protected static final float TOLDO_K = 1f;
    /**
     * With TOLDO_K = 1 this gives x -75, y -32, width 790 and height 460. The awning therefore
     * spans x -75..715 and y -32..428, overhanging the 640x400 canvas by 75 px at each side.
     */
    protected static final int TOLDO_X = Math.round(-75 * TOLDO_K), TOLDO_Y = Math.round(-32 * TOLDO_K),
            TOLDO_W = Math.round(TOLDO_SRC_W * TOLDO_K), TOLDO_H = Math.round(TOLDO_SRC_H * TOLDO_K);

    // Tab texture {@code tab.png} (143x23), drawn at 143x23 per tab.
    protected static final class_2960 TAB = class_2960.method_60655("gts", "textures/gui/tab.png");
    /**
     * The tab is drawn at the same size as its texture; the three-slice copy in drawTabRow relies
     * on TAB_H matching TAB_SRC_H (23).
     */
    protected static final int TAB_W = 143;
    protected static final int TAB_H = 23;
    protected static final int TAB_SRC_H = 23;
    /** Tab strip anchors used by {@link #drawTabRow}. */
    protected static final int TAB_X0 = 19, TAB_PITCH = 153, TAB_Y = 361;

    protected static final int MASCOT_W = 126, MASCOT_H = 130;
    protected static final int MASCOT_SMALL_W = 32, MASCOT_SMALL_H = 33;

    /**
     * The font is captured once at construction and shared by all text, width and fit helpers
     * below.
     */
    protected final class_327 font = class_310.method_1551().field_1772;
    /**
     * Rebuilt every frame in draw order, so a zone added later sits on top and wins in routeClick.
     */
    protected final List<ClickZone> hits = new ArrayList<>();
    /** Draw-time focus rects for routed fields, in the same virtual space as {@link #hits}. */
    protected final List<FieldHit> fieldHits = new ArrayList<>();

    /** Current canvas scale and top-left anchor, (re)computed by {@link #layoutCanvas} every frame. */
    protected float scale = 1f;
    /**
     * In scaled-screen pixels: originX and originY are where canvas point (0,0) lands after
     * centering.
     */
    protected int originX, originY;
    /** Cursor in virtual canvas coords (-1 until first layout), refreshed by {@link #layoutCanvas}. */
    protected int mouseVX = -1, mouseVY = -1;

    /**
     * Set whenever the screen is initialised, even if the scale already matched, so removal always
     * restores the configured scale once.
     */
    private boolean scaleOverridden;
    /** Compact frame active (window too small for the full 640x400 canvas at gui scale 2). */
    protected boolean compact;

    /** Compact frame geometry. */
    protected static final int COMPACT_TOP = 18, COMPACT_H = 380;
    /**
     * The body spans x 14..626 and y 34..386, so its bottom edge meets COMPACT_COUNTER_Y and its
     * sides meet the 14 px posts at x 0 and 626.
     */
    protected static final int COMPACT_BODY_X = 14, COMPACT_BODY_Y = 34, COMPACT_BODY_W = 612, COMPACT_BODY_H = 352;
    protected static final int COMPACT_COUNTER_Y = 386;

    // Compact-only chrome: a valance per color, the counter strip and the two side posts.
    protected static final class_2960 COMPACT_VALANCE_RED    = class_2960.method_60655("gts", "textures/gui/compact_valance_red.png");
    protected static final class_2960 COMPACT_VALANCE_TEAL   = class_2960.method_60655("gts", "textures/gui/compact_valance_teal.png");
    protected static final class_2960 COMPACT_VALANCE_PURPLE = class_2960.method_60655("gts", "textures/gui/compact_valance_purple.png");
    protected static final class_2960 COMPACT_COUNTER = class_2960.method_60655("gts", "textures/gui/compact_counter.png");
    protected static final class_2960 COMPACT_POST_L  = class_2960.method_60655("gts", "textures/gui/compact_post_l.png");
    protected static final class_2960 COMPACT_POST_R  = class_2960.method_60655("gts", "textures/gui/compact_post_r.png");

    /** Awning and compact valance for this screen; red by default. */
    protected class_2960 toldo() { return TOLDO_RED; }
    protected class_2960 compactValance() { return COMPACT_VALANCE_RED; }

    /** Visual palette: body/panel/card hierarchy plus button and accent colors. */
    protected record Palette(int body, int panel, int card, int cardHi, int btn, int btnHi, int disabled, int tabOn,
                             int buyGreen) {
        static final Palette WINE = new Palette(0xFF40121C, 0xFF300E16, 0xFF94402F, 0xFFAE5440, 0xFF5D2F40, 0xFF7A4258,
                0xFF361520, 0xFF300E16, 0xFF19936C);
        static final Palette TEAL = new Palette(0xFF072430, 0xFF081E22, 0xFF6A5841, 0xFF846E52, 0xFF1A4D55, 0xFF2A6470,
                0xFF0F2A30, 0xFF081E22, 0xFF018776);
    }
    /**
     * Copied from palette() once in the constructor and final, so a screen's colors cannot change
     * after construction.
     */
    protected final int BODY, PANEL, CARD, CARD_HI, BTN, BTN_HI, DISABLED, TAB_ON, BUY_GREEN;

    /** The palette the screen's colors are read from; called once from the constructor. */
    protected Palette palette() { return Palette.WINE; }

    /**
     * palette() is a virtual call made from the super constructor, so an override runs before
     * subclass fields are initialised and must not depend on them.
     */
    protected CanvasScreen(class_2561 title) {
        super(title);
        final Palette pal = palette();
        BODY = pal.body(); PANEL = pal.panel(); CARD = pal.card(); CARD_HI = pal.cardHi();
        BTN = pal.btn(); BTN_HI = pal.btnHi(); DISABLED = pal.disabled(); TAB_ON = pal.tabOn(); BUY_GREEN = pal.buyGreen();
    }

    /**
     * A borderless text field; the surrounding box is drawn by {@link #input}.
     * {@code maxLen} limits the text length, {@code onlyDigits} accepts digits only.
     */
    protected class_342 field(int maxLen, boolean onlyDigits) {
        // The position and the 100x12 size are placeholders; input() resets the position to 0,0
        // and sets width and height every frame it draws the field.
        final class_342 edit = new class_342(class_310.method_1551().field_1772, 0, 0, 100, 12, class_2561.method_43473());
        edit.method_1880(maxLen);
        edit.method_1858(false);
        // The pattern \d* also matches the empty string, so a digits-only field can still be
        // cleared completely.
        if (onlyDigits) edit.method_1890(s -> s.matches("\\d*"));
        return edit;
    }

    // ==================================================================
    // Layout — virtual canvas <-> screen mapping
    // ==================================================================

    /** Forces the GUI scale while this screen is open. */
    @Override
    protected void method_25426() {
        // The thresholds below are checked against the size read from this window object, before
        // any scale is forced.
        final class_1041 w = class_310.method_1551().method_22683();
        final int sw = w.method_4489(), sh = w.method_4506();
        // The full canvas needs a 1320x880 window; from 1280x760 on the compact frame is used instead.
        final boolean normal = sw >= 1320 && sh >= 880;
        // Example: a 1280x760 window at scale 2 gives exactly 640x380, the compact frame height.
        // Anything below that on either axis is neither normal nor compact and falls back to scale
        // 1.
        compact = !normal && sw >= 1280 && sh >= 760;
        // Normal and compact force gui scale 2; smaller windows drop to 1.
        final double want = normal || compact ? 2.0 : 1.0;
        // The scale is set only when it differs, which avoids re-applying an unchanged scale every
        // time the screen is initialised.
        if (w.method_4495() != want) w.method_15997(want);
        scaleOverridden = true;
        // The screen's width and height are re-read from the window after the scale change, so
        // layoutCanvas fits the canvas into the size that matches the forced scale.
        this.field_22789 = w.method_4486();
        this.field_22790 = w.method_4502();
    }

    /** Restores the configured GUI scale when leaving a canvas screen. */
    @Override
    public void method_25432() {
        // The flag makes the restore run once per init, so a second removal call does not reset
        // the scale again.
        if (!scaleOverridden) return;
        scaleOverridden = false;
        class_310 mc = class_310.method_1551();
        class_1041 w = mc.method_22683();
        w.method_15997(w.method_4476(mc.field_1690.method_42474().method_41753(), mc.method_1573()));
    }

    /** The config key opens the settings screen on top of this one. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // A null key is skipped, and every key that is not the config key falls through to the
        // default handling. The new settings screen receives this screen as its parent.
        if (GtsClient.CONFIG_KEY != null && GtsClient.CONFIG_KEY.method_1417(keyCode, scanCode)) {
            class_310.method_1551().method_1507(new ConfigScreen(this));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Fits the canvas into the screen (never scaled above 1), centers it, converts the mouse into
     * canvas coordinates and clears the hit zones of the previous frame. The compact frame is
     * centered on its 380 px height and shifted up by its 18 px top offset.
     */
    protected void layoutCanvas(int mouseX, int mouseY) {
        if (compact) {
            // Example: a 640x380 scaled screen gives scale 1, originX 0 and originY 0 - 18 = -18.
            // Canvas row 18, the top of the valance, then lands on screen row 0, and the counter
            // ends near row 397.
            scale = Math.min(1f, Math.min(field_22789 / (float) VW, field_22790 / (float) COMPACT_H));
            originX = (int) ((field_22789 - VW * scale) / 2f);
            originY = (int) ((field_22790 - COMPACT_H * scale) / 2f) - Math.round(COMPACT_TOP * scale);
        } else {
            // Example: a 660x440 scaled screen gives scale min(1, 1.03, 1.1) = 1 and origin (10,
            // 20). A 480x300 screen gives scale 0.75 and origin (0, 0).
            scale = Math.min(1f, Math.min(field_22789 / (float) VW, field_22790 / (float) VH));
            originX = (int) ((field_22789 - VW * scale) / 2f);
            originY = (int) ((field_22790 - VH * scale) / 2f);
        }
        // This inverts the draw mapping screen = origin + virtual * scale. Example: scale 0.5,
        // originX 20 and mouseX 120 give mouseVX 200. The int cast truncates, so hover uses whole
        // canvas pixels.
        mouseVX = (int) ((mouseX - originX) / scale);
        mouseVY = (int) ((mouseY - originY) / scale);
        // Clearing here means only the zones drawn after this call are clickable, which keeps
        // stale buttons from the previous frame out of routeClick.
        hits.clear();
        fieldHits.clear();
    }

    /**
     * Base frame. Normal: nested boxes in frame colors around the body. Compact: body fill, side
     * posts, valance and counter strip.
     */
    protected void drawFrame(class_332 gfx, class_2561 title) {
        if (compact) {
            // The body is filled before blending is enabled and the chrome is drawn, so the posts,
            // valance and counter sit over its edges.
            box(gfx, COMPACT_BODY_X, COMPACT_BODY_Y, COMPACT_BODY_W, COMPACT_BODY_H, BODY);
            blend();
            gfx.method_25293(COMPACT_POST_L, 0, COMPACT_BODY_Y, 14, COMPACT_BODY_H, 0, 0, 14, COMPACT_BODY_H, 14, COMPACT_BODY_H);
            gfx.method_25293(COMPACT_POST_R, 626, COMPACT_BODY_Y, 14, COMPACT_BODY_H, 0, 0, 14, COMPACT_BODY_H, 14, COMPACT_BODY_H);
            // The 16 px valance at y 18 ends at y 34, exactly where the body starts.
            gfx.method_25293(compactValance(), 0, COMPACT_TOP, 640, 16, 0, 0, 640, 16, 640, 16);
            gfx.method_25293(COMPACT_COUNTER, 0, COMPACT_COUNTER_Y, 640, 11, 0, 0, 640, 11, 640, 11);
            return;
        }
        // Each box is inset inside the previous one: a 4 px outer frame, a 3 px inner ring from
        // inset 4 to 7, a 2 px frame from 7 to 9, and the body from inset 9 (622x382).
        box(gfx, 0, 0, VW, VH, FRAME);
        box(gfx, 4, 4, 632, 392, FRAME_IN);
        box(gfx, 7, 7, 626, 386, FRAME);
        box(gfx, 9, 9, 622, 382, BODY);
    }

    /** Draws the awning above everything else; skipped in compact mode. */
    protected void drawOverlay(class_332 gfx, boolean modal) {
        if (compact) return;
        blend();
        gfx.method_51448().method_22903();
        // The awning is pushed to depth 300, above ordinary content but below tabs (320, when not
        // dimmed) and flash lines (350). The push/pop pair keeps the translation from leaking into
        // later drawing.
        gfx.method_51448().method_46416(0, 0, 300);
        gfx.method_25293(toldo(), TOLDO_X, TOLDO_Y, TOLDO_W, TOLDO_H, 0, 0, TOLDO_SRC_W, TOLDO_SRC_H, TOLDO_SRC_W, TOLDO_SRC_H);
        gfx.method_51448().method_22909();
    }

    /** Enables alpha blending with the default blend function so textures keep their transparency. */
    protected static void blend() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** Modal confirm window: panel-colored body under the {@code borda_confirm.png} frame. */
    protected void confirmFrame(class_332 gfx, int wx, int wy) {
        // The 7 px inset fills the inside of the 391x253 frame: 7 + 377 + 7 = 391 and 7 + 239 + 7
        // = 253. The frame texture then draws over the panel edges.
        box(gfx, wx + 7, wy + 7, 377, 239, PANEL);
        blend();
        gfx.method_25293(CONFIRM_FRAME, wx, wy, CONFIRM_W, CONFIRM_H, 0, 0, CONFIRM_W, CONFIRM_H, CONFIRM_W, CONFIRM_H);
    }

    protected static final class_2960 CONFIRM_FRAME = class_2960.method_60655("gts", "textures/gui/borda_confirm.png");
    protected static final int CONFIRM_W = 391, CONFIRM_H = 253;

    /** Whether a scrim is shown; lowers the tab row beneath it. */
    protected boolean dimmed() {
        return false;
    }

    /** Translucent black scrim over the whole canvas. */
    protected void dim(class_332 gfx) {
        gfx.method_51448().method_22903();
        // The scrim is pushed back to depth -150, so content at higher depths, such as the tab
        // row, is not covered by it.
        gfx.method_51448().method_46416(0, 0, -150);
        gfx.method_25294(0, 0, VW, VH, 0xAA000000);
        gfx.method_51448().method_22909();
    }

    // ==================================================================
    // Shared tab row
    // ==================================================================

    /**
     * Tab row along the bottom of the canvas. {@code sel} is the 1-based selected tab and
     * {@code select} receives the 1-based index of a clicked tab. Drawn at a lower depth while
     * {@link #dimmed} is true.
     */
    protected void drawTabRow(class_332 gfx, String[] keys, int sel, IntConsumer select) {
        gfx.method_51448().method_22903();
        // Depth 320 keeps tabs above the awning at 300. While dimmed they drop to 240, beneath the
        // awning.
        gfx.method_51448().method_46416(0, 0, dimmed() ? 240 : 320);
        blend();
        for (int i = 0; i < keys.length; i++) {
            // Example: tab index 3 sits at x 19 + 3 * 153 = 478 and ends at 621, with a 10 px gap
            // between neighbouring tabs.
            final int x = TAB_X0 + i * TAB_PITCH, y = TAB_Y;
            final boolean on = sel == i + 1;
            boolean hov = in(mouseVX, mouseVY, x, y, TAB_W, TAB_H);
            // Three slices of the tab texture: top 9, middle 5 and bottom 9 rows.
            gfx.method_25293(TAB, x, y, TAB_W, 9, 0, 0, TAB_W, 9, TAB_W, TAB_SRC_H);
            gfx.method_25293(TAB, x, y + 9, TAB_W, 5, 0, 9, TAB_W, 5, TAB_W, TAB_SRC_H);
            gfx.method_25293(TAB, x, y + TAB_H - 9, TAB_W, 9, 0, TAB_SRC_H - 9, TAB_W, 9, TAB_W, TAB_SRC_H);
            // Unselected tabs are darkened, or lightened while hovered.
            if (hov && !on) gfx.method_25294(x, y, x + TAB_W, y + TAB_H, 0x30FFFFFF);
            else if (!on) gfx.method_25294(x, y, x + TAB_W, y + TAB_H, 0x66000000);
            // The label is limited to the tab width minus 4 px on each side; the selected tab's
            // label is drawn white with a shadow.
            final String label = fit(class_2561.method_43471(keys[i]).getString(), TAB_W - 8);
            text(gfx, label, x + (TAB_W - tw(label)) / 2f, mid(y, TAB_H), on ? WHITE : MUTED, on);
            // The index is copied into a per-iteration final so each lambda reports its own
            // 1-based tab.
            final int key = i + 1;
            hits.add(new ClickZone(x, y, TAB_W, TAB_H, () -> select.accept(key)));
        }
        gfx.method_51448().method_22909();
    }

    // ==================================================================
    // Text / scaling primitives
    // ==================================================================

    /** Draws a text component, char sequence or string at native font size at canvas position (x, y). */
    protected void text(class_332 gfx, Object line, float x, float y, int color, boolean shadow) {
        gfx.method_51448().method_22903();
        // The 1/scale factor cancels the canvas scale that the caller's pose is expected to apply.
        // Glyphs keep their font pixel size, while the position (x, y) still moves with the
        // canvas.
        gfx.method_51448().method_46416(x, y, 0);
        gfx.method_51448().method_22905(1f / scale, 1f / scale, 1f);
        if (line instanceof class_2561 c) gfx.method_51439(font, c, 0, 0, color, shadow);
        else if (line instanceof class_5481 seq) gfx.method_51430(font, seq, 0, 0, color, shadow);
        else gfx.method_51433(font, (String) line, 0, 0, color, shadow);
        gfx.method_51448().method_22909();
    }

    /** Text width in virtual units. */
    protected float tw(Object line) {
        final float width = line instanceof class_2561 c ? font.method_27525(c)
                : line instanceof class_5481 seq ? font.method_30880(seq) : font.method_1727((String) line);
        // Dividing by scale converts font pixels into canvas units. Example: a 60 px wide label at
        // scale 0.5 spans 120 virtual px.
        return width / scale;
    }

    /** Vertical center for a text cell of {@code boxH} virtual px. */
    protected float mid(float y, float boxH) {
        // 9 font px is taken as the line height and converted to virtual units. Example: boxH 20
        // at scale 1 gives y + 5.5; at scale 0.5 it gives y + 1.
        return y + (boxH - 9f / scale) / 2f;
    }

    /** Cuts a label to fit {@code maxWidth} virtual px (at least 10 font px). */
    protected String fit(String text, float maxWidth) {
        // Virtual width is converted back into font pixels before trimming, with a floor of 10.
        // Example: maxWidth 92 at scale 0.75 gives 69 font px.
        return font.method_27523(text, Math.max(10, Math.round(maxWidth * scale)));
    }

    // ==================================================================
    // Boxes, buttons and inputs
    // ==================================================================

    /** Filled box with 2px rounded corners. */
    protected void box(class_332 gfx, int x, int y, int w, int h, int color) {
        // The three overlapping rects leave three pixels empty at each corner: the corner itself
        // and its two neighbours along the edges. A box narrower or shorter than 4 px gets
        // degenerate rects.
        gfx.method_25294(x + 2, y, x + w - 2, y + h, color);
        gfx.method_25294(x, y + 2, x + w, y + h - 2, color);
        gfx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, color);
    }

    protected boolean in(int px, int py, int x, int y, int w, int h) {
        // The range is half-open: the right and bottom edges (x + w, y + h) are outside the box,
        // matching the tests in routeClick.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Button with a centered label; disabled buttons are grayed and not clickable. */
    protected void btn(class_332 gfx, Object label, int x, int y, int w, int h,
                       boolean enabled, int color, Runnable click) {
        // Hover only applies while enabled. A disabled button registers no zone, so a click on it
        // falls through to zones drawn earlier or to routed fields.
        final boolean hov = enabled && in(mouseVX, mouseVY, x, y, w, h);
        box(gfx, x, y, w, h, !enabled ? DISABLED : hov ? BTN_HI : color);
        // The label is trimmed to the width minus a 4 px margin on each side. Any label that is
        // not a text component is cast to String.
        final String shown = label instanceof class_2561 c ? fit(c.getString(), w - 8) : fit((String) label, w - 8);
        text(gfx, shown, x + (w - tw(shown)) / 2f, mid(y, h), enabled ? WHITE : MUTED, enabled);
        if (enabled) hits.add(new ClickZone(x, y, w, h, click));
    }

    protected void btn(class_332 gfx, Object label, int x, int y, int w, int h, boolean enabled, Runnable click) {
        btn(gfx, label, x, y, w, h, enabled, BTN, click);
    }

    /** Always-enabled button with its own normal and hover colors; the label is not shortened. */
    protected void btn(class_332 gfx, Object label, int x, int y, int w, int h,
                       int color, int hi, Runnable click) {
        final boolean hov = in(mouseVX, mouseVY, x, y, w, h);
        box(gfx, x, y, w, h, hov ? hi : color);
        // The label is passed through untrimmed, so a long label can overflow the button. Any of
        // the three types accepted by text() may be used here.
        text(gfx, label, x + (w - tw(label)) / 2f, mid(y, h), WHITE, true);
        hits.add(new ClickZone(x, y, w, h, click));
    }

    /**
     * Text input: a button-style box with the borderless field drawn inside at native size.
     * With {@code stepper} a click on the box only focuses the field; otherwise the box is
     * registered in {@link #fieldHits} so {@link #routeClick} also forwards the click to the field.
     */
    protected void input(class_332 gfx, class_342 field, int x, int y, int w, int h, boolean stepper) {
        box(gfx, x, y, w, h, field.method_25370() ? BTN_HI : BTN);

        gfx.method_51448().method_22903();
        // The field is placed through the pose instead of its own coordinates. The translate of x
        // + 7 is the inset that routeClick subtracts when it forwards a click.
        gfx.method_51448().method_46416(x + 7, mid(y, h), 0);
        gfx.method_51448().method_22905(1f / scale, 1f / scale, 1f);
        field.method_46421(0);
        field.method_46419(0);
        // (w - 14) * scale converts the inner virtual width into font pixels after the 1/scale
        // pose. Example: w 120 at scale 0.75 gives 80 px.
        field.method_25358(Math.round((w - 14) * scale));
        field.method_53533(12);
        // Mouse coordinates of -1, -1 are passed so the field's own hover checks, which would be
        // in the wrong space under this pose, do not fire.
        field.method_25394(gfx, -1, -1, 0f);
        gfx.method_51448().method_22909();
        if (stepper) hits.add(new ClickZone(x, y, w, h, () -> field.method_25365(true)));
        else fieldHits.add(new FieldHit(field, x, y, w, h));
    }

    /** Transient status line centered at the top of the canvas, on a dark backing. */
    protected void flashLine(class_332 gfx, String msg, boolean success) {
        final float w = tw(msg);
        // In compact mode the line sits just below the valance top at y 19. Otherwise it sits
        // above the canvas at -18 / scale, so it keeps a fixed on-screen offset at any scale.
        final float y = compact ? COMPACT_TOP + 1 : -18 / scale;
        gfx.method_51448().method_22903();
        // Depth 350 places the status line above the awning (300) and the tab row (320).
        gfx.method_51448().method_46416(0, 0, 350);
        // The backing is centred on x 320, half of VW, and pads the text by 6 px on each side, 3
        // px above and 12 / scale below the baseline.
        gfx.method_25294(Math.round(320 - w / 2 - 6), Math.round(y - 3), Math.round(320 + w / 2 + 6), Math.round(y + 12 / scale), 0xE01D1824);
        text(gfx, msg, 320 - w / 2f, y, success ? GREEN : RED, true);
        gfx.method_51448().method_22909();
    }

    /**
     * Routes a click in screen coordinates to the topmost hit zone, then to the topmost routed
     * field (focusing it and forwarding the click). {@code click} runs before any action and also
     * when nothing was hit; the click is always consumed.
     */
    protected boolean routeClick(double mouseX, double mouseY, int button, Runnable click) {
        // Coordinates are kept as doubles rather than the truncated mouseVX, so edge tests and the
        // field's cursor placement keep sub-pixel precision.
        final double vx = (mouseX - originX) / scale, vy = (mouseY - originY) / scale;
        // The scan runs from last to first because later-registered zones are drawn on top; the
        // first match stops the search.
        for (int i = hits.size() - 1; i >= 0; i--) {
            final ClickZone z = hits.get(i);
            if (vx >= z.x() && vx < z.x() + z.w() && vy >= z.y() && vy < z.y() + z.h()) {
                // click runs before the zone's action, so the action can override whatever click
                // changes, such as focus.
                click.run();
                z.action().run();
                return true;
            }
        }
        for (int i = fieldHits.size() - 1; i >= 0; i--) {
            final FieldHit f = fieldHits.get(i);
            if (vx >= f.x() && vx < f.x() + f.w() && vy >= f.y() && vy < f.y() + f.h()) {
                click.run();
                f.field().method_25365(true);
                // The virtual offset is turned back into field-local font pixels by undoing the 7
                // px inset and the 1/scale pose. Example: vx 150, f.x 100 and scale 0.5 give 21.5.
                // The vertical position is always passed as 4.
                f.field().method_25402((vx - f.x() - 7) * scale, 4, button);
                return true;
            }
        }
        // Returning true even on a miss stops the default click handling from ever seeing clicks
        // on this screen.
        click.run();
        return true;
    }

    /** Price string: currency sign plus the amount with pt-BR thousands grouping, no decimals. */
    protected static String price(int v) {
        // The integer instance uses pt-BR grouping, so 1234567 becomes the sign followed by
        // 1.234.567; negative values get a minus sign after the currency sign.
        return "\u20bd" + NumberFormat.getIntegerInstance(Locale.of("pt", "BR")).format(v);
    }

    /** The full {@link #price(int)} while it fits {@code maxWidth} virtual px, else a shortened
     *  "M" (one decimal) or "k" form. */
    protected String priceFit(int v, float maxWidth) {
        final String full = price(v);
        if (tw(full) <= maxWidth) return full;
        // Example: 2,500,000 gives 2,5M and 3,000,000 gives 3,0, which becomes 3M after ",0" is
        // removed. String.format does not group digits, so large values such as 1000,0 become
        // 1000M.
        if (v >= 1_000_000) return "\u20bd" + String.format(Locale.of("pt", "BR"), "%.1f", v / 1_000_000d).replace(",0", "") + "M";
        // Division truncates, so 15,999 becomes 15k. This branch is reached by every value under
        // one million whose full form does not fit, even values below 1000, which show as 0k.
        return "\u20bd" + v / 1000 + "k";
    }

    /** "34m" / "1h 7m" until expiry. */
    protected static String timeLeft(long expiresAt) {
        // expiresAt is in milliseconds on the same clock as currentTimeMillis. A past time clamps
        // to 0, giving "0m". Minutes are floored, so 67.9 minutes gives "1h 7m".
        final long totalMin = Math.max(0, expiresAt - System.currentTimeMillis()) / 60000;
        return totalMin >= 60 ? (totalMin / 60) + "h " + (totalMin % 60) + "m" : totalMin + "m";
    }

    /** "5m" / "2h" / "3d" since the given time. */
    protected static String ago(long millis) {
        // The argument is compared with currentTimeMillis, so it is in milliseconds. Example: 3000
        // minutes is at least 1440 and gives "2d"; 90 minutes gives "1h".
        final long min = Math.max(0, System.currentTimeMillis() - millis) / 60000;
        if (min >= 1440) return min / 1440 + "d";
        if (min >= 60) return min / 60 + "h";
        return min + "m";
    }

    protected static String cap(String s) {
        // The empty check avoids charAt(0) on an empty string. Only the first character changes;
        // the rest is kept as is.
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Translation of {@code key} when present, else the capitalized id with underscores as spaces. */
    protected static String named(String key, String id) {
        // Example: with no translation for the key, id "poke_ball" becomes "Poke ball".
        return class_1074.method_4663(key) ? class_1074.method_4662(key) : cap(id.replace('_', ' '));
    }

    /** Display name from the item registry; "-" for an empty id, the raw id when unregistered. */
    protected static String itemName(String name) {
        if (name.isEmpty()) return "-";
        // A null parse result or an unregistered id both fall back to returning the raw name
        // unchanged.
        final class_2960 rl = class_2960.method_12829(name);
        return rl != null && class_7923.field_41178.method_10250(rl)
                ? class_7923.field_41178.method_10223(rl).method_7848().getString() : name;
    }

    /** Parses a quantity field's value, capped at 2,000,000,000; 0 when not a number. */
    protected static int num(String s) {
        // Values above 2,000,000,000 that still fit in an int are capped. A value beyond the int
        // range throws NumberFormatException and yields 0, not the cap. Signed input such as -5
        // parses as a negative number.
        try { return Math.min(2_000_000_000, Integer.parseInt(s.trim())); } catch (NumberFormatException e) { return 0; }
    }

    /** Clickable virtual-coordinate zone. */
    protected record ClickZone(int x, int y, int w, int h, Runnable action) {}

    /** Draw-time rect of a routed input field, in virtual coordinates. */
    protected record FieldHit(class_342 field, int x, int y, int w, int h) {}

}
