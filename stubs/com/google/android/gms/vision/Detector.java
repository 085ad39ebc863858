// Stand-in for the Play Services vision Detector: setProcessor registers the Processor that receives
// each set of detections; release tells it to stop.
package com.google.android.gms.vision;

import android.util.SparseArray;

public class Detector<T> {
    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Hands one set of detected items to the registered processor. */
    protected void receive(SparseArray<T> items) {
        if (processor != null) {
            processor.receiveDetections(new Detections<T>(items));
        }
    }

    /** The processor is told once and dropped. */
    protected void release() {
        if (processor != null) {
            Processor<T> released = processor;
            processor = null;
            released.release();
        }
    }

    /** The items found in one frame, keyed by index. */
    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    /** receiveDetections gets each frame's detections, release is called on release. */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }
}
