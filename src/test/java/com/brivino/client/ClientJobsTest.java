/*
 * The client's jobs as the host runs them: the config key and its saved toggle, the screen a
 * /gts command opens, server data landing in ListingCache, the home screen's ways into the two
 * markets, and the GUI scale a canvas screen forces while it is open.
 */
package com.brivino.client;

import static org.junit.jupiter.api.Assertions.*;

import com.brivino.network.payload.*;
import com.brivino.network.payload.MarketData.Entry;
import host.ExampleHost;

import java.nio.file.Files;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1074;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    private ExampleHost host;

    @BeforeEach
    void start() throws Exception {
        host = ExampleHost.start(true);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private static Entry entry(String id, String seller) {
        // Each entry expires an hour from now, so it is a live listing.
        return new Entry(id, seller, "cobblemon:pikachu", "Normal", 5, false, 100, System.currentTimeMillis() + 3_600_000, false);
    }

    /** Clicks a few px inside the first drawn thing whose render line contains what. */
    private String clickOn(String what) {
        // Each render line ends with "x,y", and the click lands 3 px right of and below that
        // point.
        for (String line : host.run("render").split("\n")) {
            if (!line.contains(what)) continue;
            String[] xy = line.substring(line.lastIndexOf(' ') + 1).split(",");
            return host.run("click " + (Integer.parseInt(xy[0]) + 3) + " " + (Integer.parseInt(xy[1]) + 3));
        }
        // fail throws, and its generic return value only lets the method compile.
        return fail("not drawn: " + what);
    }

    @Test
    void configKeyOpensSettingsAndToggleSavesTheOpposite() throws Exception {
        // 296 is the GLFW code for F7.
        assertTrue(host.run("key 296").contains("screen ConfigScreen"));
        boolean before = ClientConfig.drawnStats();
        // The test clicks whichever checkbox mark is drawn, so it passes whatever value was saved
        // before it ran.
        clickOn(before ? "[x]" : "[ ]");
        // The saved file holds only the flipped drawnStats key.
        assertEquals("{\"drawnStats\":" + !before + "}",
                Files.readString(FabricLoader.getInstance().getConfigDir().resolve("gts-client.json")));
        assertTrue(host.run("render").contains(before ? "[ ]" : "[x]"));
    }

    @Test
    void openScreenPacketOpensScreenByModeWithSeller() {
        host.run("join Ash");
        assertTrue(host.run("/gts").contains("screen GtsHomeScreen"));
        assertTrue(host.run("/gts items").contains("screen ItemsScreen"));
        assertTrue(host.run("/gts pokemon Misty").contains("screen MarketScreen"));
        // The cache is filled directly, and the screen opened with the seller Misty shows only her
        // listing.
        ListingCache.market = new MarketData(List.of(entry("a", "Brock"), entry("b", "Misty")));
        String out = host.run("render");
        assertTrue(out.contains(class_1074.method_4662("gts.market.seller", "Misty")), out);
        assertFalse(out.contains(class_1074.method_4662("gts.market.seller", "Brock")), out);
        // Mode 7 opens no market screen; the client falls back to the home screen.
        ServerPlayNetworking.send(host.player(), new OpenScreenPacket(7, ""));
        assertInstanceOf(GtsHomeScreen.class, class_310.method_1551().field_1755);
    }

    private void arrives(class_8710 p, Supplier<Object> cached, IntSupplier stamp) {
        int before = stamp.getAsInt();
        // The same payload is sent twice: the cache keeps the value, but the stamp rises once per
        // arrival, by 2 in total, so a repeated answer can still be noticed.
        ServerPlayNetworking.send(host.player(), p);
        ServerPlayNetworking.send(host.player(), p);
        assertEquals(p, cached.get());
        assertEquals(before + 2, stamp.getAsInt(), p.getClass().getSimpleName());
    }

    @Test
    void dataPacketsLandInCacheAndMoveTheirStamps() {
        host.run("join Ash");
        Entry e = entry("1", "Misty");
        arrives(new MarketData(List.of(e)), () -> ListingCache.market, () -> ListingCache.marketStamp);
        arrives(new PartyData(List.of(e)), () -> ListingCache.party, () -> ListingCache.partyStamp);
        arrives(new MinePacket(List.of(e), 70), () -> ListingCache.mine, () -> ListingCache.mineStamp);
        arrives(new RecentData(List.of(e)), () -> ListingCache.recent, () -> ListingCache.recentStamp);
        arrives(new DetailData(e, true, "Ash"), () -> ListingCache.detail, () -> ListingCache.detailStamp);
        arrives(new ActionData(true, "gts.msg.listed", "5"), () -> ListingCache.action, () -> ListingCache.actionStamp);
        // Item columns 0 to 3 each have their own cache slot and stamp.
        for (int kind = 0; kind < 4; kind++) {
            int k = kind;
            arrives(new ItemEntry(k, List.of(new ItemEntry.Row("3", "Misty", "minecraft:diamond", 2, "", 9, 0, false))),
                    () -> ListingCache.items[k], () -> ListingCache.itemStamp[k]);
        }
        int[] stamps = ListingCache.itemStamp.clone();
        // Kinds 4 and -1 are outside the four columns and leave every stamp unchanged.
        ServerPlayNetworking.send(host.player(), new ItemEntry(4, List.of()));
        ServerPlayNetworking.send(host.player(), new ItemEntry(-1, List.of()));
        assertArrayEquals(stamps, ListingCache.itemStamp);
    }

    @Test
    void homeVitrinesAndKeysOpenTheMarkets() {
        host.run("join Ash");
        host.run("/gts");
        assertTrue(clickOn("vitrine_pokemon.png").contains("screen MarketScreen"));
        host.run("/gts");
        assertTrue(clickOn("vitrine_itens.png").contains("screen ItemsScreen"));
        host.run("/gts");
        // 49 and 50 are the GLFW codes for the keys 1 and 2.
        assertTrue(host.run("key 49").contains("screen MarketScreen"));
        host.run("/gts");
        assertTrue(host.run("key 50").contains("screen ItemsScreen"));
    }

    @Test
    void homeOnServerWithoutModShowsNoticeAndIgnoresKeys() throws Exception {
        // The host is restarted with the flag false, which the test name ties to a server without
        // the mod.
        host.stop();
        host = ExampleHost.start(false);
        host.run("join Ash");
        host.run("/gts");
        assertTrue(host.run("render").contains("\"" + class_1074.method_4662("gts.outdated") + "\""));
        // An empty answer means the key opened nothing.
        assertEquals("", host.run("key 49"));
        assertEquals("", host.run("key 50"));
    }

    @Test
    void canvasScreenForcesGuiScaleUntilRemoved() {
        class_1041 window = class_310.method_1551().method_22683();
        // The window's own GUI scale is 4; a canvas screen forces 2 only while it is the current
        // screen, the config screen shows 4, and Escape (256) back to the home screen forces 2
        // again.
        assertEquals(4, window.method_4495());
        host.run("join Ash");
        host.run("/gts");
        assertEquals(2, window.method_4495());
        assertTrue(host.run("key 296").contains("screen ConfigScreen"));
        assertEquals(4, window.method_4495());
        assertTrue(host.run("key 256").contains("screen GtsHomeScreen"));
        assertEquals(2, window.method_4495());
        assertTrue(host.run("key 256").contains("screen none"));
        assertEquals(4, window.method_4495());
    }
}
