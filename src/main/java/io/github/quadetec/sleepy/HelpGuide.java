package io.github.quadetec.sleepy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.help.HelpTopic;
import org.bukkit.plugin.Plugin;

/** The {@code /help} page: a short summary from the help text plus a pointer to the guide and the issue tracker. */
final class HelpGuide extends HelpTopic {
	/** This project's repository. */
	static final String REPOSITORY = "https://repo.example/plugins-team/papermc-plugins";

	/** Matches an {@code [admin:<permission>] ... [/admin]} section. */
	private static final Pattern ADMIN_BLOCK = Pattern.compile("(?s)\\[admin:([^\\]]+)]\\R?(.*?)\\[/admin]\\R?");

	private final Plugin plugin;
	private final String guideUrl;
	private final String text;

	private HelpGuide(Plugin plugin, String folder, String text) {
		this.plugin = plugin;
		this.guideUrl = REPOSITORY + "/tree/main/" + folder;
		this.text = text;
		this.name = plugin.getName();
		this.shortText = Objects.requireNonNullElse(plugin.getPluginMeta().getDescription(), "");
		this.fullText = text;
	}

	/** Loads {@code help.txt} from the plugin jar, registers it in the help map, and returns it. */
	static HelpGuide register(Plugin plugin, String folder) {
		var guide = new HelpGuide(plugin, folder, load(plugin));
		plugin.getServer().getHelpMap().addTopic(guide);
		return guide;
	}

	private static String load(Plugin plugin) {
		try (var in = plugin.getResource("help.txt")) {
			if (in == null) {
				throw new IllegalStateException("Missing help.txt in plugin jar");
			}
			// CRLF is folded to LF before the tag pattern runs, so each {@code \R?} consumes only
			// the newline after a tag.
			String raw = new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("\r\n", "\n").strip();
			// Colour codes are written with '&' in the file and turned into section-sign codes
			// here, once at load time.
			return ChatColor.translateAlternateColorCodes('&', raw);
		} catch (IOException e) {
			throw new IllegalStateException("Could not read help.txt", e);
		}
	}

	/** The documentation URL, as text. */
	String guideUrl() {
		return guideUrl;
	}

	@Override
	public boolean canSee(CommandSender sender) {
		// With no amended permission the topic is visible to everyone.
		return amendedPermission == null || sender.hasPermission(amendedPermission);
	}

	/**
	 * The body for {@code sender} plus the guide and issue links. Players get the links as a
	 * clickable chat message, sent on the next tick so it lands below the page; other senders
	 * get them as plain text lines.
	 */
	@Override
	public String getFullText(CommandSender sender) {
		String body = textFor(sender);
		if (sender instanceof Player player) {
			// Bukkit refuses to schedule tasks for a disabled plugin, so no link message is
			// scheduled while it is disabled.
			if (plugin.isEnabled()) {
				// Running on the next tick makes the message arrive after the help page is shown.
				plugin.getServer().getScheduler().runTask(plugin, () -> {
					// The player may have left during that tick.
					if (player.isOnline()) {
						player.sendMessage(links());
					}
				});
			}
			return body;
		}
		return body
				+ '\n' + ChatColor.GOLD + "Full guide: " + ChatColor.WHITE + guideUrl
				+ '\n' + ChatColor.GOLD + "Report an issue: " + ChatColor.WHITE + REPOSITORY + "/issues";
	}

	/**
	 * The body for {@code sender}: {@code [admin:<permission>] ... [/admin]} sections are kept
	 * only for holders of that permission, so a section can document admin commands without
	 * showing them to everyone.
	 */
	String textFor(CommandSender sender) {
		var matcher = ADMIN_BLOCK.matcher(text);
		var result = new StringBuilder();
		while (matcher.find()) {
			// A kept section's text goes in through quoteReplacement so any '$' or '\' in it stays
			// literal. A removed section vanishes along with the newline after its closing tag.
			matcher.appendReplacement(result, sender.hasPermission(matcher.group(1).strip())
					? Matcher.quoteReplacement(matcher.group(2)) : "");
		}
		matcher.appendTail(result);
		// Removing sections at the start or end can leave blank lines, which are stripped here.
		return result.toString().strip();
	}

	/** The link line: guide and issues, as clickable labels with the URL on hover. */
	Component links() {
		return Component.text(plugin.getName() + ": ", NamedTextColor.GOLD)
				.append(link("[Full guide on GitHub]", guideUrl, NamedTextColor.AQUA))
				.append(Component.text(" "))
				.append(link("[Report an issue]", REPOSITORY + "/issues", NamedTextColor.YELLOW));
	}

	private static Component link(String label, String url, NamedTextColor color) {
		return Component.text(label, color)
				.decorate(TextDecoration.UNDERLINED)
				.clickEvent(ClickEvent.openUrl(url))
				.hoverEvent(Component.text(url));
	}
}
