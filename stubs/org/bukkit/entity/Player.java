// Paper stand-in (stubs/).
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public final class Player extends CommandSender {
	private final World world;
	private final GameMode mode;
	private boolean online = true;

	public Player(boolean op, World world, GameMode mode) {
		super(op);
		this.world = world;
		this.mode = mode;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Fixed at join in this stub, while Bukkit players can change mode.
	 */
	public GameMode getGameMode() {
		return mode;
	}

	public boolean isOnline() {
		return online;
	}

	public void sendMessage(Component message) {
		received().add(message);
	}

	/** Host: the player leaves the server. */
	public void quit() {
		online = false;
	}
}
