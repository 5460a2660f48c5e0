/*
 * Drives the plug-in on the stub server: each test but sleepingRule calls start, which builds a
 * server over a JUnit temporary folder, one world and the plug-in, then joins players, ticks,
 * fires bed events and runs command lines. Results are read from the world's
 * playersSleepingPercentage gamerule and from the messages each sender kept. Calling start again
 * rebuilds server, world and plug-in over the same folder, so saved settings carry over.
 */
package io.github.quadetec.sleepy;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.GameRules;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the Paper stand-in in stubs/, as the server does. */
class SleepyPluginTest {
	static final String DEFAULTS = "Night skips when 50% of players are sleeping (minimum players: off).";

	@TempDir
	Path plugins;
	Server server;
	World world;
	CommandSender console = new CommandSender(true);
	SleepyPlugin plugin;

	/** Starts a server and the plug-in, writing its config.yml first if given. */
	void start(String config) throws Exception {
		if (config != null) {
			Files.createDirectories(plugins.resolve("Sleepy"));
			Files.writeString(plugins.resolve("Sleepy/config.yml"), config);
		}
		// The world is created before loadPlugin, so no handler hears its WorldLoadEvent; the 50
		// seen right after start comes from enabling, not from a load event.
		server = new Server(plugins);
		world = server.createWorld("world");
		plugin = (SleepyPlugin) server.loadPlugin();
	}

	List<String> complete(CommandSender sender, String... args) {
		return plugin.onTabComplete(sender, null, "sleepy", args);
	}

	Player join() {
		return world.join(false, GameMode.SURVIVAL);
	}

	static int percent(World world) {
		return world.getGameRuleValue(GameRules.PLAYERS_SLEEPING_PERCENTAGE);
	}

	Object run(CommandSender sender, String line) {
		server.dispatchCommand(sender, line);
		return sender.received().get(sender.received().size() - 1);
	}

	@Test
	void startWritesTheConfigAndAppliesAtOnceThenEverySecond() throws Exception {
		start(null);
		assertTrue(Files.readString(plugins.resolve("Sleepy/config.yml")).contains("min-sleeping-players: 0"));
		// Already 50 with no tick passed, against the stub gamerule default of 100.
		assertEquals(50, percent(world));
		run(console, "sleepy minplayers 1");
		join();
		join();
		join();
		// 19 ticks are one short of a second, so the three joins are not yet counted.
		server.tick(19);
		assertEquals(50, percent(world));
		server.tick(1);
		// The 20th tick: 1 of 3 players with the minimum of 1 gives 33.
		assertEquals(33, percent(world));
	}

	@Test
	void percentageFollowsPlayersOnBedEntryAndWorldLoad() throws Exception {
		start("min-sleeping-players: 1");
		var sleeper = join();
		join();
		world.join(false, GameMode.SPECTATOR);
		join().quit();
		join();
		join();
		// A cancelled bed entry: the value afterwards is still the default 50.
		var bed = new PlayerBedEnterEvent(sleeper);
		bed.setCancelled(true);
		server.getPluginManager().callEvent(bed);
		assertEquals(50, percent(world));
		// The spectator and the player who left do not count: 4 players with a minimum of 1.
		server.getPluginManager().callEvent(new PlayerBedEnterEvent(sleeper));
		assertEquals(25, percent(world));
		// A world made after loading hears WorldLoadEvent and starts at 50 too.
		assertEquals(50, percent(server.createWorld("nether")));
	}

	@Test
	void statusShowsTheRuleAndAPlayersOwnWorld() throws Exception {
		start(null);
		world.join(false, GameMode.SPECTATOR);
		join();
		assertEquals(DEFAULTS, run(console, "sleepy"));
		// The joining player is the second counted one, the spectator aside; 50% of 2 needs 1.
		assertTrue(((String) run(join(), "sleepy status")).endsWith(" Here: 1 of 2 needed."));
	}

