/*
 * Compares the plugin's version with the latest one reported by Spigot's public update API,
 * reporting the result to the console on demand and to operators or permission holders when they
 * join.
 */
package pribevel.fluctuatingshop.util;

import pribevel.fluctuatingshop.FluctuatingShop;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class updateChecker implements Listener {
	private FluctuatingShop fs = FluctuatingShop.getInstance();

	private Integer resourceId = 92222;

	/**
	 * Returns the first whitespace-separated token of the response, or null when the request fails
	 * or the body is empty; closing the Scanner also closes the stream.
	 */
	private String getVersion() {
		try {
			InputStream inputStream = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + this.resourceId)
					.openStream();
			try (Scanner scanner = new Scanner(inputStream)) {
				if (scanner.hasNext()) {
					return scanner.next();
				}
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	public void check_for_update() {
		String version = getVersion();
		if (version != null) {
			// Only a case-insensitive exact match counts as current; any other string reports an
			// update. A null answer prints nothing.
			if (FluctuatingShop.version.equalsIgnoreCase(version)) {
				Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] -" + ChatColor.GREEN
						+ "Plugin is up to date");
			} else {
				Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] -" + ChatColor.RED
						+ "Plugin is not up to date");
			}
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		// Players who are neither operators nor holders of FluctuatingShop.update trigger no
		// request.
		if (event.getPlayer().isOp() || event.getPlayer().hasPermission("FluctuatingShop.update")) {
			// One request per join; both checks below use its answer.
			String version = getVersion();
			if (version == null)
				return;
			if (FluctuatingShop.version.equalsIgnoreCase(version)) {
				event.getPlayer()
						.sendMessage(ChatColor.GREEN + "There is no new update available for FluctuatingShop!");
				return;
			}
			event.getPlayer().sendMessage(ChatColor.YELLOW + "There is an update available for FluctuatingShop!");
		}
	}
}
