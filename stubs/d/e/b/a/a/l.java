// Stand-in for the unserved ad SDK (Google Mobile Ads, load error).
package d.e.b.a.a;

public class l {
}
