/*
 * Shared mutable defaults for font size, border and compression that any code can read or change.
 */
package app.pdf.util;

public class Defaults {
    public static int fontSize = 12;
    public static int border = 0;
    public static int compress = 20;
}
