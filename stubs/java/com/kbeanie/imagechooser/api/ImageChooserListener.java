// Stand-in for image-chooser-library's ImageChooserListener: called from a worker thread.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
