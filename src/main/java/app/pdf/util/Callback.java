/*
 * A parameterless action that showDialogThen runs after its dialog button is tapped.
 */
package app.pdf.util;

public interface Callback {
    void run();
}
