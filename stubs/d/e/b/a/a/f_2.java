// Stand-in for the unserved ad SDK (Google Mobile Ads, AdSize): no ad service here.
package d.e.b.a.a;

public class f_2 {
    public static final f_2 a_4 = new f_2();
}
