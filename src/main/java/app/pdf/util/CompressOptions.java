/*
 * A mutable holder of image compression settings; its public fields start at preset defaults.
 */
package app.pdf.util;

public class CompressOptions {
    public double rotation = 0.3d;
    public int maxWidth = 200;
    public int maxHeight = 200;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float zoom = 0f;
    public int viewWidth = 0;

    public CompressOptions(String rectCfg) {

    }
}
