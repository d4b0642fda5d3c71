/*
 * Shows one image full screen. onCreate reads the image location from the intent extras through
 * getImageUri and finishes at once if there is none. Otherwise it loads the image into the
 * layout's ImageView with Glide, and each tap on the image toggles the system UI.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.activity.ImmersiveActivity;
import com.voicestorm.fiestanews.R;

import java.io.File;

public class FullscreenImageActivity extends ImmersiveActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		final Uri imageUri = getImageUri(args);
		// getImageUri returns null when the extras are missing or hold no usable location, so the
		// activity closes before any layout is set.
		if(imageUri == null)
		{
			Log.w("FullscreenImageActivity", "onCreate: no imageUri");
			finish();
			return;
		}

		setContentView(R.layout.activity_fullscreen_image);

		ImageView imageView = (ImageView)findViewById(R.id.fullscreen_image);
		Glide.with(this).load(imageUri).into(imageView);

		imageView.setOnClickListener(view -> FullscreenImageActivity.this.onImageClick(view));
	}

	private void onImageClick(View view)
	{
		toggleSystemUi();
	}

	@Nullable
	public static Uri getImageUri(@Nullable Bundle args)
	{
		Uri imageUri = null;
		if (args != null)
		{
			Object urlArg = args.get("com.garlevio.android.voicestorm.ImageUri");
			// A non-empty String is parsed and a Parcelable is cast to Uri. Any other non-null
			// type is only logged and leaves the result null.
			if (urlArg instanceof String && !TextUtils.isEmpty((String) urlArg))
			{
				imageUri = Uri.parse((String) urlArg);
			}
			else if (urlArg instanceof Parcelable)
			{
				imageUri = (Uri)urlArg;
			}
			else if (urlArg != null)
			{
				Log.e("FullscreenImageActivity", "getImageUri: URL argument wrong type");
			}

			// A non-empty VideoPath extra wins over the URL. For example, a URL extra plus the
			// path "/a/b.jpg" gives the file Uri built from "/a/b.jpg".
			String imagePathArg = args.getString("com.garlevio.android.voicestorm.VideoPath");
			if (!TextUtils.isEmpty(imagePathArg))
			{
				imageUri = Uri.fromFile(new File(imagePathArg));
			}
		}

		return imageUri;
	}
}
