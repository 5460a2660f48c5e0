// Paper stand-in (stubs/).
package org.bukkit;

public final class GameRules {
	public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE =
			new GameRule<>("playersSleepingPercentage", 100);

	private GameRules() {
	}
}
