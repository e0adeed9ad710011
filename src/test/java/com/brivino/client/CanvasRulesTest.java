/*
 * Rules the screens rest on: CanvasScreen's canvas layout, click routing and display formats,
 * ItemStackCache's degraded marks, and PokemonModelPreview's fallback to the direct draw call.
 */
package com.brivino.client;

import static org.junit.jupiter.api.Assertions.*;

import host.ExampleHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import org.junit.jupiter.api.*;

/**
 * Only the fallback test carries an Order, and JUnit runs tests without one at its default order,
 * which is below Integer.MAX_VALUE, so that test always runs after all the others in this class.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CanvasRulesTest {
    private ExampleHost host;

    @BeforeEach
    void start() throws Exception {
        // Each test gets its own host, started with the same flag the server-without-mod test in
        // ClientJobsTest sets to false.
        host = ExampleHost.start(true);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Probe makes the screen concrete so a test can open it and read the package-visible layout
     * fields; its title is the empty text.
     */
    private static final class Probe extends CanvasScreen {
        Probe() {
            super(class_2561.method_43473());
        }
    }

    /** Opens a bare canvas screen in a window of the given size and lays it out for the mouse. */
    private Probe open(String window, int mouseX, int mouseY) {
        host.run("window " + window);
        Probe p = new Probe();
        // The screen is set on the client before layoutCanvas, so the layout sees the window that
        // the preceding window command produced.
        class_310.method_1551().method_1507(p);
        p.layoutCanvas(mouseX, mouseY);
        return p;
    }

    private static void layout(Probe p, boolean compact, double guiScale, float scale, int originX, int originY) {
        assertEquals(compact, p.compact);
        assertEquals(guiScale, class_310.method_1551().method_22683().method_4495());
        assertEquals(scale, p.scale);
        assertEquals(originX, p.originX);
        assertEquals(originY, p.originY);
    }

    @Test
    void layoutPicksNormalCompactOrSmallWindow() {
        // 1920x1080 at GUI scale 2 is 960x540 scaled, so the 640x400 canvas sits at ((960-640)/2,
        // (540-400)/2) = (160, 70).
        layout(open("1920 1080", 0, 0), false, 2, 1f, 160, 70);
        // 640x400 scaled: the 380 px compact frame is centered, then lifted by its 18 px top.
        layout(open("1280 800", 0, 0), true, 2, 1f, 0, -8);
        // At GUI scale 1 the 480x300 window shrinks the canvas to 0.75 (640*0.75 = 480, 400*0.75 =
        // 300), and the mouse at 240,150 maps back to the canvas point 240/0.75 = 320, 150/0.75 =
        // 200.
        Probe small = open("480 300", 240, 150);
        layout(small, false, 1, 0.75f, 0, 0);
        assertEquals(320, small.mouseVX);
        assertEquals(200, small.mouseVY);
    }

    @Test
    void routeClickPrefersTopmostZoneThenFieldAndConsumesMisses() {
        // With the origin at 160,70, the clicks below are canvas points 60,60 (inside both zones),
        // 150,150 (past the top zone, inside the field) and 500,350 (outside everything).
        Probe p = open("1920 1080", 0, 0);
        List<String> log = new ArrayList<>();
        class_342 field = p.field(10, false);
        p.fieldHits.add(new CanvasScreen.FieldHit(field, 0, 0, 300, 300));
        p.hits.add(new CanvasScreen.ClickZone(0, 0, 100, 100, () -> log.add("low")));
        p.hits.add(new CanvasScreen.ClickZone(50, 50, 100, 100, () -> log.add("top")));
        Runnable click = () -> log.add("click");
        // The overlapping zone added last wins, and the click runnable is logged before the zone's
        // action.
        assertTrue(p.routeClick(160 + 60, 70 + 60, 0, click));
        assertEquals(List.of("click", "top"), log);
        assertFalse(field.method_25370());
        // The zone's right and bottom edges are outside it, so this lands on the field.
        assertTrue(p.routeClick(160 + 150, 70 + 150, 0, click));
        assertTrue(field.method_25370());
        // A click that hits nothing still returns true and still runs the click runnable.
        assertTrue(p.routeClick(160 + 500, 70 + 350, 0, click));
        assertEquals(List.of("click", "top", "click", "click"), log);
    }

    @Test
    void formatsPricesTimesAndQuantities() {
        Probe p = open("1920 1080", 0, 0);
        // price groups thousands with dots; priceFit keeps that form while it fits the width and
        // otherwise shortens it.
        assertEquals("\u20bd1.234.567", CanvasScreen.price(1234567));
        assertEquals("\u20bd1.234.567", p.priceFit(1234567, 60));
        // At width 30, millions use a comma decimal that is dropped when zero, and 15_999 becomes
        // 15k, cut down rather than rounded up.
        assertEquals("\u20bd2,5M", p.priceFit(2_500_000, 30));
        assertEquals("\u20bd3M", p.priceFit(3_000_000, 30));
        assertEquals("\u20bd15k", p.priceFit(15_999, 30));
        long now = System.currentTimeMillis();
        // 67 minutes 54 seconds shows as "1h 7m" with the seconds dropped, and a time already past
        // shows as "0m".
        assertEquals("1h 7m", CanvasScreen.timeLeft(now + 67 * 60_000 + 54_000));
        assertEquals("0m", CanvasScreen.timeLeft(now - 60_000));
        // 3000 minutes is 50 hours, shown as the whole days "2d"; 90 minutes shows as "1h".
        assertEquals("2d", CanvasScreen.ago(now - 3000 * 60_000L));
        assertEquals("1h", CanvasScreen.ago(now - 90 * 60_000L));
        // num trims spaces and caps 2100000000 at 2_000_000_000, but returns 0 for text with a
        // letter and for 9999999999, which does not fit an int.
        assertEquals(2_000_000_000, CanvasScreen.num("2100000000"));
        assertEquals(42, CanvasScreen.num(" 42 "));
        assertEquals(0, CanvasScreen.num("12a"));
        assertEquals(0, CanvasScreen.num("9999999999"));
    }

    @Test
    void componentsThatDoNotParseAreDegraded() {
        String named = "{\"minecraft:custom_name\":\"Sword\"}";
        // No world yet: nothing can be decoded, so any non-empty components count as degraded.
        assertTrue(ItemStackCache.degraded("minecraft:diamond", 41, named));
        assertFalse(ItemStackCache.degraded("minecraft:diamond", 41, "{}"));
        host.run("join Ash");
        // Once a player has joined, an unknown component key and broken JSON both count as
        // degraded, while a known component does not.
        assertTrue(ItemStackCache.degraded("minecraft:diamond", 42, "{unknown:1}"));
        assertTrue(ItemStackCache.degraded("minecraft:diamond", 42, "{bad"));
        assertFalse(ItemStackCache.degraded("minecraft:diamond", 42, named));
    }

    @Test
    void modelPreviewDrawsNothingForASpeciesThatIsNoIdentifier() {
        class_332 g = new class_332();
        // A species with a space, a dot and capitals is not drawn at all, so the pose stack's
        // drawn log stays empty.
        PokemonModelPreview.drawModel(g, 10, 20, 80, 66, "Mr. Mime", "", Set.of(), 0f);
        assertEquals(List.of(), g.method_51448().drawn);
    }

    /** Last: the widget path stays off for the rest of the JVM once it has failed. */
    @Test
    @Order(Integer.MAX_VALUE)
    void modelPreviewFallsBackToDirectDrawWhenWidgetFails() {
        // The scissor call throws, so drawing through the widget fails and the direct draw call
        // has to produce the model.
        class_332 g = new class_332() {
            @Override
            public void method_44379(int x1, int y1, int x2, int y2) {
                throw new IllegalStateException("no scissor");
            }
        };
        PokemonModelPreview.drawModel(g, 10, 20, 80, 66, "pikachu", "", Set.of(), 0f);
        assertEquals(List.of("pokemon cobblemon:pikachu 50,61"), g.method_51448().drawn);
        // The model still counts as available, because the direct path drew it.
        assertTrue(PokemonModelPreview.modelAvailable());
    }
}
