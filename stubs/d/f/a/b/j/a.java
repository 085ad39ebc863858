// Stand-in for the Play Services vision CameraSource (minified names kept). It opens no camera: start
// (b) and stop (c) only track whether frames would flow; release (a) releases the detector it feeds,
// whose processor is then told it was released.
package d.f.a.b.j;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class a {
    private final b_2<?> detector;
    private final int previewWidth;
    private final int previewHeight;
    private final boolean autoFocus;
    private SurfaceHolder surface;
    private boolean released;

    private a(a_2 builder) {
        detector = builder.detector;
        previewWidth = builder.width;
        previewHeight = builder.height;
        autoFocus = builder.autoFocus;
    }

    /** start(SurfaceHolder) */
    public a b(SurfaceHolder holder) throws IOException {
        if (released) {
            throw new IOException("camera source released");
        }
        surface = holder;
        return this;
    }

    /** stop */
    public void c() {
        surface = null;
    }

    /** release */
    public void a() {
        c();
        if (!released) {
            released = true;
            detector.release();
        }
    }

    /** CameraSource.Builder */
    public static class a_2 {
        private final b_2<?> detector;
        private int width = 1024;
        private int height = 768;
        private boolean autoFocus;

        public a_2(Context context, b_2<?> detector) {
            this.detector = detector;
        }

        /** setRequestedPreviewSize */
        public a_2 c(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** setAutoFocusEnabled */
        public a_2 b(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        /** build */
        public a a() {
            return new a(this);
        }
    }
}
