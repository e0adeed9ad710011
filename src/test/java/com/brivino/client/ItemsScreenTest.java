/*
 * Drives ItemsScreen through the host: item columns arrive as ItemEntry packets over the loopback,
 * render output is searched for labelled text, and clicks are sent just inside that text.
 * MarketActionPacket answers from the screen are captured in actions by a server-side loopback
 * handler registered before each test, while MarketRequestPacket answers are swallowed. The tests
 * check price display, the seller filter, buying, selling with and without a price, and the "!"
 * mark on rows whose components do not parse.
 */
package com.brivino.client;

import static org.junit.jupiter.api.Assertions.*;

import com.brivino.network.payload.*;
import com.brivino.network.payload.ItemEntry.Row;
import host.ExampleHost;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import org.junit.jupiter.api.*;

class ItemsScreenTest {
    private ExampleHost host;
    /**
     * Filled by the loopback handler in the order the screen sends the packets.
     */
    private final List<MarketActionPacket> actions = new ArrayList<>();

    @BeforeEach
    void open() throws Exception {
        host = ExampleHost.start(true);
        host.run("join Ash");
        Loopback.SERVER.put(MarketActionPacket.ID.comp_2242(), (p, pl) -> actions.add((MarketActionPacket) p));
        // Requests the screen sends while opening are dropped, so only the column packets sent by
        // each test feed it.
        Loopback.SERVER.put(MarketRequestPacket.ID.comp_2242(), (p, pl) -> {});
    }

    @AfterEach
    void close() {
        host.stop();
    }

    /**
     * kind 0 is the market column and kind 1 the player's own stacks, as the sell test uses it.
     */
    private void column(int kind, Row... rows) {
        ServerPlayNetworking.send(host.player(), new ItemEntry(kind, List.of(rows)));
    }

    private static Row row(String id, String seller, String components, int price) {
        // Each row is 3 diamonds expiring about two hours ahead.
        return new Row(id, seller, "minecraft:diamond", 3, components, price, System.currentTimeMillis() + 7_230_000, false);
    }

    /** Screen position of the first text drawn with this label in out. */
    private static int[] at(String out, String label) {
        final Matcher m = Pattern.compile("text \"" + Pattern.quote(label) + "\" (\\d+),(\\d+)").matcher(out);
        assertTrue(m.find(), label + " not drawn:\n" + out);
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    private void click(String label) {
        final int[] p = at(host.run("render"), label);
        host.run("click " + (p[0] + 2) + " " + (p[1] + 2));
    }

    @Test
    void marketColumnShowsStacksAndPrices() {
        host.run("/gts items");
        column(0, row("r1", "Brock", "", 1200));
        final String out = host.run("render");
        assertTrue(out.contains("  item minecraft:diamond ") && out.contains("text \"₽1.200\""), out);
    }

    @Test
    void sellerFilterShowsOnlyThatSeller() {
        host.run("/gts items Misty");
        // The filter matches "misty" to Misty, ignoring case, and hides Brock's row.
        column(0, row("r1", "Brock", "", 100), row("r2", "misty", "", 200));
        final String out = host.run("render");
        assertTrue(out.contains("text \"₽200\""), out);
        assertFalse(out.contains("text \"₽100\""), out);
    }

    @Test
    void confirmBuySendsTheClickedRow() {
        host.run("/gts items");
        column(0, row("r1", "Brock", "", 100), row("r2", "Misty", "", 200));
        // The first click selects the row by its price, and the second confirms it.
        click("₽200");
        click("Buy");
        assertEquals(List.of(new MarketActionPacket(MarketActionPacket.ITEM_BUY, "r2", 0, 0)), actions);
    }

    @Test
    void sellSendsSlotAndPriceOnlyWithAPrice() {
        host.run("/gts items");
        click("Sell Items");
        // The player's stack arrives as a row with id "7", which becomes the slot in the sell
        // packet.
        column(1, row("7", "", "", 0));
        click("x3");
        click("Sell");
        // Without a price nothing is sent.
        assertEquals(List.of(), actions);
        // The price field: canvas (350,40) 120x18.
        host.run("click 520 116");
        // 520,116 is the field's canvas corner 350,40 plus the canvas origin 160,70 plus a few px.
        host.run("type 64");
        click("Sell");
        assertEquals(List.of(new MarketActionPacket(MarketActionPacket.ITEM_SELL, "", 7, 64)), actions);
    }

    @Test
    void rowsWhoseComponentsDoNotParseAreMarked() {
        host.run("/gts items");
        column(0, row("r1", "Brock", "{unknown:1}", 101), row("r2", "Brock", "{\"minecraft:damage\":3}", 102),
                row("r3", "Brock", "{bad", 103));
        final String out = host.run("render");
        // Each "!" mark's y is compared with the y of its row's price.
        final Matcher m = Pattern.compile("text \"!\" \\d+,(\\d+)").matcher(out);
        final List<Integer> marks = new ArrayList<>();
        while (m.find()) marks.add(Integer.parseInt(m.group(1)));
        // The damage component parses, so only the unknown key (101) and the broken JSON (103) are
        // marked.
        assertEquals(List.of(at(out, "₽101")[1], at(out, "₽103")[1]), marks, out);
    }
}
