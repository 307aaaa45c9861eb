/*
 * Provides the sharing machinery that item fragments extend: Facebook link or photo dialogs,
 * Google+ and Twitter composer intents, a plain-text chooser, and a screenshot saver. The Facebook
 * CallbackManager and ShareDialog exist from onCreate to onDestroy, so sharing calls and
 * onActivityResult must fall inside that span. Google+ and Twitter first run loadImageForSharing,
 * which fetches the picture off the main thread, stores it in the MediaStore and hands back a
 * content Uri, or null, on the main thread. The intent is then built in that callback. Two pending
 * flags survive recreation through the saved-state bundle, and subclasses supply
 * shareWithFacebook, which facebookPublishFeedDialog delegates to.
 */
package com.e2g2.E2G2.fragments;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ShareCompat;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import utils.Utility;

public abstract class ShareItemFragment extends BasePhotoAttachingFragment {

	/**
	 * Bundle key for whether a pending publish is taking place.
	 */
	protected static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	/**
	 * Bundle key for whether the share dialog is pending.
	 */
	protected static final String PENDING_SHARE_DIALOG = "pendingShareDialog";

	/**
	 * Tracks whether a pending publish request is taking place.
	 */
	protected boolean pendingPublishReauthorization = false;

	/**
	 * Set back to false when a result with request code 7777 arrives, and saved and restored with
	 * the instance state alongside pendingPublishReauthorization.
	 */
	protected boolean pendingShareDialog = false;

	/**
	 * Receives the activity results forwarded from onActivityResult().
	 */
	protected CallbackManager callbackManager;

