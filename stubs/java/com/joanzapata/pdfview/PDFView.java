// Stand-in for android-pdfview's PDFView: a PDF renderer (native decoders) can't be had here, so
// this view draws nothing; load() only remembers the file, whose name becomes the content
// description.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File pdfFile;

        private Configurator(File pdfFile) {
            this.pdfFile = pdfFile;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            file = pdfFile;
            setContentDescription(pdfFile.getName());
            invalidate();
        }
    }
}
