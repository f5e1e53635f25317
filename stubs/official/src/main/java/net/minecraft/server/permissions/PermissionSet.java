// Stand-in for Minecraft's permission sets, as a permission level from 0 to 4 (the owner).
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(PermissionSet required) {
        return level >= required.level;
    }
}
