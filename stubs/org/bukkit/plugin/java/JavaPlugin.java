// Paper stand-in (stubs/): a plug-in, with its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	/** The settings of config.yml. */
	public record FileConfiguration(Map<String, Object> values) {
		public int getInt(String path, int def) {
			return values.get(path) instanceof Number number ? number.intValue() : def;
		}

		public void set(String path, Object value) {
			values.put(path, value);
		}
	}

	private Server server;
	private Path config;
	private String name;
	private PluginMeta meta;
	private boolean enabled;
	private FileConfiguration settings;

	/** Host: what the server hands a plug-in it has loaded. */
	public final void init(Server server, Path dataFolder, String name, PluginMeta meta) {
		this.server = server;
		this.config = dataFolder.resolve("config.yml");
		this.name = name;
		this.meta = meta;
	}

	/** Host: marks the plug-in enabled, then calls onEnable(). */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Disabling runs no callback here; Bukkit's setEnabled(false) calls onDisable().
		if (enabled) {
			onEnable();
		}
	}

	public void onEnable() {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public PluginMeta getPluginMeta() {
		return meta;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	/** Copies the bundled config.yml to the data folder unless one is there. */
	public void saveDefaultConfig() {
		try (var in = getResource("config.yml")) {
			if (Files.notExists(config)) {
				Files.createDirectories(config.getParent());
				Files.copy(in, config);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The data folder's config.yml, read once. */
	public FileConfiguration getConfig() {
		if (settings == null) {
			// A missing file throws here; Bukkit's getConfig gives an empty configuration instead
			// and takes defaults from the bundled config.yml.
			try (var in = Files.newBufferedReader(config)) {
				settings = new FileConfiguration(new Yaml().load(in));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return settings;
	}

	public void saveConfig() {
		// Write errors throw here; Bukkit's saveConfig logs them instead.
		try (var out = Files.newBufferedWriter(config)) {
			new Yaml().dump(getConfig().values(), out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}
}
