// Stand-in for the game's dedicated server: 20 ticks a second, each running at most one typed command.
package net.minecraft.server;

import java.io.*;
import java.util.*;

import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.*;

public class MinecraftServer {
    private final Set<String> players = new HashSet<>();

    public int method_3788() { return players.size(); }
    public class_3324 method_3760() { return new class_3324(); }

    public static void main(String[] args) throws Exception {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTED.forEach(listener -> listener.accept(server));
        for (String command = ""; !command.equals("stop"); Thread.sleep(50)) {
            command = console.ready() ? console.readLine().trim() : "";
            String name = command.replaceFirst("\\S*\\s*", "");
            System.out.print(switch (command.split("\\s")[0]) {
                // In this stub, players join and leave only through typed console commands and are
                // kept as bare names; in the game, they connect over the network.
                case "join" -> server.players.add(name) ? name + " joined\n" : "";
                case "leave" -> server.players.remove(name) ? name + " left\n" : "";
                case "use" -> name + (new class_3225().interactBlock(new class_3222(name), class_1268.MAIN_HAND,
                        new class_3965()) == class_1269.field_5814 ? " was refused\n" : " used the block\n");
                case "break" -> name + (new class_3225().tryBreakBlock() ? " broke the block\n" : " could not break the block\n");
                case "", "stop" -> "";
                default -> "Unknown command\n";
            });
            ServerTickEvents.END_SERVER_TICK.forEach(listener -> listener.accept(server));
        }
    }
}
