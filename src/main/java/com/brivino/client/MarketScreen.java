/*
 * The Pokémon market on the canvas that CanvasScreen provides. Four tabs: the market as cards, the
 * party to sell from, the player's own listings with the seller balance, and the recent sales.
 * Opening a tab asks the server for its data with a MarketRequestPacket; every frame then draws
 * whatever ListingCache holds. A market card or a recent sale opens a modal confirm frame with the
 * listing's detail. Each ActionData arrival is flashed at the top, and when it answers an action
 * sent from this screen the open tab's data is asked for again.
 */
package com.brivino.client;

import com.brivino.network.payload.ActionData;
import com.brivino.network.payload.DetailData;
import com.brivino.network.payload.MarketActionPacket;
import com.brivino.network.payload.MarketData.Entry;
import com.brivino.network.payload.MarketRequestPacket;
import com.brivino.network.payload.MinePacket;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;

/**
 * Pokémon market: buy from the listings (optionally only one seller's), sell from the party,
 * manage own listings and claim the balance, and look up recent sales.
 */
public final class MarketScreen extends CanvasScreen {
    private static final String[] TABS = {"gts.market.tab.market", "gts.market.tab.sell",
            "gts.market.tab.mine", "gts.market.tab.recent"};
    /** The request that fills each tab, by tab index - 1. */
    private static final int[] WHAT = {MarketRequestPacket.MARKET, MarketRequestPacket.PARTY,
            MarketRequestPacket.MINE, MarketRequestPacket.RECENT};

    // Body area in canvas coordinates: x 20..620, y 40..350; the page row sits at its bottom.
    private static final int BODY_X = 20, BODY_Y = 40, BODY_W = 600;
    private static final int PAGE_Y = 328, PAGE_H = 18;
    /** Card grid: 5 columns by 2 rows, 112x124 cards with a 10 px and 8 px gap. */
    private static final int CARD_W = 112, CARD_H = 124, PITCH_X = 122, PITCH_Y = 132, COLS = 5, CARDS = 10;
    /** Row lists (own listings, recent sales): 10 rows of 24 px, 28 px apart. */
    private static final int ROW_H = 24, ROW_PITCH = 28, ROWS = 10;
    /** Confirm frame position: the 391x253 frame centered horizontally. */
    private static final int CX = 124, CY = 60;
    private static final long FLASH_MS = 3000;

    /** Blank for no filter; otherwise only this seller's listings are shown (case ignored). */
    private final String seller;
    private final class_342 priceField = field(10, true);

    private int tab = 1, page;
    /** Chosen party slot on the sell tab, as the entry id; null when none. */
    private String chosen;
    /** Listing shown in the confirm frame; null when the frame is closed. */
    private String detailId;
    private boolean buyable;
    /** detailStamp when the frame was opened; the detail counts once the stamp has moved. */
    private int seenDetail;
    /** Set when a MarketActionPacket is sent, cleared by the next ActionData. */
    private boolean pending;

    // Stamps seen at construction, so data that arrived before this screen is not taken as new.
    private int seenAction = ListingCache.actionStamp, seenParty = ListingCache.partyStamp;
    private String flash = "";
    private boolean flashOk;
    private long flashUntil;

    public MarketScreen() {
        this("");
    }

    public MarketScreen(String seller) {
        super(class_2561.method_43471("gts.market.title"));
        this.seller = seller == null ? "" : seller;
        request();
    }

    private static String tr(String key, Object... args) {
        return class_1074.method_4662(key, args);
    }

    /** "cobblemon:pikachu" is named by its translation, else as "Pikachu". */
    private static String name(Entry e) {
        final String path = e.species().substring(e.species().indexOf(':') + 1);
        return named("cobblemon.species." + path + ".name", path);
    }

    private void request() {
        ClientPlayNetworking.send(MarketRequestPacket.of(WHAT[tab - 1]));
    }

    private void act(int action, String id, int slot, int amount) {
        pending = true;
        ClientPlayNetworking.send(new MarketActionPacket(action, id, slot, amount));
    }

