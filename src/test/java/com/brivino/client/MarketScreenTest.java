/*
 * Drives MarketScreen, the Pokémon market, through the host: listings, party and detail data
 * arrive as client packets, and the test renders, finds labelled text and clicks just inside it.
 * Server-side loopback handlers registered before each test collect the MarketActionPacket and
 * MarketRequestPacket messages the screen sends, so the tests can check what a click asks of the
 * server. Covered are price and time display, the seller filter, the detail-then-buy flow,
 * selling, the drawnStats switch, and how ActionData answers flash a message and trigger a
 * refresh.
 */
package com.brivino.client;

import static org.junit.jupiter.api.Assertions.*;

import com.brivino.network.payload.*;
import com.brivino.network.payload.MarketData.Entry;
import host.ExampleHost;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_8710;
import org.junit.jupiter.api.*;

class MarketScreenTest {
    private ExampleHost host;
    private final List<MarketActionPacket> actions = new ArrayList<>();
    /**
     * Every request the screen sends, counted by kind through marketRequests.
     */
    private final List<MarketRequestPacket> requests = new ArrayList<>();

    @BeforeEach
    void open() throws Exception {
        host = ExampleHost.start(true);
        host.run("join Ash");
        Loopback.SERVER.put(MarketActionPacket.ID.comp_2242(), (p, pl) -> actions.add((MarketActionPacket) p));
        Loopback.SERVER.put(MarketRequestPacket.ID.comp_2242(), (p, pl) -> requests.add((MarketRequestPacket) p));
    }

    @AfterEach
    void close() {
        host.stop();
    }

    private void send(class_8710 p) {
        ServerPlayNetworking.send(host.player(), p);
    }

    private static Entry mon(String id, String seller, int price) {
        // Two hours and a half minute ahead, so the card reads "2h 0m left".
        return new Entry(id, seller, "cobblemon:pikachu", "Normal", 25, false, price,
                System.currentTimeMillis() + 7_230_000, false);
    }

    /** Renders, then clicks 2 px inside the first text drawn with this label. */
    private void click(String label) {
        final String out = host.run("render");
        final Matcher m = Pattern.compile("text \"" + Pattern.quote(label) + "\" (\\d+),(\\d+)").matcher(out);
        assertTrue(m.find(), label + " not drawn:\n" + out);
        host.run("click " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2));
    }

    private long marketRequests(int what) {
        return requests.stream().filter(r -> r.what() == what).count();
    }

    @Test
    void listingsShowPriceAndTimeLeft() {
        host.run("/gts pokemon");
        send(new MarketData(List.of(mon("a1", "Brock", 1500))));
        final String out = host.run("render");
        // The listing's 1500 shows as "₽1.500", and the expiry gives "2h 0m left".
        assertTrue(out.contains("text \"₽1.500\"") && out.contains("text \"2h 0m left\""), out);
    }

    @Test
    void sellerFilterShowsOnlyThatSeller() {
        host.run("/gts pokemon Misty");
        // The seller match ignores case, so "misty" passes the Misty filter.
        send(new MarketData(List.of(mon("a1", "Brock", 100), mon("a2", "misty", 200))));
        final String out = host.run("render");
        assertTrue(out.contains("text \"₽200\""), out);
        assertFalse(out.contains("text \"₽100\""), out);
    }

    @Test
    void confirmBuySendsTheClickedListing() {
        host.run("/gts pokemon");
        final Entry a2 = mon("a2", "Misty", 200);
        send(new MarketData(List.of(mon("a1", "Brock", 100), a2)));
        // Answers the DETAIL request at once, as the server does over the loopback.
        Loopback.SERVER.put(MarketRequestPacket.ID.comp_2242(), (p, pl) -> {
            requests.add((MarketRequestPacket) p);
            send(new DetailData(a2, false, ""));
        });
        click("₽200");
        // The last request is DETAIL for a2 with column 0.
        assertEquals(new MarketRequestPacket(MarketRequestPacket.DETAIL, "a2", 0), requests.get(requests.size() - 1));
        final String out = host.run("render");
        // More than two parts from the split means "₽200" is drawn at least twice, once on the
        // card and once in the detail.
        assertTrue(out.contains("text \"Seller: Misty\"") && out.split("text \"₽200\"", -1).length > 2, out);
        assertFalse(out.contains("Loading..."), out);
        click("Buy");
        assertEquals(List.of(new MarketActionPacket(MarketActionPacket.BUY, "a2", 0, 0)), actions);
    }

    @Test
    void sellSendsSlotAndPriceOnlyWithAPrice() {
        host.run("/gts pokemon");
        click("Sell Pokémon");
        // The party entry's id "3" is what the sell packet carries as its slot.
        send(new PartyData(List.of(new Entry("3", "", "cobblemon:eevee", "Normal", 12, false, 0, 0, false))));
        click("Eevee");
        click("Sell");
        assertEquals(List.of(), actions);
        // The price field: canvas (256,328) 120x18.
        host.run("click 430 404");
        host.run("type 250");
        click("Sell");
        assertEquals(List.of(new MarketActionPacket(MarketActionPacket.SELL, "", 3, 250)), actions);
    }

    @Test
    void drawnStatsSwitchesModelAndCompactStats() {
        host.run("/gts pokemon");
        send(new MarketData(List.of(mon("a1", "Brock", 100))));
        ClientConfig.setDrawnStats(true);
        String out = host.run("render");
        // With drawnStats on, no model is drawn and a second "Lv. 25" appears from the compact
        // stats.
        assertFalse(out.contains("  pokemon "), out);
        // The card's name row has one "Lv." line; the compact stats add the second.
        assertEquals(2, out.split("text \"Lv\\. 25\"", -1).length - 1, out);
        ClientConfig.setDrawnStats(false);
        // The test is skipped when an earlier test in the same JVM left no working model path.
        Assumptions.assumeTrue(PokemonModelPreview.modelAvailable(), "both model paths broke earlier in this JVM");
        out = host.run("render");
        assertTrue(out.contains("  pokemon cobblemon:pikachu"), out);
        assertEquals(1, out.split("text \"Lv\\. 25\"", -1).length - 1, out);
    }

    @Test
    void actionDataFlashesAndOnlyAnActionAnswerRefreshes() {
        host.run("/gts pokemon");
        click("My Listings");
        send(new MinePacket(List.of(), 500));
        // The MinePacket's arrival alone must not cause another MINE request beyond the one made
        // when the tab opened.
        assertEquals(1, marketRequests(MarketRequestPacket.MINE));
        send(new ActionData(false, "gts.msg.gone", ""));
        assertTrue(host.run("render").contains("text \"That listing is no longer available.\""));
        // A failed action only flashes its message and requests nothing.
        assertEquals(1, marketRequests(MarketRequestPacket.MINE));
        click("Claim");
        assertEquals(List.of(new MarketActionPacket(MarketActionPacket.CLAIM, "", 0, 0)), actions);
        send(new ActionData(true, "gts.msg.claimed", "₽500"));
        assertTrue(host.run("render").contains("text \"Claimed ₽500.\""));
        // A successful action answer triggers one more MINE request.
        assertEquals(2, marketRequests(MarketRequestPacket.MINE));
    }
}
