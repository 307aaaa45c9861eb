// Stand-in for image-chooser-library's ChosenImage: the chosen picture's file in the chooser's
// folder, and its thumbnail when the manager was asked for thumbnails (else null).
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String filePathOriginal;
    private final String fileThumbnail;

    ChosenImage(String filePathOriginal, String fileThumbnail) {
        this.filePathOriginal = filePathOriginal;
        this.fileThumbnail = fileThumbnail;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    @Override
    public String toString() {
        return filePathOriginal;
    }
}
