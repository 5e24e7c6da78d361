package app.callback;

/**
 * Every override is empty, so ad events routed here have no effect.
 */
public class EntryAdCallback extends d.e.b.a.a.k {
    public EntryAdCallback(EntryAdLoadListener entryAdLoadListener) {
    }

    @Override // d.e.b.a.a.k
    public void a() {
    }

    @Override // d.e.b.a.a.k
    public void b() {
    }

    @Override // d.e.b.a.a.k
    public void c(d.e.b.a.a.a adError) {
    }

    @Override // d.e.b.a.a.k
    public void d() {
    }

    @Override // d.e.b.a.a.k
    public void e() {
    }
}
