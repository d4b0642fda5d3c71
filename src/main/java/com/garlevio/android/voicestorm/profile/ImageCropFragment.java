/*
 * Lets the user zoom and pan an image inside a square crop area as wide as the screen, then writes
 * the part under the crop window to a new JPEG and hands its content URI back to the hosting
 * activity. onCreateView reads the source URI from the arguments and sizes the container. Through
 * runWhenReady it then either posts showCropView after the first layout or asks for storage
 * permission, and a granted request also leads to showCropView. showCropView decodes a downsampled
 * bitmap and sets zoom limits relative to the crop window held in CropEdge. The menu's use item
 * calls saveCroppedImage, which snapshots the cropper view, maps CropEdge coordinates into that
 * snapshot's pixels, saves the result and finishes the activity.
 */
package com.garlevio.android.voicestorm.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.crop.AspectFitHelper;
import com.garlevio.android.voicestorm.crop.CropEdge;
import com.garlevio.android.voicestorm.crop.CropperView;
import com.garlevio.android.voicestorm.databinding.FragmentImageCropBinding;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.voicestorm.fiestanews.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropFragment extends BaseScheduledFragment {
    /**
     * Used here as the log tag for warnings and errors.
     */
    public static final String FRAGMENT_TAG = ImageCropFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Created in onCreateView; every other method reaches the views through it, so none of them
     * may run before the view exists.
     */
    FragmentImageCropBinding binding;
    /**
     * Source image to crop, read from the fragment arguments in onCreateView and written to the
     * saved state under the same key.
     */
    Uri imageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_image_crop, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_image_crop_use) {
            // saveCroppedImage returns null on failure, which selects RESULT_CANCELED; the intent
            // is sent either way and carries the URI under the same key the argument used.
            Uri outUri = saveCroppedImage();
            Intent resultData = new Intent();
            resultData.putExtra("com.garlevio.android.voicestorm.ImageUri", outUri);
            getActivity().setResult(outUri != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultData);
            getActivity().finish();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (imageUri != null) {
            outState.putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentImageCropBinding.inflate(inflater, container, false);

        // One key serves as the input argument, the saved-state entry and the result extra.
        imageUri = getArgs().getParcelable("com.garlevio.android.voicestorm.ImageUri");

        // size to screen
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Using the display width for both sides makes the crop container a square; a 1080 px wide
        // screen gives 1080 x 1080.
        LinearLayout.LayoutParams cropperLayout = new LinearLayout.LayoutParams(size.x, size.x);
        binding.cropContainer.setLayoutParams(cropperLayout);

        // The cropper's image bounds are the static CropEdge edges, truncated to whole pixels.
        binding.cropperView.setBoundsProvider(new CropperView.CropBoundsProvider() {
            @Override
            public Rect getImageBounds() {
                return new Rect(
                        (int) CropEdge.LEFT.getValue(),
                        (int) CropEdge.TOP.getValue(),
                        (int) CropEdge.RIGHT.getValue(),
                        (int) CropEdge.BOTTOM.getValue());
            }
        });

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // After the first layout, which places the crop window (CropEdge) that
                    // showCropView scales the image to and then hides.
                    binding.getRoot().post(() -> showCropView());
                }
                else {
                    // 1010 is the request code that onRequestPermissionsResult checks; on a grant
                    // that path calls showCropView directly instead of posting it.
                    requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1010);
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or empty results from a cancelled request, does nothing, so the cropper is
        // never filled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1010) {
                showCropView();
            }
            else {
                Log.w(FRAGMENT_TAG, "onRequestPermissionsResult: unknown request code: " + requestCode);
            }
        }
    }

    /**
     * Views are switched before decoding, so if decoding fails the cropper and circle overlay stay
     * visible with no image.
     */
    private void showCropView() {
        binding.image.setVisibility(View.GONE);
        binding.cropperView.setVisibility(View.VISIBLE);
        binding.cropOverlayView.setVisibility(View.GONE);
        binding.overlayCircle.setVisibility(View.VISIBLE);

        Bitmap cropTarget = decodeScaledBitmap(imageUri);
        if (cropTarget == null) {
            Log.w(FRAGMENT_TAG, "showCropView: image could not be decoded");
            return;
        }
        Drawable drawable = new BitmapDrawable(getResources(), cropTarget);

        // Scale the image so that the shortest edge fits in the crop area and
        // scale middle scale to be just a bit larger
        int drawableHeight = drawable.getIntrinsicHeight();
        int drawableWidth = drawable.getIntrinsicWidth();

        // The extra pixel makes the image's shorter side a little larger than the crop window at
        // minimum zoom; for a 600 px tall window and a 1024 x 768 image (height not above width),
        // initialScale = 601 / 768 ≈ 0.78, giving a maximum of about 7.04 and a medium of about
        // 4.70.
        float extraWidth = CropEdge.getCropWidth() + 1;
        float extraHeight = CropEdge.getCropHeight() + 1;
        float initialScale = drawableHeight <= drawableWidth ? extraHeight / drawableHeight : extraWidth / drawableWidth;
        binding.cropperView.setMaximumScale(9 * initialScale);
        binding.cropperView.setMediumScale(6 * initialScale);
        binding.cropperView.setMinimumScale(initialScale);

        binding.cropperView.setImageDrawable(drawable);
        // The scale is applied after the drawable is set so it acts on the new image.
        binding.cropperView.setScale(initialScale);
    }

    /**
     * Creates a new file through IoUtils.createPhotoFile and exposes it through FileProvider under
     * the package name plus ".fileprovider". The URI is returned once FileProvider produces it,
     * whether or not a stream could be opened; exceptions lead to null.
     */
    public Uri saveCroppedImage() {
        try {
            File cropFile = IoUtils.createPhotoFile();
            Uri cropUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", cropFile);
            if (cropUri != null) {
                OutputStream outStream = getContext().getContentResolver().openOutputStream(cropUri);

                if (outStream != null) {
                    try {
                        Bitmap croppedImage = cropBitmap();
                        // JPEG at quality 100.
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        // Decodes the file just written back into the plain image view, which
                        // showCropView has hidden.
                        binding.image.setImageBitmap(decodeScaledBitmap(cropUri));

                        // clean up
                        croppedImage.recycle();
                        outStream.flush();
                    }
                    finally {
                        // The finally block closes the stream even when compressing or decoding
                        // throws.
                        outStream.close();
                    }
                }
                return cropUri;
            }
        }
        catch (IllegalArgumentException /*thrown by FileProvider if file path is invalid*/ |
                FileNotFoundException e /*thrown by ContentResolver.openOutputStream(Uri) if file is not found*/ ) {
            // TODO: report file write error(s)
            Log.e(FRAGMENT_TAG, "pollPendingAction: could not write cropped image", e);
        }
        catch (IOException e) {
            // Other I/O failures are printed and fall through to return null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compensates for a scaling based on the max size of the source bitmap versus displayed bitmap size.
     * @return <code>Bitmap </code>rebuilt from pixels within the crop circle scaled to the <code>CropEdge</code> coordinates.
     */
    private Bitmap cropBitmap() {
        // The snapshot holds the image at its current zoom and pan. The two ratios convert lengths
        // in view coordinates into snapshot pixels relative to the rect from
        // AspectFitHelper.getFittedRect. For example, with a source width of 1080 and a fitted
        // width of 540 the ratio is 2, so a crop left edge 100 px past fittedRect.left starts at
        // pixel 200.
        Bitmap source = captureCropView();
        Rect fittedRect = AspectFitHelper.getFittedRect(source, binding.cropperView);
        float widthRatio = (float)source.getWidth() / fittedRect.width();
        float heightRatio = (float)source.getHeight() / fittedRect.height();
        return Bitmap.createBitmap(source, (int)((CropEdge.LEFT.getValue() - fittedRect.left) * widthRatio), (int)((CropEdge.TOP.getValue() - fittedRect.top) * heightRatio), (int)(CropEdge.getCropWidth() * widthRatio), (int)(CropEdge.getCropHeight() * heightRatio));
    }

    private Bitmap captureCropView() {
        // RGB_565 stores no alpha and uses two bytes per pixel; drawing the view renders it as
        // currently zoomed and panned.
        Bitmap cropView = Bitmap.createBitmap(binding.cropperView.getWidth(), binding.cropperView.getHeight(), Bitmap.Config.RGB_565);
        Canvas viewCanvas = new Canvas(cropView);
        binding.cropperView.draw(viewCanvas);
        return cropView;
    }

    /**
     * Two passes over the same URI: the first reads only the dimensions, the second decodes with
     * the chosen sample size.
     */
    private Bitmap decodeScaledBitmap(Uri imageUri) {
        // to save memory when creating the bitmap here, we scale down in powers of 2
        // so that the longest side ends up close to 1024px

        final int maxScaledSize = 1024;

        try {
            InputStream inputStream = getContext().getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // pull a new input stream since we read one through completely to get the image size
            inputStream = getContext().getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // inSampleSize = 2^round(log2(longest side / 1024)); for 4000 x 3000, 1024 / 4000 =
            // 0.256, log2(3.906) ≈ 1.97, which rounds to 2, so the sample size is 4 and the decode
            // is 1000 x 750. Images with neither side above 1024 use 1.
            sampleOptions.inSampleSize = options.outHeight > maxScaledSize || options.outWidth > maxScaledSize ?
                    (int) Math.pow(2, (int) Math.round(Math.log(maxScaledSize / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)))
                    : 1;

            // read in the bitmap and return it at the shrunk size
            Bitmap scaledBitmap = BitmapFactory.decodeStream(inputStream, null, sampleOptions);
            inputStream.close();
            // May be null if the stream cannot be decoded; showCropView checks for that.
            return scaledBitmap;
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException.
        return null;
    }
}