	protected ShareDialog shareDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
			pendingShareDialog = savedInstanceState.getBoolean(PENDING_SHARE_DIALOG, false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		callbackManager = null;
		shareDialog = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null)
			outState = new Bundle();
		
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		outState.putBoolean(PENDING_SHARE_DIALOG, pendingShareDialog);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 7777 clears the pending share dialog flag. Every result, that one included,
		// is then passed to the CallbackManager so the Facebook SDK can finish its share flow.
		if (requestCode == 7777) {
			pendingShareDialog = false;
		}

		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	protected BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}
	
	protected void facebookPublishFeedDialog() {
		shareWithFacebook();
	}
	

	/**
	 * Only non-null arguments are set on the link content, and caption is what fills the content
	 * description. ShareDialog.Mode.AUTOMATIC lets the SDK pick how the dialog is shown.
	 */
	protected void showFacebookShareDialog(String name, String caption, String description, String link, String pictureUrl) {
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
		if (name != null) {
			builder.setContentTitle(name);
		}
		if (caption != null) {
			builder.setContentDescription(caption);
		}
		if (link != null) {
			builder.setContentUrl(Uri.parse(link));
		}
		if (pictureUrl != null) {
			builder.setImageUrl(Uri.parse(pictureUrl));
		}

		shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
	}

	protected void showFacebookShareDialog(String title, Uri imageUri) {

		SharePhoto photo = new SharePhoto.Builder().setImageUrl(imageUri).build();
		SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
		builder.addPhoto(photo);
		shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
	}

	protected void googleplusPublishFeed(String name, String description, String caption, String link, String pictureUrl) {
	    String googlePlusPackage = "com.google.android.apps.plus";
	    boolean isGoogleInstalled = Utility.isPackageInstalled(googlePlusPackage, getActivity());
	    
	    // When the Google+ app is missing, opens its store page instead and shares nothing. The
	    // market scheme is tried first, and the web store URL is used only if no activity handles
	    // it.
	    if (!isGoogleInstalled) {
		    try {
		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + googlePlusPackage)));
		    } catch (ActivityNotFoundException e) {
		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + googlePlusPackage)));
		    }
		    
		    return;
	    }
	    
	    loadImageForSharing(pictureUrl, new TaskListener<Uri>() {

			@Override
			public void taskCompleted(Uri result) {
				String type = "text/plain";
				ContentResolver cr = getActivity().getContentResolver();
				// With no image Uri the post is sent as text/plain. Otherwise the MIME type of the
				// stored image is read from the ContentResolver and the image is attached as a
				// stream.
				if (result != null) {
					type = cr.getType(result);
				}

				PlusShare.Builder share = new PlusShare.Builder(getActivity());
				
				if (name != null) {
				    share.setText(name);
				}
				if (link != null) {
					Uri uri = Uri.parse(link);
					share.setContentUrl(uri);
				}

				share.setType(type);

				if (result != null) {
					share.addStream(result);
				}
				startActivityForResult(share.getIntent(), 0);
			}
	    });
	}

	protected void shareWithOtherApps(String name, String description, String caption, String link, String pictureUrl) {
		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			sb.append(name);
			sb.append('\n');
		}
		// Example: name "Great deal" and link L give "Great deal", a newline, then "Download the
		// '<app name>' App! L". With a null link only the name and the newline remain.
		if (link != null) {
			sb.append("Download the ");
			sb.append("'");
			sb.append(getString(R.string.app_name));
			sb.append("' App! ");
			sb.append(link);
		}
		builder.setText(sb.toString());
		builder.setType("text/plain");
		builder.setChooserTitle("Share with");
		builder.startChooser();
	}

	protected void twitterPublishFeed(String name, String description, String caption, final String link, String pictureUrl) {
		loadImageForSharing(pictureUrl, new TaskListener<Uri>() {

			@Override
			public void taskCompleted(Uri result) {
				URL mURL = null;
	            try {
	                mURL = new URL(link);
	            } catch (MalformedURLException e) {
	                e.printStackTrace();
	            }
	            
	            String tweetText = "";
				if (name != null) {
					// Names of 130 characters or more are cut to 130 minus the link length,
					// floored at zero, then closed with .." and a space. For example, a
					// 200-character name and a 40-character link keep the first 90 characters.
					// Shorter names are used whole, followed by a space.
					if (name.length() >= 130) {
						tweetText = name.substring(0, Math.max(0, 130 - (link == null ? 0 : link.length()))) + "..\" ";
					} else {
						tweetText = name + " ";
					}
				}
				
				// The link is appended only when it parsed as a java.net.URL above; a malformed
				// link is logged and left out.
				if (mURL!=null) {
					tweetText += link+" ";
	            }
					
				tweetText += "via @SampleShareApp ";

				TweetComposer.Builder builder = new TweetComposer.Builder(getActivity()).text(tweetText);

				if (result != null) {
					builder.image(result);
				}

				startActivityForResult(builder.createIntent(), 1114);
			}
		});
	}

	protected abstract void shareWithFacebook();
	
	protected void loadImageForSharing(final String imgUrl, final TaskListener<Uri> listener) {
		new AsyncTask<Void, Void, Uri>() {
			@Override
			protected Uri doInBackground(Void... voids) {
				
				// Try fetching URL first
				try {
					// Picasso's get() loads synchronously, which is why this runs in
					// doInBackground. The bitmap is then inserted into the MediaStore with imgUrl
					// as its title, and the returned content string becomes the Uri.
					Bitmap bm = E2G2Application.getPicasso(getActivity()).load(imgUrl).get();
	
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
					String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, imgUrl, null);
					return Uri.parse(pathofBmp);
				} catch (Exception e2) {
					// If not image URL try as file
					try {
						// Any failure of the URL attempt, including a failed insert, lands here,
						// and imgUrl is retried as a local file path. If that also throws, null is
						// returned and the share goes on without an image.
						Bitmap bm;
						bm = E2G2Application.getPicasso(getActivity()).load(new File(imgUrl)).get();

						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

						String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, imgUrl, null);
						return Uri.parse(pathofBmp);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					return null;
				}
			}
			
			@Override
			protected void onPostExecute(Uri result) {
				listener.taskCompleted(result);
			}
		}.execute();
	}

	protected String takeScreenshot() {
		String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + System.currentTimeMillis() + ".jpg";
		// create bitmap screen capture
		View v1 = getView().getRootView();
		v1.setDrawingCacheEnabled(true);
		// The drawing cache is copied into a new bitmap before it is disabled, since disabling the
		// cache releases the bitmap it held.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		File imageFile = new File(mPath);

		FileOutputStream outputStream;
		// Write errors are only logged and the path is returned either way, so a caller may get
		// the path of a file that was never written.
		try {
			outputStream = new FileOutputStream(imageFile);
			int quality = 90;
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (FileNotFoundException io) {
			io.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mPath;
	}
}
