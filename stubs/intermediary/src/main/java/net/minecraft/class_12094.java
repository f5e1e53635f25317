// Stand-in for Minecraft's class_12094 (a permission level, 0 to 4); field_63200 is the owner's, which
// the console has. A source's permissions are its level.
package net.minecraft;

public record class_12094(int level) {
    public static final class_12094 field_63200 = new class_12094(4);

    public boolean hasPermission(class_12087 permission) {
        return level >= ((class_12087.class_12089) permission).level().level;
    }
}
