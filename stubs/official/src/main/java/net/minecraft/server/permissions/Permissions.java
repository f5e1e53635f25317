// Stand-in for Minecraft's Permissions: the owner's level, which the console has.
package net.minecraft.server.permissions;

public class Permissions {
    public static final PermissionSet COMMANDS_OWNER = new PermissionSet(4);
}
