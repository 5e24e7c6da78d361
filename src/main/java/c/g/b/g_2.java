package c.g.b;

/**
 * Maps a menu item id to the action code the menu adapters switch on: the id less one (item 8,
 * add password, is action 7).
 */
public class g_2 {
    public static int b(int i) {
        return i - 1;
    }
}
