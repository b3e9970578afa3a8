/* Stand-in for Vault's API: the economy that an economy plug-in provides through the services manager. */
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    double getBalance(Player player);

    /**
     * Returns nothing here; Vault returns an EconomyResponse.
     */
    void withdrawPlayer(Player player, double amount);

    void depositPlayer(Player player, double amount);
}
