// Stand-in for the Play Services vision CameraSource. It opens no camera: start and stop only track
// whether frames would flow; release releases the detector it feeds, whose processor is then told it
// was released.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The Builder ignores the context, and the stored preview size (1024 by 768 unless set) and
 * autofocus flag change nothing; start after release throws IOException.
 */
public class CameraSource {
    private final Detector<?> detector;
    private final int previewWidth;
    private final int previewHeight;
    private final boolean autoFocus;
    private SurfaceHolder surface;
    private boolean released;

    private CameraSource(Builder builder) {
        detector = builder.detector;
        previewWidth = builder.width;
        previewHeight = builder.height;
        autoFocus = builder.autoFocus;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (released) {
            throw new IOException("camera source released");
        }
        surface = holder;
        return this;
    }

    public void stop() {
        surface = null;
    }

    public void release() {
        stop();
        if (!released) {
            released = true;
            detector.release();
        }
    }

    public static class Builder {
        private final Detector<?> detector;
        private int width = 1024;
        private int height = 768;
        private boolean autoFocus;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
