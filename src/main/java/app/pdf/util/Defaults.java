package app.pdf.util;

/**
 * Mutable static fields, so any writer changes the value for every reader.
 */
public class Defaults {
    public static int thumbSize = 12;
    public static int baseValue = 0;
    public static int maxItems = 20;
}
