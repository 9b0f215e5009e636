package com.qualavia.interfaces;

import java.io.File;

/**
 * Delivers a picked image as a file and its path, with the tag the picker was opened with.
 */
public interface ImagePickerCallback {
    void onImageClicked(File file, String filePath, String tagOfCaller);
}
