package app.pdf.adapters;

/**
 * Maps a menu item id to the action code the menu adapters switch on: the id less one (item 8,
 * add password, is action 7).
 */
public class MenuActions {
    public static int actionOf(int itemId) {
        return itemId - 1;
    }
}
