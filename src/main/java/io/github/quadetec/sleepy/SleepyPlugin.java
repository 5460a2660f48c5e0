/*
 * Keeps each world's sleeping-percentage gamerule in step with its current population through one
 * shared SleepingRule. On enable, settings are read from the config and checked, with bad values
 * replaced by a warning and a fallback, before events and a repeating task start reapplying the
 * rule. World loads and bed entries also reapply it to that one world. The command shows the
 * status to anyone, but only admin-permission holders can change a setting, which is then saved to
 * the config and applied to every world at once.
 */
package io.github.quadetec.sleepy;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Adapts how many players must sleep for the night to skip, to how many are currently in the world. */
public class SleepyPlugin extends JavaPlugin implements Listener {
	static final String ADMIN = "sleepy.admin";

	private SleepingRule rule;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		// The rule must exist before loadSettings, which configures it.
		rule = new SleepingRule(getLogger());
		loadSettings();
		getServer().getPluginManager().registerEvents(this, this);
		applyAll();
		// Starts after a 20-tick delay and repeats every 20 ticks, so joins, leaves and game-mode
		// changes are picked up without listening for them.
		getServer().getScheduler().runTaskTimer(this, this::applyAll, 20L, 20L);
		HelpGuide.register(this, "sleepy");
	}

	/** The core rule. */
	SleepingRule rule() {
		return rule;
	}

	private void loadSettings() {
		var config = getConfig();
		int percent = config.getInt("sleeping-percentage", SleepingRule.DEFAULT_PERCENT);
		int minPlayers = config.getInt("min-sleeping-players", SleepingRule.OFF);
		// Repeats the range checks in configure so a bad config value logs a warning and falls
		// back, instead of throwing and failing the enable.
		if (percent < 0 || percent > 100) {
			getLogger().warning("sleeping-percentage must be 0-100; using 50.");
			percent = SleepingRule.DEFAULT_PERCENT;
		}
		if (minPlayers < 0) {
			getLogger().warning("min-sleeping-players must be 0 (off) or more; turning it off.");
			minPlayers = SleepingRule.OFF;
		}
		rule.configure(percent, minPlayers);
	}

	/** Reapplies to every world: players join and leave outside of bed events. */
	private void applyAll() {
		getServer().getWorlds().forEach(rule::apply);
	}

	@EventHandler
	public void onWorldLoad(WorldLoadEvent event) {
		rule.apply(event.getWorld());
	}

	/**
	 * MONITOR with ignoreCancelled runs after other handlers, and only when the bed entry actually
	 * goes ahead.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBedEnter(PlayerBedEnterEvent event) {
		rule.apply(event.getPlayer().getWorld());
	}

	private String status(CommandSender sender) {
		String text = rule.minPlayers() == SleepingRule.OFF
				? "Night skips when " + rule.percent()
						+ "% of players are sleeping (minimum players: off)."
				: "Night skips when " + rule.percent() + "% of players or "
						+ rule.minPlayers() + (rule.minPlayers() == 1 ? " player is" : " players are")
						+ " sleeping, whichever is fewer.";
		if (sender instanceof Player player) {
			// Spectators are not counted. For example, with 3 active players, 50 percent and a
			// minimum of 1, needed gives min(ceil(1.5) = 2, 1) = 1, so the reply is "Here: 1 of 3
			// needed."
			int active = SleepingRule.active(player.getWorld());
			text += " Here: " + rule.needed(active) + " of " + active + " needed.";
		}
		return text;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// The && binds before the ||: this matches no arguments, or the single argument "status".
		if (args.length == 0 || args.length == 1 && args[0].equalsIgnoreCase("status")) {
			sender.sendMessage(status(sender));
			return true;
		}
		if (args.length != 2) {
			return false;
		}
		String setting = args[0].toLowerCase(Locale.ROOT);
		if (!setting.equals("percent") && !setting.equals("minplayers")) {
			return false;
		}
		// Permission is checked only after the syntax is valid, so malformed input gets the usage
		// text rather than a permission message.
		if (!sender.hasPermission(ADMIN)) {
			sender.sendMessage("You do not have permission to change sleep settings.");
			return true;
		}
		int value;
		try {
			// "off" is accepted as a name for 0 on the minimum-players setting.
			value = setting.equals("minplayers") && args[1].equalsIgnoreCase("off")
					? SleepingRule.OFF : Integer.parseInt(args[1]);
		} catch (NumberFormatException e) {
			sender.sendMessage("Value must be a whole number"
					+ (setting.equals("minplayers") ? " or off." : "."));
			return true;
		}
		// These bounds match configure, so configure never throws from a command.
		if (setting.equals("percent") && (value < 0 || value > 100)) {
			sender.sendMessage("Percent must be between 0 and 100.");
			return true;
		}
		if (setting.equals("minplayers") && value < 0) {
			sender.sendMessage("Minimum players must be 0 (off) or more.");
			return true;
		}
		// Each branch passes the other setting's current value back unchanged.
		if (setting.equals("percent")) {
			rule.configure(value, rule.minPlayers());
			getConfig().set("sleeping-percentage", value);
		} else {
			rule.configure(rule.percent(), value);
			getConfig().set("min-sleeping-players", value);
		}
		saveConfig();
		applyAll();
		sender.sendMessage("Sleep settings updated. " + status(sender));
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias,
			String[] args) {
		List<String> options;
		if (args.length == 1) {
			options = sender.hasPermission(ADMIN)
					? List.of("status", "percent", "minplayers") : List.of("status");
		} else if (args.length == 2 && sender.hasPermission(ADMIN)) {
			options = switch (args[0].toLowerCase(Locale.ROOT)) {
				case "percent" -> List.of("25", "50", "100");
				case "minplayers" -> List.of("off", "5", "10");
				default -> List.of();
			};
		} else {
			options = List.of();
		}
		// Suggestions match the last argument by case-insensitive prefix, so "PE" keeps "percent",
		// and an empty prefix keeps every option.
		String prefix = args.length == 0 ? "" : args[args.length - 1];
		return options.stream()
				.filter(option -> option.regionMatches(true, 0, prefix, 0, prefix.length()))
				.toList();
	}
}
