// Stand-in for the Play Services vision Detector (kept under the minified names its callers use):
// e(processor) registers the Processor that receives each set of detections; release tells it to stop.
package d.f.a.b.j;

import android.util.SparseArray;

public class b_2<T> {
    private b_3<T> processor;

    /** setProcessor */
    public void e(b_3<T> processor) {
        this.processor = processor;
    }

    /** Hands one set of detected items to the registered processor. */
    protected void receive(SparseArray<T> items) {
        if (processor != null) {
            processor.b(new a<T>(items));
        }
    }

    /** release: the processor is told once and dropped. */
    protected void release() {
        if (processor != null) {
            b_3<T> released = processor;
            processor = null;
            released.a();
        }
    }

    /** Detections: the items found in one frame, keyed by index. */
    public static class a<T> {
        private final SparseArray<T> items;

        public a(SparseArray<T> items) {
            this.items = items;
        }

        /** getDetectedItems */
        public SparseArray<T> a() {
            return items;
        }
    }

    /** Processor: b(detections) receives each frame's detections, a() is called on release. */
    public interface b_3<T> {
        void a();

        void b(a<T> detections);
    }
}
