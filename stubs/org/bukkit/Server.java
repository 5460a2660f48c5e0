// Paper stand-in (stubs/): the host, with its worlds, commands, help, events and ticks.
package org.bukkit;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.help.HelpMap;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
	private final Path pluginsFolder;
	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final HelpMap helpMap = new HelpMap();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();

	public Server(Path pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	public List<World> getWorlds() {
		return List.copyOf(worlds);
	}

	public HelpMap getHelpMap() {
		return helpMap;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Host: a world loads, and the plug-ins hear of it. */
	public World createWorld(String name) throws ReflectiveOperationException {
		var world = new World(name);
		worlds.add(world);
		pluginManager.callEvent(new WorldLoadEvent(world));
		return world;
	}

	/** Host: loads and enables the plug-in that plugin.yml names. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
		Map<String, Object> yml;
		try (var in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		var name = (String) yml.get("name");
		var plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.init(this, pluginsFolder.resolve(name), name, new PluginMeta((String) yml.get("description")));
		((Map<String, Map<String, String>>) yml.get("commands")).forEach((label, command) ->
				commands.put(label, new Command(command.get("usage"), plugin)));
		plugin.setEnabled(true);
		return plugin;
	}

	/** Host: this many ticks pass, 20 a second. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	/** Host: runs a typed command line, without its slash. */
	public void dispatchCommand(CommandSender sender, String line) {
		// Returns nothing, where Bukkit's dispatchCommand returns whether a command ran; help is
		// looked up in the HelpMap here rather than run as a registered command.
		String[] args = line.split(" ", -1);
		var command = commands.get(args[0]);
		var topic = args[0].equals("help") ? helpMap.getHelpTopic(line.substring(4).strip()) : null;
		if (command != null) {
			if (!command.plugin().onCommand(sender, command, args[0], Arrays.copyOfRange(args, 1, args.length))) {
				// Sends the usage text as written, with no permission check first; Bukkit checks
				// the command's permission, replaces <command> with the label and sends the usage
				// line by line.
				sender.sendMessage(command.usage());
			}
		} else if (topic != null && topic.canSee(sender)) {
			sender.sendMessage(topic.getFullText(sender));
		} else {
			sender.sendMessage("Unknown command.");
		}
	}
}
