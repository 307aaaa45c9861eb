/*
 * Lets a fragment attach a photo taken with the camera or picked from the gallery, handing the
 * resulting path to addPhoto, which subclasses override. selectImage offers both choices and
 * checks runtime permissions, acting at once or requesting what is missing;
 * onRequestPermissionsResult then resumes the same action once it is granted. Camera shots go
 * through the cwac-cam2 CameraActivity into a timestamped file in a public Pictures album. Gallery
 * picks go through ImageChooserManager, whose result arrives via onActivityResult and then
 * onImageChosen. filePath and chooserType are saved across recreation, so a result that arrives
 * after the fragment was rebuilt can still be handled.
 */
package com.e2g2.E2G2.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.Facing;
import com.e2g2.E2G2.R;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base Fragment that facilitates usage of Camera for Photo upload
 *
 */
public abstract class BasePhotoAttachingFragment extends BaseFragment implements ImageChooserListener {

    /**
     * Request codes in this class: 1337 for the camera library, ChooserType.REQUEST_PICK_PICTURE
     * and ChooserType.REQUEST_CAPTURE_PICTURE for the image chooser, 800 to 802 for camera
     * permissions, 900 for storage permission.
     */
    private static final int REQUEST_TAKE_PHOTO = 1337;
    /**
     * Created in onCreate on the main thread, so subclasses can post work back to it.
     */
    protected Handler mHandler;
    /**
     * Target file of the current capture, or the path the chooser returned. It is saved under
     * state_photo_path, so addPhoto still gets it when the camera returns to a recreated fragment.
     */
    private String filePath;

