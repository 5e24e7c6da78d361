// Stand-in for the unserved ad SDK (Google Mobile Ads, full-screen content callback).
package d.e.b.a.a;

public abstract class k {

    public void a() {
    }

    public void b() {
    }

    public void c(a error) {
    }

    public void d() {
    }

    public void e() {
    }
}
