package d.d.a.b.b;

/**
 * Listener of a file download (c.r.a.f). Each call gets the bytes read so far and the total
 * size (-1 when the server does not say).
 */
public abstract class a {
    /**
     * The file is complete.
     */
    public abstract void b(long downloadLength, long totalLength, boolean isDone);

    /**
     * Progress, after each block written.
     */
    public abstract void c(long downloadLength, long totalLength, boolean isDone);

    /**
     * The download failed.
     */
    public abstract void d(long downloadLength, long totalLength, boolean isDone);
}