    private void select(int t) {
        tab = t;
        page = 0;
        detailId = null;
        request();
    }

    private void openDetail(String id, boolean buy) {
        detailId = id;
        buyable = buy;
        seenDetail = ListingCache.detailStamp;
        ClientPlayNetworking.send(new MarketRequestPacket(MarketRequestPacket.DETAIL, id, 0));
    }

    @Override
    protected boolean dimmed() {
        return detailId != null;
    }

    /** Picks up a new action answer and new party data by their stamps. */
    private void poll() {
        if (ListingCache.actionStamp != seenAction) {
            seenAction = ListingCache.actionStamp;
            final ActionData a = ListingCache.action;
            flash = class_1074.method_4662(a.message(), a.arg());
            flashOk = a.ok();
            flashUntil = System.currentTimeMillis() + FLASH_MS;
            // Only an answer to an action refreshes; refreshing after an answer to a request
            // would ask again forever.
            if (pending) {
                pending = false;
                request();
            }
        }
        // A new party (after a sale, for example) may no longer hold the chosen slot.
        if (ListingCache.partyStamp != seenParty) {
            seenParty = ListingCache.partyStamp;
            chosen = null;
        }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        poll();
        layoutCanvas(mouseX, mouseY);
        method_25420(g, mouseX, mouseY, partial);

        g.method_51448().method_22903();
        g.method_51448().method_46416(originX, originY, 0f);
        g.method_51448().method_22905(scale, scale, 1f);
        blend();
        drawFrame(g, field_22785);
        switch (tab) {
            case 1 -> market(g, partial);
            case 2 -> sell(g, partial);
            case 3 -> mine(g);
            default -> recent(g);
        }
        drawTabRow(g, TABS, tab, this::select);
        if (detailId != null) confirm(g, partial);
        drawOverlay(g, dimmed());
        if (System.currentTimeMillis() < flashUntil) flashLine(g, flash, flashOk);
        g.method_51448().method_22909();
    }

    /**
     * Draws the page row when the list needs more than one page and returns the open page's part
     * of the list; no data yet (null) or an empty list gets a notice instead.
     */
    private <T> List<T> page(class_332 g, List<T> all, int per) {
        if (all == null || all.isEmpty()) {
            final String empty = tr(all == null ? "gts.market.loading" : "gts.market.empty");
            text(g, empty, 320 - tw(empty) / 2f, 180, MUTED, false);
            return List.of();
        }
        final int pages = (all.size() + per - 1) / per;
        // The list may have shrunk since the page was chosen.
        page = Math.min(page, pages - 1);
        if (pages > 1) {
            btn(g, tr("gts.market.prev"), BODY_X, PAGE_Y, 60, PAGE_H, page > 0, () -> page--);
            final String label = (page + 1) + "/" + pages;
            text(g, label, 100 - tw(label) / 2f, mid(PAGE_Y, PAGE_H), WHITE, false);
            btn(g, tr("gts.market.next"), 120, PAGE_Y, 60, PAGE_H, page < pages - 1, () -> page++);
        }
        return all.subList(page * per, Math.min(all.size(), page * per + per));
    }

    /** The model into the box, or the compact stats when models are off or unavailable. */
    private void mon(class_332 g, Entry e, int x, int y, int w, int h, float partial) {
        if (!ClientConfig.drawnStats() && PokemonModelPreview.modelAvailable()) {
            PokemonModelPreview.drawModel(g, x, y, w, h, e.species(), e.form(),
                    e.shiny() ? Set.of("shiny") : Set.of(), partial);
            return;
        }
        text(g, tr("gts.market.level", e.level()), x + 4, y + 4, WHITE, false);
        if (e.shiny()) text(g, tr("gts.market.shiny"), x + 4, y + 16, GOLD, false);
        if (!e.form().isEmpty() && !"Normal".equals(e.form())) text(g, fit(e.form(), w - 8), x + 4, y + 28, MUTED, false);
    }

