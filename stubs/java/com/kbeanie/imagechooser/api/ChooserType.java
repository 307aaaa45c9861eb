// Stand-in for image-chooser-library's ChooserType: the chooser types, which are also the request
// codes the results come back with.
package com.kbeanie.imagechooser.api;

public interface ChooserType {
    int REQUEST_PICK_PICTURE = 291;
    int REQUEST_CAPTURE_PICTURE = 294;
}
