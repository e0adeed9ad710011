/*
 * The mod's main entrypoint and its logger. Registers every GTS payload type with Fabric's payload
 * registry, the server receivers of the two client packets (handed to MarketService on the server
 * thread), the store's start and stop with the server, and the /gts command: /gts opens the home
 * screen, /gts pokemon [seller] and /gts items [seller] the two markets, for the player who ran it.
 */
package com.brivino;

import com.brivino.network.payload.ActionData;
import com.brivino.network.payload.DetailData;
import com.brivino.network.payload.ItemEntry;
import com.brivino.network.payload.MarketActionPacket;
import com.brivino.network.payload.MarketData;
import com.brivino.network.payload.MarketRequestPacket;
import com.brivino.network.payload.MinePacket;
import com.brivino.network.payload.OpenScreenPacket;
import com.brivino.network.payload.PartyData;
import com.brivino.network.payload.RecentData;
import com.brivino.store.MarketService;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Gts implements ModInitializer {
    public static final String MOD_ID = "gts";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playC2S().register(MarketRequestPacket.ID, MarketRequestPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(MarketActionPacket.ID, MarketActionPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenScreenPacket.ID, OpenScreenPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(MarketData.ID, MarketData.CODEC);
        PayloadTypeRegistry.playS2C().register(PartyData.ID, PartyData.CODEC);
        PayloadTypeRegistry.playS2C().register(MinePacket.ID, MinePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(RecentData.ID, RecentData.CODEC);
        PayloadTypeRegistry.playS2C().register(DetailData.ID, DetailData.CODEC);
        PayloadTypeRegistry.playS2C().register(ItemEntry.ID, ItemEntry.CODEC);
        PayloadTypeRegistry.playS2C().register(ActionData.ID, ActionData.CODEC);

        // Fabric runs play payload receivers on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(MarketRequestPacket.ID, (p, context) -> MarketService.request(context.player(), p));
        ServerPlayNetworking.registerGlobalReceiver(MarketActionPacket.ID, (p, context) -> MarketService.action(context.player(), p));
        ServerLifecycleEvents.SERVER_STARTED.register(MarketService::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> MarketService.stop());

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("gts").executes(c -> open(c, 0, ""))
                        .then(market("pokemon", 1))
                        .then(market("items", 2))));
    }

    /** One market's literal, with an optional seller word. */
    private static LiteralArgumentBuilder<class_2168> market(String name, int mode) {
        return class_2170.method_9247(name).executes(c -> open(c, mode, ""))
                .then(class_2170.method_9244("seller", StringArgumentType.word())
                        .executes(c -> open(c, mode, StringArgumentType.getString(c, "seller"))));
    }

    private static int open(CommandContext<class_2168> c, int mode, String seller) {
        // Only a player has a screen to open; the console gets nothing.
        class_3222 player = c.getSource().method_44023();
        if (player == null) return 0;
        ServerPlayNetworking.send(player, new OpenScreenPacket(mode, seller));
        return Command.SINGLE_SUCCESS;
    }
}
