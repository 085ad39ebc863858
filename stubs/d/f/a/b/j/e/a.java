// Stand-in for the Play Services vision Barcode (minified name kept): g holds the barcode's raw text.
package d.f.a.b.j.e;

public class a {
    public String g;

    public a(String rawValue) {
        this.g = rawValue;
    }
}