    /** Grid of cards; {@code listing} adds price, time left and seller below the name. */
    private void cards(class_332 g, List<Entry> all, boolean listing, float partial, Consumer<Entry> click) {
        final List<Entry> shown = page(g, all, CARDS);
        for (int i = 0; i < shown.size(); i++) {
            final Entry e = shown.get(i);
            final int x = BODY_X + i % COLS * PITCH_X, y = BODY_Y + i / COLS * PITCH_Y;
            final boolean sel = !listing && e.id().equals(chosen);
            box(g, x, y, CARD_W, CARD_H, sel ? CARD_SEL : in(mouseVX, mouseVY, x, y, CARD_W, CARD_H) ? CARD_HI : CARD);
            mon(g, e, x + 6, y + 4, CARD_W - 12, 66, partial);
            final String lv = tr("gts.market.level", e.level());
            text(g, fit(name(e), CARD_W - 16 - tw(lv)), x + 6, y + 74, WHITE, true);
            text(g, lv, x + CARD_W - 6 - tw(lv), y + 74, MUTED, false);
            if (listing) {
                text(g, priceFit(e.price(), CARD_W - 12), x + 6, y + 86, GOLD, true);
                text(g, tr("gts.market.left", timeLeft(e.time())), x + 6, y + 98, MUTED, false);
                text(g, fit(tr("gts.market.seller", e.seller()), CARD_W - 12), x + 6, y + 110, MUTED, false);
            }
            hits.add(new ClickZone(x, y, CARD_W, CARD_H, () -> click.accept(e)));
        }
    }

    private void market(class_332 g, float partial) {
        final List<Entry> all = ListingCache.market == null ? null : ListingCache.market.listings().stream()
                .filter(e -> seller.isBlank() || e.seller().equalsIgnoreCase(seller)).toList();
        cards(g, all, true, partial, e -> openDetail(e.id(), true));
    }

    private void sell(class_332 g, float partial) {
        cards(g, ListingCache.party == null ? null : ListingCache.party.party(), false, partial,
                e -> chosen = e.id());
        final String label = tr("gts.market.price");
        text(g, label, 250 - tw(label), mid(PAGE_Y, PAGE_H), WHITE, false);
        input(g, priceField, 256, PAGE_Y, 120, PAGE_H, false);
        final int amount = num(priceField.method_1882());
        final String slot = chosen;
        // Nothing chosen or no price: the button stays disabled and nothing is sent.
        btn(g, tr("gts.market.sell"), 386, PAGE_Y, 100, PAGE_H, slot != null && amount > 0,
                () -> act(MarketActionPacket.SELL, "", Integer.parseInt(slot), amount));
    }

    /** Name, level and price of a row; shared by the own listings and the recent sales. */
    private void row(class_332 g, Entry e, int y, int color) {
        box(g, BODY_X, y, BODY_W, ROW_H, color);
        text(g, fit(name(e), 130), BODY_X + 8, mid(y, ROW_H), WHITE, true);
        text(g, tr("gts.market.level", e.level()), 170, mid(y, ROW_H), MUTED, false);
        text(g, price(e.price()), 240, mid(y, ROW_H), GOLD, true);
    }

    private void mine(class_332 g) {
        final MinePacket m = ListingCache.mine;
        final List<Entry> shown = page(g, m == null ? null : m.listings(), ROWS);
        final long now = System.currentTimeMillis();
        for (int i = 0; i < shown.size(); i++) {
            final Entry e = shown.get(i);
            final int y = BODY_Y + i * ROW_PITCH;
            row(g, e, y, CARD);
            final boolean expired = e.time() <= now;
            text(g, expired ? tr("gts.market.expired") : tr("gts.market.left", timeLeft(e.time())), 350,
                    mid(y, ROW_H), expired ? RED : MUTED, false);
            btn(g, tr("gts.market.remove"), 440, y + 3, 80, ROW_H - 6, true,
                    () -> act(MarketActionPacket.REMOVE, e.id(), 0, 0));
            // An expired listing can be relisted once.
            if (expired && !e.relisted()) btn(g, tr("gts.market.relist"), 528, y + 3, 84, ROW_H - 6, true,
                    () -> act(MarketActionPacket.RELIST, e.id(), 0, 0));
        }
        final int balance = m == null ? 0 : m.balance();
        text(g, tr("gts.market.balance", price(balance)), 200, mid(PAGE_Y, PAGE_H), GOLD, true);
        btn(g, tr("gts.market.claim"), 500, PAGE_Y, 120, PAGE_H, balance > 0,
                () -> act(MarketActionPacket.CLAIM, "", 0, 0));
    }

