// Stand-in for the unserved ad SDK (Google Mobile Ads, ad error).
package d.e.b.a.a;

public class a {
}
