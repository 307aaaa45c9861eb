// Working replacement for image-chooser-library's ImageChooserManager (1.5 API). choose() starts
// the system picker (ACTION_GET_CONTENT image/*) or camera (ACTION_IMAGE_CAPTURE into a new file)
// for result, with the chooser type as request code. submit() then, on a worker thread, copies the
// picked picture into the folder (or takes the captured file), makes a thumbnail when asked, and
// calls the listener. Files go under <external files dir, else cache dir>/<folder>/.
// The capture file is offered through a FileProvider with authority
// "<package>.imagechooser.fileprovider" when the manifest declares one, else as a file:// Uri.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private static final int THUMBNAIL_SIZE = 300;

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private final String folderName;
    private final boolean createThumbnails;
    private ImageChooserListener listener;
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean createThumbnails) {
        this(activity, null, type, folderName, createThumbnails);
    }

    public ImageChooserManager(Fragment fragment, int type, String folderName, boolean createThumbnails) {
        this(null, fragment, type, folderName, createThumbnails);
    }

    private ImageChooserManager(Activity activity, Fragment fragment, int type, String folderName,
                                boolean createThumbnails) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
        this.folderName = folderName;
        this.createThumbnails = createThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the picker or camera; returns the file the capture goes to, or null when picking. */
    public String choose() {
        if (type != ChooserType.REQUEST_PICK_PICTURE && type != ChooserType.REQUEST_CAPTURE_PICTURE) {
            throw new IllegalArgumentException("Cannot choose with type " + type);
        }
        Context context = context();
        Intent intent;
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            filePathOriginal = null;
        } else {
            File file = new File(folder(context), "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri output;
            try {
                output = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".imagechooser.fileprovider", file);
            } catch (RuntimeException noProvider) {
                output = Uri.fromFile(file);
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            filePathOriginal = file.getAbsolutePath();
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
        return filePathOriginal;
    }

    /** Sets the capture file again after the activity was recreated. */
    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    public void submit(final int requestCode, final Intent data) {
        final Context context = context().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestCode != type) {
                    listener.onError("Request code " + requestCode + " is not the chooser type " + type);
                    return;
                }
                try {
                    File file = filePathOriginal == null ? null : new File(filePathOriginal);
                    if (type == ChooserType.REQUEST_PICK_PICTURE || file == null || file.length() == 0) {
                        // Picked, or a camera app that handed the picture back as data instead.
                        if (data == null || data.getData() == null) {
                            listener.onError("No image was chosen");
                            return;
                        }
                        file = copy(context, data.getData());
                    }
                    String thumbnail = createThumbnails ? thumbnail(file) : null;
                    if (createThumbnails && thumbnail == null) {
                        listener.onError("The chosen file is not an image");
                        return;
                    }
                    listener.onImageChosen(new ChosenImage(file.getAbsolutePath(), thumbnail));
                } catch (IOException | RuntimeException e) {
                    listener.onError(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private Context context() {
        return fragment != null ? fragment.requireContext() : activity;
    }

    /**
     * The library instead puts a folder of this name at the root of shared external storage.
     */
    private File folder(Context context) {
        File base = context.getExternalFilesDir(null);
        File folder = new File(base != null ? base : context.getCacheDir(), folderName);
        folder.mkdirs();
        return folder;
    }

    private File copy(Context context, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(folder(context), "IMG_" + System.currentTimeMillis() + "."
                + (extension != null ? extension : "jpg"));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** A JPEG no larger than THUMBNAIL_SIZE on its long side, beside the original; null if not an image. */
    private String thumbnail(File original) throws IOException {
        // Only one thumbnail is made here, whereas the library makes a regular and a small one.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        File thumbnail = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_thumb.jpg");
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return thumbnail.getAbsolutePath();
    }
}
