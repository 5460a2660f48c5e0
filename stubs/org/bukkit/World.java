// Paper stand-in (stubs/): a world's players and gamerule values.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public final class World {
	private final String name;
	private final List<Player> players = new ArrayList<>();
	private final Map<GameRule<?>, Object> gameRules = new HashMap<>();

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The players in this world who have not left. */
	public List<Player> getPlayers() {
		return players.stream().filter(Player::isOnline).toList();
	}

	/** Host: a player joins this world. */
	public Player join(boolean op, GameMode mode) {
		var player = new Player(op, this, mode);
		players.add(player);
		return player;
	}

	@SuppressWarnings("unchecked")
	public <T> T getGameRuleValue(GameRule<T> rule) {
		return (T) gameRules.getOrDefault(rule, rule.defaultValue());
	}

	/** Keeps the value; a missing one is refused. */
	public <T> boolean setGameRule(GameRule<T> rule, T value) {
		if (value == null) {
			return false;
		}
		gameRules.put(rule, value);
		return true;
	}
}