	@Test
	void settingsAreAppliedSavedAndReadAgain() throws Exception {
		start(null);
		for (int i = 0; i < 4; i++) {
			join();
		}
		var op = world.join(true, GameMode.SPECTATOR);
		run(op, "sleepy minplayers 1");
		// A minimum of 1 among 4 counted players gives 25.
		assertEquals(25, percent(world));
		assertTrue(((String) run(op, "sleepy percent 20")).startsWith("Sleep settings updated."));
		// 20% of 4 needs 1 player, no more than the minimum of 1, so the percentage itself stands,
		// as rule.configure(50, 8) shows in sleepingRule.
		assertEquals(20, percent(world));
		start(null);
		assertEquals("Night skips when 20% of players or 1 player is sleeping, whichever is fewer.", run(console, "sleepy"));
	}

	@Test
	void tabCompletionOffersWhatTheSenderMayUse() throws Exception {
		start(null);
		var guest = join();
		assertEquals(List.of("status", "percent", "minplayers"), complete(console, ""));
		assertEquals(List.of("off"), complete(console, "MinPlayers", "O"));
		assertEquals(List.of("status"), complete(guest, ""));
		assertEquals(List.of(), complete(guest, "percent", ""));
	}

	@Test
	void helpKeepsAdminSectionsForAdminsAndLinksOnTheNextTick() throws Exception {
		start(null);
		var guest = join();
		String text = (String) run(console, "help sleepy");
		assertTrue(text.contains("/sleepy percent") && text.contains("\u00a76Full guide: \u00a7f" + HelpGuide.REPOSITORY));
		text = (String) run(guest, "help Sleepy");
		assertTrue(text.startsWith("\u00a76/sleepy") && !text.contains("percent") && !text.contains("Full guide"));
		server.tick(1);
		// Index 0 is the help text; the link component only arrives at index 1 after the tick.
		var links = (Component) guest.received().get(1);
		assertEquals(HelpGuide.REPOSITORY + "/issues", links.children().get(2).clickEvent().value());
	}

	@Test
	void outOfRangeConfigValuesAreReplaced() throws Exception {
		// 101 and -1 fall outside the accepted ranges, so the status matches DEFAULTS.
		start("sleeping-percentage: 101\nmin-sleeping-players: -1");
		assertEquals(DEFAULTS, run(console, "sleepy"));
	}

	@Test
	void commandErrors() throws Exception {
		start(null);
		var guest = join();
		String usage = "/sleepy [status | percent <0-100> | minplayers <number|off>]";
		assertEquals(usage, run(guest, "sleepy percent"));
		assertEquals(usage, run(guest, "sleepy speed 5"));
		assertEquals("You do not have permission to change sleep settings.", run(guest, "sleepy percent 5"));
		assertEquals("Value must be a whole number.", run(console, "sleepy percent off"));
		assertEquals("Value must be a whole number or off.", run(console, "sleepy minplayers x"));
		assertEquals("Percent must be between 0 and 100.", run(console, "sleepy percent 101"));
		assertEquals("Minimum players must be 0 (off) or more.", run(console, "sleepy minplayers -1"));
		assertEquals(50, percent(world));
	}

	@Test
	void noLinksAfterThePlayerLeftOrWhileDisabled() throws Exception {
		start(null);
		var guest = join();
		run(guest, "help Sleepy");
		guest.quit();
		server.tick(1);
		// In the stub this only clears isEnabled, and the scheduler then drops the plug-in's
		// tasks.
		plugin.setEnabled(false);
		var other = join();
		run(other, "help Sleepy");
		server.tick(1);
		// Each kept only the help text: no link component followed.
		assertEquals(1, guest.received().size());
		assertEquals(1, other.received().size());
	}

	@Test
	void sleepingRule() {
		assertEquals(1, SleepingRule.required(0, 50));
		// 50% of 3 is 1.5, rounded up to 2.
		assertEquals(2, SleepingRule.required(3, 50));
		var rule = new SleepingRule(null);
		assertEquals(5, rule.needed(10));
		assertEquals(50, rule.effectivePercent(10));
		rule.configure(50, 3);
		// The minimum 3 is below the 5 that 50% needs, so 3 are needed, which is 30% of 10.
		assertEquals(3, rule.needed(10));
		assertEquals(30, rule.effectivePercent(10));
		rule.configure(50, 8);
		// The minimum 8 is above 5, so the percentage decides and stays 50.
		assertEquals(50, rule.effectivePercent(10));
		assertThrows(IllegalArgumentException.class, () -> rule.configure(101, 0));
		assertThrows(IllegalArgumentException.class, () -> rule.configure(50, -1));
	}
}
