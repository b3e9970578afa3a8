/* Stand-in for the Bukkit API: the loaded plug-ins, their permissions' defaults and their event listeners. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, String> permission_defaults = new HashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** Null when no plug-in of that name is loaded. */
    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Iterable<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    /** default is what plugin.yml gives the node: true, false, op or not op. */
    public void addPermission(String node, String default_value) {
        permission_defaults.put(node.toLowerCase(), default_value.toLowerCase());
    }

    /** A node that no plug-in declares is for ops only. */
    public boolean hasDefaultPermission(String node, boolean op) {
        switch (permission_defaults.getOrDefault(node.toLowerCase(), "op")) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
            case "notop":
            case "!op":
                return !op;
            default:
                return op;
        }
    }

    /**
     * Bukkit skips a plug-in that is already enabled; this calls setEnabled and onEnable again on
     * every call.
     */
    public void enablePlugin(JavaPlugin plugin) {
        server.print("[Server] Enabling " + plugin.getName());
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    /**
     * Bukkit's disablePlugin also unregisters the plug-in's services and listeners; here services
     * stay registered, and listeners are only skipped while the plug-in is disabled.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            plugin.setEnabled(false);
            plugin.onDisable();
            server.print("[Server] Disabled " + plugin.getName());
        }
    }

    /** Registers each @EventHandler method in the handler list of the event class it takes, found by its static getHandlerList(). */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Unlike Bukkit, this takes only public methods, accepts a plug-in that is not enabled,
        // and has no priorities or ignoreCancelled.
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            HandlerList handlers;
            try {
                handlers = (HandlerList) type.getMethod("getHandlerList").invoke(null);
            } catch (ReflectiveOperationException | NullPointerException e) {
                throw new IllegalStateException("Unable to find handler list for event " + type.getName() + ": static getHandlerList method required");
            }
            method.setAccessible(true);
            handlers.register(handler(listener, method, type, plugin));
        }
    }

    private Consumer<Event> handler(Listener listener, Method method, Class<?> type, JavaPlugin plugin) {
        return event -> {
            if (!type.isInstance(event) || !plugin.isEnabled()) {
                return;
            }
            try {
                method.invoke(listener, event);
            } catch (InvocationTargetException e) {
                server.print("Could not pass event " + type.getSimpleName() + " to " + plugin.getName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    public void callEvent(Event event) {
        for (Consumer<Event> handler : event.getHandlers().getRegisteredListeners()) {
            handler.accept(event);
        }
    }
}
