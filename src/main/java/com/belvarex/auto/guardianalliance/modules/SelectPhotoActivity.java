/*
 * Runs a one-shot image request for another activity. startActivity launches it with a mode.
 * onCreate then either asks for camera permission and opens the camera, or opens the system
 * content picker, and both go through launch under REQUEST_CODE. onActivityResult turns the answer
 * into a file: the camera's own output, or a cache copy of the picked content. finishWith reports
 * that file and closes. photoFile is the only state; it marks camera mode and survives recreation
 * through the saved instance state.
 */
package com.belvarex.auto.guardianalliance.modules;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.jph.takephoto.model.TImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one image from the camera or the album, without a screen of its own. The caller receives
 * request code 1 with RESULT_OK and a TImage (a file in the cache dir) under "actionResultData",
 * or RESULT_CANCELED.
 */
public class SelectPhotoActivity extends BaseActivity {
    private static final String TAG = "SelectPhotoActivity";

    /**
     * Values of the "mode" extra. Any other or missing value falls back to picking, because
     * onCreate compares only against MODE_TAKE_PHOTO.
     */
    public static final int MODE_TAKE_PHOTO = 1;
    public static final int MODE_PICK_PHOTO = 2;

    private static final String MODE_KEY = "mode";
    /**
     * Public so callers can read the TImage out of the result Intent under this key.
     */
    public static final String RESULT_KEY = "actionResultData";
    /**
     * Bundle key that holds photoFile's absolute path across recreation.
     */
    private static final String PHOTO_FILE_KEY = "photoFile";
    /**
     * The code the caller's onActivityResult checks, whatever the mode.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Where the camera writes, in mode 1. The camera gets it through FileProvider, whose
     * authority is the package name plus ".fileprovider".
     */
    private File photoFile;

    /**
     * @param mode 1: take a photo, 2: pick one from the album
     */
    public static void startActivity(Activity activity, int mode) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra(MODE_KEY, mode);
        // Started for a result on the caller, so the answer comes back to the caller's own
        // onActivityResult.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreated while the camera or album was open: its answer is still to come.
        if (savedInstanceState != null) {
            // A missing key leaves photoFile null, which onActivityResult then treats as pick
            // mode.
            String path = savedInstanceState.getString(PHOTO_FILE_KEY);
            photoFile = path == null ? null : new File(path);
            // Returning here keeps the camera or picker from being launched a second time. The
            // pending onActivityResult still arrives and uses the restored photoFile.
            return;
        }

        // A missing mode extra defaults to MODE_PICK_PHOTO, so only an explicit 1 opens the
        // camera.
        if (getIntent().getIntExtra(MODE_KEY, MODE_PICK_PHOTO) == MODE_TAKE_PHOTO) {
            // A declared CAMERA permission must be granted before the camera app may be used.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, all -> {
                if (all) {
                    takePhoto();
                } else {
                    showToast(R.string.error_no_permissions);
                    // On denial, finishWith(null) ends the request with RESULT_CANCELED.
                    finishWith(null);
                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            launch(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only camera mode has a file to remember; in pick mode nothing is saved.
        if (photoFile != null) {
            outState.putString(PHOTO_FILE_KEY, photoFile.getAbsolutePath());
        }
    }

    private void takePhoto() {
        // Chosen before launching, so its path is already in place if the activity is recreated
        // while the camera is open.
        photoFile = newCacheFile("jpg");
        // The camera app gets a content URI instead of a path into this app's cache. The provider
        // must be declared with this exact authority and must cover the photos cache folder, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app read and write access to that one URI for this request.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        launch(intent);
    }

    private void launch(Intent intent) {
        // If no app handles the intent, the request ends at once with RESULT_CANCELED instead of
        // leaving a screenless activity open.
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "没有可用的应用: " + intent.getAction());
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to this activity's own launch; any other code is left to super.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        File file = null;
        if (resultCode == RESULT_OK) {
            // A non-null photoFile means camera mode, since pick mode never sets it.
            if (photoFile != null) {
                // The camera wrote the file itself; an empty file means it did not.
                file = photoFile.length() > 0 ? photoFile : null;
            } else if (data != null && data.getData() != null) {
                // The picked content is copied so the caller always gets a real file path rather
                // than a content URI.
                file = copyToCache(data.getData());
            }
        }
        // Every other case reaches this line with file null and cancels: user cancel, no data, an
        // empty photo or a failed copy.
        finishWith(file);
    }

    /**
     * Copies picked content to a cache file, named with the content's own image type so the
     * upload key keeps it. Returns null when the content cannot be read.
     */
    private File copyToCache(Uri uri) {
        // For image/png this gives "png". An unknown type yields null, and the name falls back to
        // "jpg".
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = newCacheFile(extension == null ? "jpg" : extension);
        // try-with-resources closes both streams on every path, including the early null return.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null for some providers; in that case nothing is copied.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream. The loop writes each chunk of up to 8192
            // bytes as it is read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // Unreadable content, or no permission on the URI, ends as a cancelled result.
            return null;
        }
    }

    private File newCacheFile(String extension) {
        // A "photos" subfolder of the cache dir. mkdirs does nothing when the folder exists, and
        // its result is ignored.
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        // Named photo-<current millis>.<extension>, so requests at least a millisecond apart get
        // different files.
        return new File(dir, "photo-" + System.currentTimeMillis() + "." + extension);
    }

    /**
     * RESULT_OK with the file as a TImage, or RESULT_CANCELED when file is null.
     */
    private void finishWith(File file) {
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            // TImage wraps the absolute path, and the caller reads it back under RESULT_KEY.
            result.putExtra(RESULT_KEY, new TImage(file.getAbsolutePath()));
            setResult(RESULT_OK, result);
        }
        // Finishes on every path, because this activity has no screen to stay on.
        finish();
    }
}
