// Stand-in for the Fabric API server events: each keeps its listeners for the server stand-in to call.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleEvents extends ArrayList<Consumer<MinecraftServer>> {
    public static final ServerLifecycleEvents SERVER_STARTED = new ServerLifecycleEvents();

    public void register(Consumer<MinecraftServer> listener) {
        add(listener);
    }
}
