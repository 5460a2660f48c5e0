// The example: plays the Paper host of stubs/ for a short scene with the plug-in, printing as it goes.
package example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.GameMode;
import org.bukkit.GameRules;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerBedEnterEvent;

public final class SleepyExample {
	public static void main(String[] args) throws Exception {
		var config = Path.of("target/plugins/Sleepy/config.yml");
		Files.deleteIfExists(config);
		var server = new Server(Path.of("target/plugins"));
		var world = server.createWorld("world");
		var console = new CommandSender(true);
		var op = world.join(true, GameMode.SURVIVAL);
		var guest = world.join(false, GameMode.SURVIVAL);
		world.join(false, GameMode.SURVIVAL);
		world.join(false, GameMode.SPECTATOR);
		Runnable show = () -> {
			for (var sender : new CommandSender[] {console, op, guest}) {
				String name = sender == op ? "op" : sender == guest ? "guest" : "console";
				sender.received().forEach(message -> System.out.println("  [" + name + "] "
						+ (message instanceof Component chat ? "(chat) " + plain(chat) : message)));
				sender.received().clear();
			}
			System.out.println("  playersSleepingPercentage = " + world.getGameRuleValue(GameRules.PLAYERS_SLEEPING_PERCENTAGE));
		};
		System.out.println("== 3 players and a spectator; the plug-in loads; a second passes");
		server.loadPlugin();
		server.tick(20);
		show.run();
		System.out.println("== console: /sleepy; op: /sleepy minplayers 1; guest: /sleepy percent 100");
		server.dispatchCommand(console, "sleepy");
		server.dispatchCommand(op, "sleepy minplayers 1");
		server.dispatchCommand(guest, "sleepy percent 100");
		show.run();
		System.out.print("  " + config + ":\n" + Files.readString(config));
		System.out.println("== a fourth player joins; guest enters a bed");
		world.join(false, GameMode.SURVIVAL);
		server.getPluginManager().callEvent(new PlayerBedEnterEvent(guest));
		show.run();
		System.out.println("== console and guest: /help Sleepy; a tick");
		server.dispatchCommand(console, "help Sleepy");
		server.dispatchCommand(guest, "help Sleepy");
		server.tick(1);
		show.run();
	}

	/** A component's text, each clickable part followed by where it leads. */
	private static String plain(Component chat) {
		String text = (chat instanceof TextComponent part ? part.content() : "")
				+ (chat.clickEvent() == null ? "" : " -> " + chat.clickEvent().value());
		return chat.children().stream().map(SleepyExample::plain).reduce(text, String::concat);
	}
}
