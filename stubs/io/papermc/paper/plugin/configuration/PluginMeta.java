// Paper stand-in (stubs/): the plug-in's plugin.yml description.
package io.papermc.paper.plugin.configuration;

public record PluginMeta(String description) {
	public String getDescription() {
		return description;
	}
}
