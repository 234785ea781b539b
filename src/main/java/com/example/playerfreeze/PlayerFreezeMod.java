/*
 * Tracks whether the game should be frozen: a flag is set when fewer than a configured number of
 * players are online and cleared once enough are online, and every change is announced to all
 * players. onInitialize creates or reads the properties file first, then registers an end-of-tick
 * handler. On each tick that handler rereads the file, compares the player count with minPlayers
 * and changes gameIsFrozen only on a transition. The static flag is exposed through isGameFrozen
 * so the mixin can read it.
 */
package com.example.playerfreeze;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerFreezeMod implements ModInitializer {
    public static final String MOD_ID = "playerfreeze";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    /**
     * Shared by the startup load, the per-tick reload and the freeze check; it stays at 2 if the
     * file cannot be read or parsed.
     */
    private static int minPlayers = 2; // Default minimum player count
    /**
     * Starts false, so with minPlayers 2 and nobody online the first tick freezes the game and
     * broadcasts the message.
     */
    private static boolean gameIsFrozen = false;
    private static File configFile;
    private static Properties config;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Player Freeze Mod");
        
        // Set up configuration
        setupConfig();
        
        // Register server lifecycle events
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            LOGGER.info("Server started, Player Freeze Mod is active");
            LOGGER.info("Minimum players required to unfreeze: " + minPlayers);
        });
        
        // Register tick event to check player count every tick
        ServerTickEvents.END_SERVER_TICK.register(this::checkPlayerCount);
    }
    
    private void setupConfig() {
        // The relative path resolves against the server's working directory.
        configFile = new File("config/playerfreeze.properties");
        config = new Properties();
        
        // Create config directory if it doesn't exist
        if (!configFile.getParentFile().exists()) {
            configFile.getParentFile().mkdirs();
        }
        
        // Create default config if it doesn't exist
        if (!configFile.exists()) {
            try (FileWriter writer = new FileWriter(configFile)) {
                // Writes the current default so the file has a key that can later be edited.
                config.setProperty("minPlayers", Integer.toString(minPlayers));
                config.store(writer, "Player Freeze Mod Configuration");
                LOGGER.info("Created default configuration file");
            } catch (IOException e) {
                LOGGER.error("Failed to create configuration file", e);
            }
        } else {
            // Load existing config
            try (FileReader reader = new FileReader(configFile)) {
                config.load(reader);
                // A missing key falls back to "2"; a malformed value throws NumberFormatException,
                // which is logged below, and the earlier value is kept.
                minPlayers = Integer.parseInt(config.getProperty("minPlayers", "2"));
                LOGGER.info("Loaded configuration: minPlayers=" + minPlayers);
            } catch (IOException | NumberFormatException e) {
                LOGGER.error("Failed to load configuration file", e);
            }
        }
    }
    
    /**
     * Acts only on transitions. With minPlayers 2: a count of 1 while unfrozen freezes and
     * broadcasts once, later ticks at 1 do nothing, and a count of 2 unfreezes.
     */
    private void checkPlayerCount(MinecraftServer server) {
        // Reload the config file on every tick to pick up changes
        checkConfigUpdate();
        
        // Get current player count
        int playerCount = server.method_3788();
        
        // Update freeze state based on player count
        if (playerCount < minPlayers && !gameIsFrozen) {
            // Freeze game
            gameIsFrozen = true;
            LOGGER.info("Not enough players online (" + playerCount + "/" + minPlayers + "). Game is now frozen.");
            broadcastMessage(server, "Game frozen: Waiting for more players. Need " + minPlayers + " players to continue.");
        } 
        else if (playerCount >= minPlayers && gameIsFrozen) {
            // Unfreeze game
            gameIsFrozen = false;
            LOGGER.info("Enough players online (" + playerCount + "/" + minPlayers + "). Game is now unfrozen.");
            broadcastMessage(server, "Game resumed: Player threshold reached!");
        }
    }
    
    private void checkConfigUpdate() {
        // Unlike setupConfig, a missing key here keeps the current value rather than restoring 2.
        // A new value takes effect in the same tick's check.
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                Properties updatedConfig = new Properties();
                updatedConfig.load(reader);
                
                String minPlayersStr = updatedConfig.getProperty("minPlayers");
                if (minPlayersStr != null) {
                    // While the file holds a non-number, this throws and logs an error on every
                    // tick.
                    int updatedMinPlayers = Integer.parseInt(minPlayersStr);
                    if (updatedMinPlayers != minPlayers) {
                        minPlayers = updatedMinPlayers;
                        LOGGER.info("Configuration updated: minPlayers=" + minPlayers);
                    }
                }
            } catch (IOException | NumberFormatException e) {
                LOGGER.error("Failed to check for configuration updates", e);
            }
        }
    }
    
    private void broadcastMessage(MinecraftServer server, String message) {
        // Wraps the plain string with class_2561.method_30163 before handing it to method_43514.
        server.method_3760().method_43514(class_2561.method_30163(message), false);
    }
    
    public static boolean isGameFrozen() {
        return gameIsFrozen;
    }
}
