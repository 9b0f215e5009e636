/*
 * Offers camera, gallery or cancel in a plain dialog and starts the chosen picker activity. It
 * then turns the picker's result into a file in the app cache and hands that file to
 * ImagePickerCallback. getImagePickerDialog stores the tag that onActivityResult later passes
 * along, so one instance used for several images reports the tag of the dialog opened last.
 * Nothing reaches the callback unless the host routes its onActivityResult here.
 */
package com.qualavia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.qualavia.R;
import com.qualavia.interfaces.ImagePickerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a picture (request 0) or pick one from the gallery (request 1); the host
 * passes those results to onActivityResult, and the callback gets the image as a file with the
 * tag given to getImagePickerDialog.
 */
public class TakeImageDialog {

    private final Activity mActivity;
    private final ImagePickerCallback mCallback;
    /**
     * Set on each getImagePickerDialog call and read in onActivityResult; it is null before the
     * first dialog.
     */
    private String mTag;

    public TakeImageDialog(Activity activity, ImagePickerCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public Dialog getImagePickerDialog(final Activity activity, String tag) {
        mTag = tag;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_take_image);
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no output extra, the camera app returns only a small bitmap in the "data"
                // extra, which onActivityResult compresses.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gallery result carries the chosen item's content URI, read back through
                // getData.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), 1);
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Camera results carry a bitmap in the "data" extra, gallery results a content address.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results stop here, with no file made and no callback.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The current time in milliseconds keeps file names apart between results.
        File file = new File(mActivity.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            // Request 0 needs a Bitmap under "data", saved as JPEG at quality 90 of 100. Request 1
            // needs a URI. Any other mix closes the empty file and returns with no callback.
            if (requestCode == 0 && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else if (requestCode == 1 && data.getData() != null) {
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks; the loop ends when read reports the end of the
                // stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                out.close();
                return;
            }
            out.close();
            // Both the File and its absolute path are passed, together with the tag of the last
            // dialog opened.
            mCallback.onImageClicked(file, file.getAbsolutePath(), mTag);
        } catch (Exception e) {
            // Any read or write failure is only printed, and the callback is not called.
            e.printStackTrace();
        }
    }
}
