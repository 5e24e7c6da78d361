package app.pdf.adapters;

/**
 * One entry of a function menu grid. id picks the action, checked marks an option as set.
 */
public class FuncMenuItem {
    public int id;
    public String title;
    public int iconRes;
    public boolean checked;

    public FuncMenuItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }
}
