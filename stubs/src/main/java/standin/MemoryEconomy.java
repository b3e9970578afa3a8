/* Stand-in for an economy plug-in behind Vault: a balance per player name, held in memory. */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new ConcurrentHashMap<>();

    public void setBalance(String name, double amount) {
        balances.put(name, amount);
    }

    public double getBalance(Player player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    /**
     * Vault's withdrawPlayer returns an EconomyResponse; this returns nothing and lets balances go
     * negative.
     */
    public void withdrawPlayer(Player player, double amount) {
        balances.merge(player.getName(), -amount, Double::sum);
    }

    public void depositPlayer(Player player, double amount) {
        balances.merge(player.getName(), amount, Double::sum);
    }
}
