// Paper stand-in (stubs/).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;

public interface Plugin {
	String getName();

	PluginMeta getPluginMeta();

	Server getServer();

	InputStream getResource(String filename);

	boolean isEnabled();

	Logger getLogger();
}
