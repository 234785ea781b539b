// Stand-in for a player's interaction manager in the game: right-clicks succeed and blocks break.
package net.minecraft;

public class class_3225 {
    public class_1269 interactBlock(class_3222 player, class_1268 hand, class_3965 hitResult) { return class_1269.SUCCESS; }
    public boolean tryBreakBlock() { return true; }
}
