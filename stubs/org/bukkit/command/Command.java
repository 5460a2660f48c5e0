// Paper stand-in (stubs/): a plugin.yml command and the plug-in that runs it.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public record Command(String usage, JavaPlugin plugin) {
}
