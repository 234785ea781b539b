// Stand-in for the Fabric API tick events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

public class ServerTickEvents {
    public static final ServerLifecycleEvents END_SERVER_TICK = new ServerLifecycleEvents();
}
