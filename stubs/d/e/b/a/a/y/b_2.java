// Stand-in for the unserved ad SDK (Google Mobile Ads, interstitial load callback).
package d.e.b.a.a.y;

public abstract class b_2 {

    public abstract void a(d.e.b.a.a.l error);

    public abstract void b(Object interstitial);
}
