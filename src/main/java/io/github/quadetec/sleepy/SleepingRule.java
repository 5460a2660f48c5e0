package io.github.quadetec.sleepy;

import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.GameRules;
import org.bukkit.World;

/** Keeps each world's sleeping percentage in line with the players currently in it. */
final class SleepingRule {
	static final int DEFAULT_PERCENT = 50;
	static final int OFF = 0;

	private final Logger logger;
	private int percent = DEFAULT_PERCENT;
	private int minPlayers = OFF;

	SleepingRule(Logger logger) {
		this.logger = logger;
	}

	int percent() {
		return percent;
	}

	int minPlayers() {
		return minPlayers;
	}

	void configure(int percent, int minPlayers) {
		if (percent < 0 || percent > 100) {
			throw new IllegalArgumentException("Percent must be 0-100");
		}
		if (minPlayers < 0) {
			throw new IllegalArgumentException("Minimum players must not be negative");
		}
		this.percent = percent;
		this.minPlayers = minPlayers;
	}

	/** Active players a percentage actually requires: at least one, however low the percentage. */
	static int required(int active, int percent) {
		// Float maths rounds up, and nobody is never enough. For example, 3 players at 50% gives
		// ceil(1.5) = 2, and 0 players at any percentage still gives 1.
		return Math.max(1, (int) Math.ceil(active * percent / 100.0f));
	}

	/** Players in a world who count toward sleeping. */
	static int active(World world) {
		return (int) world.getPlayers().stream()
				.filter(player -> player.getGameMode() != GameMode.SPECTATOR)
				.count();
	}

	/** The sleeping players this world needs right now: whichever of the rules asks less. */
	int needed(int active) {
		int byPercent = required(active, percent);
		// For example, 10 players at 50% with a minimum of 3 gives min(5, 3) = 3.
		return minPlayers == OFF ? byPercent : Math.min(byPercent, minPlayers);
	}

	/**
	 * The percentage the game should use for this population. Vanilla has no minimum-players
	 * setting, so this is the highest percentage, up to the configured one, that still
	 * requires no more than {@link #needed needed(active)} players.
	 */
	int effectivePercent(int active) {
		int target = needed(active);
		// Without a minimum in force, or with the percentage already asking no more, the
		// configured value stands.
		if (required(active, percent) <= target) {
			return percent;
		}
		int best = OFF;
		// required() never falls as p rises, so the last fitting p is the highest. For 10 players,
		// 50% and a minimum of 3, p = 30 needs 3 but p = 31 needs ceil(3.1) = 4, so the answer is
		// 30. If no p fits, the result is 0.
		for (int p = 1; p < percent; p++) {
			if (required(active, p) <= target) {
				best = p;
			}
		}
		return best;
	}

	/** Pushes the computed percentage into the world's gamerule. */
	void apply(World world) {
		int value = effectivePercent(active(world));
		var current = world.getGameRuleValue(GameRules.PLAYERS_SLEEPING_PERCENTAGE);
		// This runs every second for every world, so the gamerule is only written when its value
		// changes.
		if (current != null && current == value) {
			return;
		}
		if (!world.setGameRule(GameRules.PLAYERS_SLEEPING_PERCENTAGE, value)) {
			logger.severe("Could not set the sleeping percentage to " + value
					+ " in world " + world.getName());
		}
	}
}
