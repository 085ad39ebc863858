// Stand-in for the Play Services vision BarcodeDetector (minified names kept). No camera decoding here:
// a caller or test hands it the text of a scanned QR code with detect(text) (one detector) or
// scan(text) (every live detector), and the registered processor receives it as a detection.
package d.f.a.b.j.e;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends d.f.a.b.j.b_2<d.f.a.b.j.e.a> {
    private static final List<b_2> LIVE = new ArrayList<>();

    private final int formats;

    private b_2(int formats) {
        this.formats = formats;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    /** Delivers one scanned code with this raw text to this detector's processor. */
    public void detect(String rawText) {
        SparseArray<d.f.a.b.j.e.a> items = new SparseArray<>();
        items.put(0, new d.f.a.b.j.e.a(rawText));
        receive(items);
    }

    /** Delivers one scanned code to every detector that has not been released. */
    public static void scan(String rawText) {
        List<b_2> live;
        synchronized (LIVE) {
            live = new ArrayList<>(LIVE);
        }
        for (b_2 detector : live) {
            detector.detect(rawText);
        }
    }

    @Override
    protected void release() {
        synchronized (LIVE) {
            LIVE.remove(this);
        }
        super.release();
    }

    /** BarcodeDetector.Builder */
    public static class a {
        private int formats;

        public a(Context context) {
        }

        /** setBarcodeFormats */
        public a b(int formats) {
            this.formats = formats;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(formats);
        }
    }
}
