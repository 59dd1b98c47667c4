package com.dorledex.pictureselector;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.dorledex.tangyuan.AppFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Takes a photo with the camera app or picks one from the gallery for a fragment. The result comes
 * back to the fragment's onActivityResult with the request code given here; getImages turns it into
 * the path of a file in the app folder.
 */
public class PictureSelector {

    private Fragment fragment;
    private final String authority;
    private final int requestCode;
    private final File file = new File(AppFolder.get(), "picture.jpg");
    private boolean fromCamera;

    public PictureSelector(Fragment fragment, String authority, int requestCode) {
        this.fragment = fragment;
        this.authority = authority;
        this.requestCode = requestCode;
    }

    /** crop is not offered: the photo is used as taken. */
    public void takePhoto(boolean crop) {
        file.delete();
        fromCamera = true;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getContext(), authority, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** crop is not offered: the picture is used as chosen. */
    public void selectPhoto(boolean crop) {
        fromCamera = false;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The chosen picture's path, or an empty list when nothing was taken or chosen. */
    public ArrayList<String> getImages(int requestCode, Intent data) {
        ArrayList<String> images = new ArrayList<>();
        if (requestCode != this.requestCode || fragment == null) return images;
        if (!fromCamera) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null || !copy(uri)) return images;
        }
        if (file.length() > 0) images.add(file.getPath());
        return images;
    }

    private boolean copy(Uri uri) {
        try (InputStream in = fragment.getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onDestroy() {
        fragment = null;
    }
}
