/* Stand-in for the Bukkit API: an event; each event class keeps its listeners in the HandlerList that getHandlers returns. */
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
