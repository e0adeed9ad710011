/*
 * Example host: does Minecraft's and Fabric's part for the mod, and no more. It starts
 * mongo-java-server in memory on 127.0.0.1 at a free port, writes that address into the storage
 * config of a config folder of its own, loads the entrypoints that fabric.mod.json names, starts
 * the server, then runs one input line at a time (README lists them). With --no-server-mod the
 * server lacks the mod's server side: no receivers, so the client can send it nothing.
 */
package host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2509;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_6903;
import net.minecraft.class_7923;
import net.minecraft.class_9326;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
    private final MongoServer mongo = new MongoServer(new MemoryBackend());
    private final MinecraftServer server = new MinecraftServer();
    private final class_310 client;
    private class_3222 player;

    private ExampleHost(boolean serverMod) throws IOException {
        Path config = Files.createTempDirectory("gts-config");
        System.setProperty("fabric.configDir", config.toString());
        mongo.bind("127.0.0.1", 0);
        InetSocketAddress address = mongo.getLocalAddress();
        Files.writeString(config.resolve("gts-storage.json"),
                "{\"connectionString\": \"mongodb://127.0.0.1:" + address.getPort() + "\"}");

        // Minecraft's bootstrap: the vanilla items are in the registry before any mod loads.
        Objects.requireNonNull(class_1802.field_8162);
        Event.clearAll();
        Loopback.reset();
        Cobblemon.INSTANCE.getStorage().parties.clear();
        client = new class_310();
        class_1041 window = client.method_22683();
        window.method_15997(window.method_4476(client.field_1690.method_42474().method_41753(), false));
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        if (!serverMod) Loopback.SERVER.clear();
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, new net.minecraft.class_7157() {}, class_2170.class_5364.field_25419);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("config folder " + config);
    }

    /** Starts a fresh host; serverMod false leaves out the mod's server side. */
    public static ExampleHost start(boolean serverMod) throws IOException { return new ExampleHost(serverMod); }

    public MinecraftServer server() { return server; }

    public class_3222 player() { return player; }

    /** Runs one input line and returns what it prints. */
    public String run(String line) {
        String[] w = line.trim().split("\\s+", 4);
        class_437 before = client.field_1755;
        StringBuilder out = new StringBuilder();
        try {
            switch (w[0]) {
                case "join" -> {
                    player = new class_3222(server, w[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes(StandardCharsets.UTF_8)));
                    Loopback.player = player;
                    client.field_1687 = new class_638(server.method_30611());
                    out.append("joined as ").append(w[1]).append('\n');
                }
                case "pokemon" -> {
                    Pokemon pokemon = new Pokemon();
                    pokemon.setSpecies(PokemonSpecies.INSTANCE.getByName(w[1]));
                    pokemon.setLevel(Integer.parseInt(w[2]));
                    Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
                }
                case "item" -> {
                    class_9326 changes = w.length < 4 ? class_9326.field_49588 : class_9326.field_49589.parse(
                            class_6903.method_46632(class_2509.field_11560, server.method_30611()), class_2522.method_10718(w[3]))
                            .result().orElseThrow(() -> new IllegalArgumentException("bad components " + w[3]));
                    class_2960 id = class_2960.method_12829(w[1]);
                    if (id == null || !class_7923.field_41178.method_10250(id)) throw new IllegalArgumentException("unknown item " + w[1]);
                    class_1799 stack = new class_1799(class_7923.field_41178.method_47983(class_7923.field_41178.method_10223(id)),
                            Integer.parseInt(w[2]), changes);
                    out.append(player.method_31548().method_7394(stack) ? "" : "inventory full\n");
                }
                case "key" -> {
                    int code = Integer.parseInt(w[1]);
                    // Scan code and modifiers are always 0, so a screen never sees Shift or Ctrl
                    // held, as the game would report them.
                    if (client.field_1755 != null) client.field_1755.method_25404(code, 0, 0);
                    else class_304.method_1420(class_3675.method_15985(code, 0));
                    // Exactly one client tick follows each key line, while the game ticks twenty
                    // times a second whether or not keys are pressed.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
                case "click" -> {
                    // As in the game, a frame with the mouse there is drawn before the click lands.
                    int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]);
                    if (client.field_1755 != null) client.field_1755.method_25394(new class_332(), x, y, 0f);
                    // Only the left button (0) is pressed and never released, whereas the game
                    // sends a release after each click.
                    if (client.field_1755 != null) client.field_1755.method_25402(x, y, 0);
                }
                case "type" -> {
                    String text = line.trim().substring(4).trim();
                    for (char c : text.toCharArray()) if (client.field_1755 != null) client.field_1755.method_25400(c, 0);
                }
                case "window" -> {
                    class_1041 window = client.method_22683();
                    window.setSize(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    window.method_15997(window.method_4476(client.field_1690.method_42474().method_41753(), false));
                    if (client.field_1755 != null) client.field_1755.method_25423(client, window.method_4486(), window.method_4502());
                }
                case "render" -> {
                    if (client.field_1755 == null) return "no screen\n";
                    class_332 g = new class_332();
                    client.field_1755.method_25394(g, -1, -1, 0f);
                    out.append("screen ").append(client.field_1755.getClass().getSimpleName()).append('\n');
                    g.method_51448().drawn.forEach(d -> out.append("  ").append(d).append('\n'));
                    return out.toString();
                }
                default -> {
                    if (!w[0].startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                    server.dispatcher.execute(line.trim().substring(1), new class_2168(player));
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            out.append("error: ").append(e.getMessage()).append('\n');
        }
        if (client.field_1755 != before) {
            out.append("screen ").append(client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()).append('\n');
        }
        return out.toString();
    }

    public void stop() {
        // Only SERVER_STOPPING fires; Fabric's SERVER_STOPPED, which the game sends once shutdown
        // ends, never does here.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        mongo.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = start(!Arrays.asList(args).contains("--no-server-mod"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) System.out.print(host.run(line));
        }
        host.stop();
    }
}
