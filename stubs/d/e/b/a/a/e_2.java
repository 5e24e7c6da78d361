// Stand-in for the unserved ad SDK (Google Mobile Ads, AdRequest): no ad service here.
package d.e.b.a.a;

public class e_2 {

    public e_2(a builder) {
    }

    public static class a {
    }
}
