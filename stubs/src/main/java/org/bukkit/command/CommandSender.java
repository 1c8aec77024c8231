// Stand-in for the Paper API.
package org.bukkit.command;

import java.io.PrintStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class CommandSender {

    private final String name;
    private final PrintStream out;

    public CommandSender(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public void sendMessage(Component message) {
        out.println(name + ": " + MiniMessage.miniMessage().serialize(message));
    }

    /**
     * Grants any permission; Bukkit senders check actual permissions.
     */
    public boolean hasPermission(String permission) {
        return true;
    }
}
