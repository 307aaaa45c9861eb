// Stand-in for image-chooser-library's ChosenImages: several chosen pictures. This stand-in only
// picks one at a time, so none is ever made.
package com.kbeanie.imagechooser.api;

import java.util.ArrayList;
import java.util.List;

public class ChosenImages {
    private final List<ChosenImage> images = new ArrayList<>();

    @Override
    public String toString() {
        return images.toString();
    }
}
