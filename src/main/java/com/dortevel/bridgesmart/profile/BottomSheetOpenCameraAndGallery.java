/*
 * Offers a bottom sheet with two ways to get a photo, the camera or the gallery, and hands the
 * resulting image file to a CallBackListener. A tap on either option asks Permissions for a
 * storage permission, and the matching activity starts with request code 100 (camera) or 200
 * (gallery) only when that call returns true. When the permission is granted later,
 * onRequestPermissionsResult calls the same open method again. onActivityResult then turns the
 * result into a File: a camera shot is already written to a file made beforehand, and a gallery
 * pick is resolved to its file path or copied as a compressed JPEG.
 */
package com.dortevel.bridgesmart.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Permissions;
import com.dortevel.bridgesmart.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BottomSheetOpenCameraAndGallery extends BottomSheetDialogFragment implements View.OnClickListener {

    public View rootView;
    public TextView cameraOption, galleryOption;
    /**
     * Static and set in onCreateView as the package name plus ".provider", so onCreateView must
     * have run before openCamera; FileProvider needs it to match a provider authority declared by
     * the app.
     */
    public static String providerAuthority;
    /**
     * Kept in fields because the activity result arrives in a later callback; selectedFile is what
     * the listener receives.
     */
    public File tempImageFile;
    public CallBackListener callBackListener;
    public File selectedFile;

    /**
     * onCreate may replace this listener with the host activity.
     */
    public BottomSheetOpenCameraAndGallery(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    // Used when the system recreates the sheet; onCreate then takes the activity as listener.
    public BottomSheetOpenCameraAndGallery() {
    }


    public interface CallBackListener {
        void onPhotoReady(File file);
    }

    /**
     * Permission request code 0 and activity request code 100 are both matched in the callbacks
     * below; any exception from making the file or its URI is printed and the camera is not
     * opened.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (Permissions.getInstance().requestPermission(this, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tempImageFile = Utility.createImageFile();
                // With EXTRA_OUTPUT the camera app writes the full image to this content URI, so
                // the camera branch of onActivityResult does not read the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), providerAuthority, tempImageFile));
                if (tempImageFile != null) {
                    // Set before launching so onActivityResult can report the same file.
                    selectedFile = tempImageFile.getAbsoluteFile();
                    startActivityForResult(intent, 100);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Permission request code 1 and activity request code 200; exceptions here are dropped without
     * a trace.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        try {
            if (Permissions.getInstance().requestPermission(this, 1, Manifest.permission.READ_EXTERNAL_STORAGE))
                startActivityForResult(intent, 200);
        } catch (Exception ex) {
        }
    }

    public final void setClickListeners() {
        cameraOption.setOnClickListener(this);
        galleryOption.setOnClickListener(this);
    }

    public final void findOptionViews() {
        cameraOption = rootView.findViewById(R.id.open_camera_takePicture);
        galleryOption = rootView.findViewById(R.id.open_Gallery_textView);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself.
        rootView = inflater.inflate(R.layout.open_sheet_camera_gallery, container, false);
        findOptionViews();
        providerAuthority = BridgeSmartApplication.getInstance().getPackageName() + ".provider";
        setClickListeners();
        return rootView;
    }

    /**
     * Returns the DATA column of the first row, or null when the query returns no rows or no
     * such column.
     */
    public final String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        String imgPath = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex gives -1 when the provider has no DATA column, which yields null
            // here.
            imgPath = columnIndex != -1 ? cursor.getString(columnIndex) : null;
        }
        cursor.close();
        return imgPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture has requestCode 100 and a result other than RESULT_OK, so it matches
        // neither branch and the listener is not called.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            callBackListener.onPhotoReady(selectedFile);
        } else if (requestCode == 200 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Cleared first so a file from an earlier camera shot is not reported if this pick
                // fails.
                selectedFile = null;
                // Decodes the whole picked image and compresses it at JPEG quality 50 into memory;
                // those bytes are written out only when no file path is found.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                String filePath = getPathFromUri(uri);
                if (filePath != null) {
                    selectedFile = new File(filePath);
                } else {
                    // A provider without a file path gets the compressed copy in a file of the app.
                    selectedFile = Utility.createImageFile();
                    FileOutputStream out = new FileOutputStream(selectedFile);
                    baos.writeTo(out);
                    out.close();
                }
                callBackListener.onPhotoReady(selectedFile);
                baos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 0 and 1 reopen camera or gallery on a grant; a denial or an empty grantResults
        // breaks out to the toast, and any other code returns silently.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    return;
                }
                break;
            }
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                    return;
                }
                break;
            }
            default:
                return;
        }
        Toast.makeText(getActivity(), getActivity().getString(R.string.cant_load_image), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getActivity() implements CallBackListener, it replaces the listener passed to the
        // constructor.
        if (getActivity() instanceof CallBackListener)
            callBackListener = (CallBackListener) getActivity();
    }

    @Override
    public void onClick(View view) {
        Utility.hideKeyboard(getActivity());
        // The ids are those looked up in findOptionViews.
        switch (view.getId()) {
            case R.id.open_Gallery_textView:
                openGallery();
                break;
            case R.id.open_camera_takePicture:
                openCamera();
                break;
        }
    }
}
