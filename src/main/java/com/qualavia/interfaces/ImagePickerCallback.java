package com.qualavia.interfaces;

import java.io.File;

/**
 * Delivers a picked image as a file, a path and an encoded form.
 */
public interface ImagePickerCallback {
    void onImageClicked(File file, String photopath, String encodedImage);
}
