// Stand-in for the Play Services vision BarcodeDetector. No camera decoding here: a caller or test
// hands it the text of a scanned QR code with detect(text) (one detector) or scan(text) (every live
// detector), and the registered processor receives it as a detection.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

import java.util.ArrayList;
import java.util.List;

public class BarcodeDetector extends Detector<Barcode> {
    private static final List<BarcodeDetector> LIVE = new ArrayList<>();

    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    /** Delivers one scanned code with this raw text to this detector's processor. */
    public void detect(String rawText) {
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, new Barcode(rawText));
        receive(items);
    }

    /** Delivers one scanned code to every detector that has not been released. */
    public static void scan(String rawText) {
        List<BarcodeDetector> live;
        synchronized (LIVE) {
            live = new ArrayList<>(LIVE);
        }
        for (BarcodeDetector detector : live) {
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

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