    private ImageChooserManager imageChooserManager;
    /**
     * Which chooser request is in progress; reinitializeImageChooser needs it to rebuild the
     * manager after recreation.
     */
    private int chooserType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("state_photo_path");
            chooserType = savedInstanceState.getInt("state_chooser_type");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For camera results, addPhoto receives filePath, set by capturePhoto before launch,
        // rather than anything read from data.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_TAKE_PHOTO) {
            addPhoto(filePath);
        }else if (resultCode == Activity.RESULT_OK
                // gallery pick or camera capture through the image chooser
                && (requestCode == ChooserType.REQUEST_PICK_PICTURE ||
                requestCode == ChooserType.REQUEST_CAPTURE_PICTURE
        )){


            // After recreation the manager is gone. It is rebuilt from the saved chooserType and
            // filePath so that submit can deliver the result to onImageChosen.
            if(imageChooserManager == null){
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode,data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super, which clears outState in BaseFragment, so these keys survive.
        outState.putString("state_photo_path", filePath);
        outState.putInt("state_chooser_type", chooserType);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // filePath is read again here as well as in onCreate; chooserType is restored only in
            // onCreate.
            filePath = savedInstanceState.getString("state_photo_path");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Capture writes into public storage, so both camera and write-storage permission must be
     * granted.
     */
    private boolean checkCameraPermission(){
        int CameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        int StoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return CameraPermission == PackageManager.PERMISSION_GRANTED && StoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only for what is missing, and the request code records which set was asked for. For
     * example, with storage granted and camera missing, only CAMERA is requested, with code 802.
     */
    private void requestCameraPermission(){
        int storageMissing = 0;
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            storageMissing = 1;
        }

        int cameraMissing = 0;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraMissing = 1;
        }
        // 800: both missing, 801: storage missing, 802: camera missing
        if (storageMissing!= 0 && cameraMissing != 0){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 800);
        }else if (storageMissing!= 0){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 801);
        }else if (cameraMissing != 0){
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 802);
        }
    }

    private boolean checkStoragePermission(){
        int StoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return StoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission(){
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 900);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // camera request that asked for storage and camera together
        if (requestCode == 800) {
            // grantResults follows the order of the request array, so index 0 is storage and index
            // 1 is camera; capture starts only when both are granted.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {

                if (grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED) {

                    capturePhoto();
                }
            } else {

                System.out.println("Permission Denied");
            }
        } else if (requestCode == 801 || requestCode == 802) {
            // Each of these requests asked for a single permission, so index 0 alone decides.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                capturePhoto();
            } else {
                System.out.println("Permission Denied");
            }
        } else if (requestCode == 900) {
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                chooseImage();
            } else {
                System.out.println("Permission Denied");
            }
        }
    }

    /**
     * The tapped label is compared with the option text, so renaming "Take Photo" means changing
     * the comparison too. Any other choice takes the gallery path.
     */
    protected void selectImage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    if(checkCameraPermission()){
                        capturePhoto();
                    }else{
                        requestCameraPermission();
                    }
                } else {
                    if(checkStoragePermission()){
                        chooseImage();
                    }else{
                        requestStoragePermission();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * ChooserType.REQUEST_PICK_PICTURE is both the chooser type and the request code that returns
     * in onActivityResult. When choose throws, the error is only printed and no photo is added.
     */
    protected void chooseImage() {
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_PICK_PICTURE,
                getString(R.string.app_name), false);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spaces become underscores. For example, manufacturer Acme and product X 1 give
     * cam2_Acme_X_1_ followed by the yyyyMMdd-HHmmss time and .jpg. Two captures in the same
     * second get the same name.
     */
    protected String getPhotoFileName() {
        final String fileName = ("cam2_" + Build.MANUFACTURER + "_"
                 + Build.PRODUCT + "_" + new SimpleDateFormat("yyyyMMdd'-'HHmmss")
                    .format(new Date()) + ".jpg")
                    .replaceAll(" ", "_");
        return fileName;
    }

    /**
     * filePath is set before launch so that onActivityResult and saved state know where the photo
     * goes. skipConfirm and updateMediaStore make the camera return right after the shot and
     * register the file with the media store.
     */
    private void capturePhoto() {
        File f = new File(getAlbumDir(), getPhotoFileName());

        filePath = f.getAbsolutePath();

        startActivityForResult(
                new CameraActivity.IntentBuilder(getActivity())
                        .skipConfirm().facing(Facing.BACK)
                        .to(f).updateMediaStore()
                        .build(), REQUEST_TAKE_PHOTO);
    }

    /**
     * Same flow as chooseImage, but with the chooser's capture request, whose result also returns
     * through onActivityResult.
     */
    protected void takePicture() {
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_CAPTURE_PICTURE,
                getString(R.string.app_name), false);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hooks for subclasses. Camera and chooser results reach only the String version.
     */
    protected void addPhoto(Bitmap imageBitmap) {
    }

    protected void addPhoto(String file) {
    }

    private void setupCameraIntentHelper() {
    }


    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this,
                chooserType,
                getString(R.string.app_name), false);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // addPhoto is posted to the UI thread so that subclasses can touch views, whatever thread
        // the chooser calls from. A null image is ignored.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(image != null) {
                    addPhoto(image.getFilePathOriginal());
                }
            }
        });

    }

    @Override
    public void onError(String reason) {
        // Errors are only logged; no photo is added and nothing is shown to the user.
        Log.w("ImageChooserManager","Error: " + reason);
    }

    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = getAlbumDir();

        if (tempDir != null) {
            if (!tempDir.exists()){
                tempDir.mkdir();
            }
        }

        // When getAlbumDir returns null, File.createTempFile falls back to the default temporary
        // directory.
        return File.createTempFile(part, ext, tempDir);
    }
    /**
     * Resolves the album inside the shared public Pictures directory; the folder is not created
     * here.
     */
    public File getAlbumStorageDir(String albumName) {

        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }

    /**
     * Returns null when external storage is not mounted or the folder cannot be created. mkdirs
     * also returns false when the folder already exists, which is why exists is checked before
     * giving up.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            storageDir = getAlbumStorageDir(getAlbumName());

            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        return null;
                    }
                }
            }

        } else {
            Log.v(getString(R.string.app_name),
                    "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    private String getAlbumName() {
        // The trailing separator does not change the resolved directory, because File drops it
        // when normalising the path.
        return "Cty611" + File.separator;
    }
}