    private void recent(class_332 g) {
        final List<Entry> shown = page(g, ListingCache.recent == null ? null : ListingCache.recent.sales(), ROWS);
        for (int i = 0; i < shown.size(); i++) {
            final Entry e = shown.get(i);
            final int y = BODY_Y + i * ROW_PITCH;
            row(g, e, y, in(mouseVX, mouseVY, BODY_X, y, BODY_W, ROW_H) ? CARD_HI : CARD);
            text(g, fit(tr("gts.market.seller", e.seller()), 150), 350, mid(y, ROW_H), MUTED, false);
            text(g, tr("gts.market.ago", ago(e.time())), 530, mid(y, ROW_H), MUTED, false);
            hits.add(new ClickZone(BODY_X, y, BODY_W, ROW_H, () -> openDetail(e.id(), false)));
        }
    }

    /** Modal detail of {@link #detailId}, with buy / cancel, or only close for a recent sale. */
    private void confirm(class_332 g, float partial) {
        g.method_51448().method_22903();
        // At depth 400 the scrim lands at 250: over the card models and the lowered tab row.
        g.method_51448().method_46416(0, 0, 400);
        dim(g);
        // Catches every click under the frame, so the cards, rows and tabs below it do not react.
        hits.add(new ClickZone(0, 0, VW, VH, () -> {}));
        confirmFrame(g, CX, CY);
        final String id = detailId;
        final DetailData d = ListingCache.detail;
        final boolean loaded = ListingCache.detailStamp != seenDetail && d.entry().id().equals(id);
        if (loaded) {
            final Entry e = d.entry();
            mon(g, e, CX + 24, CY + 30, 120, 120, partial);
            final int tx = CX + 160;
            text(g, name(e), tx, CY + 34, WHITE, true);
            text(g, tr("gts.market.level", e.level()), tx, CY + 50, MUTED, false);
            text(g, price(e.price()), tx, CY + 66, GOLD, true);
            text(g, fit(tr("gts.market.seller", e.seller()), 210), tx, CY + 82, MUTED, false);
            text(g, d.sold() ? fit(tr("gts.market.sold_to", d.buyer()), 210) : tr("gts.market.left", timeLeft(e.time())),
                    tx, CY + 98, d.sold() ? RED : MUTED, false);
        } else {
            final String wait = tr("gts.market.loading");
            text(g, wait, CX + (CONFIRM_W - tw(wait)) / 2f, CY + 100, MUTED, false);
        }
        final Runnable close = () -> detailId = null;
        if (buyable) {
            btn(g, tr("gts.market.buy"), CX + 70, CY + 200, 110, 22, !(loaded && d.sold()), BUY_GREEN, () -> {
                act(MarketActionPacket.BUY, id, 0, 0);
                detailId = null;
            });
            btn(g, tr("gts.market.cancel"), CX + 211, CY + 200, 110, 22, BUY_RED, BUY_RED_HI, close);
        } else {
            btn(g, tr("gts.market.close"), CX + 140, CY + 200, 110, 22, true, close);
        }
        g.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any click first drops the price field's focus; a click on the field focuses it again.
        return routeClick(mouseX, mouseY, button, () -> priceField.method_25365(false));
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return priceField.method_25370() ? priceField.method_25400(chr, modifiers) : super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (priceField.method_25370() && priceField.method_25404(keyCode, scanCode, modifiers)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override public boolean method_25421() { return false; }
}
