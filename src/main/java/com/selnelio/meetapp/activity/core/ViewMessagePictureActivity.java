package com.selnelio.meetapp.activity.core;

import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.custom.views.TouchImageView;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.others.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This is the activity that gives a full screen image for in app display, allow
 * Zoom, and pan.
 * 
 */
public class ViewMessagePictureActivity extends Activity implements
		View.OnLongClickListener, View.OnClickListener {

	private Handler handler = new Handler();
	private Button btnSave, btnMenu;
	private Button btnBack;
	private TouchImageView touchImageView;
	private int originalWidth;
	private int originalHeight;
	/**
	 * Used when no online id is given; always three digits, parsed as an int rotation.
	 */
	private String strRotation = "000";
	private int position;
	private Bitmap bitmap;
	private String strImageIdOnline;
	private View.OnLongClickListener mOnLongClickListener = this;
	private View.OnClickListener mOnClickListener = this;
	private Handler mHandler = new Handler();

	private AlertDialog popupMenuPic;

	private MediaScannerConnection mMediaScannerConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_view_photo);
		touchImageView = (TouchImageView) findViewById(R.id.background_tiv);
		btnBack = (Button) findViewById(R.id.back_btn);
		btnMenu = (Button) findViewById(R.id.menu_btn);

		btnBack.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			position = extras.getInt("COM_SELNELIO_MEETAPP_BND_KEY_POSITION");
			bitmap = ImageUtil.decodeBase64(extras
					.getString("COM_SELNELIO_MEETAPP_BND_KEY_ENCODED_IMAGE"));

			// keep the original size to scale the full image with the same ratio
			originalHeight = bitmap.getHeight();
			originalWidth = bitmap.getWidth();

			touchImageView.setImageBitmap(bitmap);

			// Image popup menu
			LayoutInflater li = (LayoutInflater) this.getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupViewMenuPic = li.inflate(R.layout.popup_menu_pic, null);

			popupMenuPic = new AlertDialog.Builder(this).create();
			popupMenuPic.setView(popupViewMenuPic, 0, 0, 0, 0);
			popupMenuPic.setCanceledOnTouchOutside(true);

			final String strImageIdOffline = extras
					.getString("COM_SELNELIO_MEETAPP_ORIGINAL_IMAGE_ID_OFFLINE");
			strImageIdOnline = extras
					.getString("COM_SELNELIO_MEETAPP_ORIGINAL_IMAGE_ID_ONLINE");

			// the first three characters of the online id hold the rotation
			if (strImageIdOnline != null) {
				// The first three characters of the online id are the rotation in degrees, so the
				// id must be at least three characters long; the rest is the key used for the
				// server request, the saved file name and the database lookup.
				strRotation = strImageIdOnline.substring(0, 3);
				strImageIdOnline = strImageIdOnline.substring(3);
			}

			// Null or empty offline path loads from the server. Otherwise the image is read from
			// the device, falling back to the server when the file no longer decodes.
			if (strImageIdOffline != null) {
				
				// Get full image from remote server
				if (strImageIdOffline.equals(""))
					loadImageFromInternet(strImageIdOnline);
				// Get full image from device
				else {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							bitmap = loadFromDevice(strImageIdOffline);
							if (bitmap != null) {
								// Rotate and Scale image
								if (strRotation != null) {
									bitmap = ImageUtil.rotateBitmap(bitmap,
											Integer.parseInt(strRotation));
									// The image is scaled to a height of 2000 with the thumbnail's
									// width-to-height ratio, using integer division: a 300x400
									// thumbnail gives 300*2000/400 = 1500 wide.
									bitmap = Bitmap.createScaledBitmap(bitmap,
											originalWidth * 2000
													/ originalHeight, 2000,
											false);
								}

								// Views may only be touched on the main thread, so the decoded
								// image is handed over through the handler.
								handler.post(new Runnable() {
									@Override
									public void run() {
										touchImageView.setImageBitmap(bitmap);

										// Display image menu
										btnMenu.setOnClickListener(mOnClickListener);
										touchImageView
												.setOnLongClickListener(mOnLongClickListener);
									}
								});
							}
							/*
							 * load it from server if picture is deleted from
							 * phone, and yet image_id_offline still exists
							 * (DB)
							 */
							else {
								loadImageFromInternet(strImageIdOnline);
							}
						}
					});
					thread.start();
				}
			}
			// Get full image from server
			else {
				loadImageFromInternet(strImageIdOnline);
			}
		}

		mMediaScannerConnection = new MediaScannerConnection(this,
				new MediaScannerConnection.MediaScannerConnectionClient() {

					@Override
					public void onMediaScannerConnected() {
						mMediaScannerConnection.scanFile(
								Constants.MEET_APP_ROOT_DIR
										+ "/MeetApp_Images", null);

					}

					@Override
					public void onScanCompleted(String path, Uri uri) {
						// disconnect after scan's completed
						mMediaScannerConnection.disconnect();
					}

				});

	}

	/**
	 * 
	 * @param strImageId
	 *            id of the image on the server <p/>
	 *            <ol>
	 *            <li>load image</li>
	 *            <li>rotate image</li>
	 *            <li>enable listener</li>
	 *            </ol>
	 */
	private void loadImageFromInternet(final String strImageId) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in;
				try {
					// fetch with a height of 1000, keeping the ratio
					String strUrl = URLs.LOAD_MESSAGE_PIC + "strKey="
							+ strImageId
							+ "&nHeight=1000"
							+ "&nWidth="
							+ originalWidth
							* 1000 / originalHeight;
					// With a 300x400 thumbnail the request asks for width 300*1000/400 = 750 and
					// height 1000, and the result is scaled to the same 750x1000 after rotation.
					final URL url = new URL(strUrl);
					in = (InputStream) url.getContent();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						// Rotate image
						if (strRotation != null) {
							bitmap = ImageUtil.rotateBitmap(bitmap,
									Integer.parseInt(strRotation));
							bitmap = Bitmap
									.createScaledBitmap(bitmap, originalWidth
											* 1000 / originalHeight, 1000,
											false);
						}

						// The menu button and long press are wired only after a load finishes, so
						// saving is not offered before then.
						handler.post(new Runnable() {
							@Override
							public void run() {
								touchImageView.setImageBitmap(bitmap);
								btnMenu.setOnClickListener(mOnClickListener);
								touchImageView.setOnLongClickListener(mOnLongClickListener);
							}
						});
					}

				} catch (IOException e) {
					// On an IOException or a reply that is no picture nothing is posted, so the
					// thumbnail stays and the menu and long press stay unwired.
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}

	/**
	 * Returns null when the file is missing or cannot be decoded, which callers treat as "load
	 * from the server".
	 */
	private Bitmap loadFromDevice(String strImageIdOffline) {
		File image = new File(strImageIdOffline);

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		return BitmapFactory.decodeFile(image.getAbsolutePath(),
				bmOptions);
	}

	/**
	 * Show menu dialog
	 */
	@Override
	public boolean onLongClick(View v) {
		// The save button is looked up after show(), when the dialog's content exists, and cached
		// so its listener is set only once.
		popupMenuPic.show();

		if (btnSave == null) {
			btnSave = (Button) popupMenuPic.findViewById(R.id.save_btn);
			btnSave.setOnClickListener(this);
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnSave)) {
			storeImageIntoDevice();
			if (popupMenuPic != null && popupMenuPic.isShowing())
				popupMenuPic.dismiss();
		}

		else if (v.equals(btnMenu))
			onLongClick(touchImageView);
		else if (v.equals(btnBack))
			finish();
	}

	private void doNothing() {

	}

	private void storeImageIntoDevice() {
		// save it in sdcard
		String imagePath = Constants.MEET_APP_ROOT_DIR + "/MeetApp_Images";
		File myDir = new File(imagePath);
		myDir.mkdirs();

		// The name comes from the online id without the rotation prefix, so saving the same image
		// again overwrites the same file.
		String fname = strImageIdOnline + ".jpeg";

		File file = new File(myDir, fname);

		try {
			FileOutputStream out = new FileOutputStream(file);
			// Stores whichever bitmap is on screen, full size or thumbnail, at JPEG quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();

			// Update DB with image offline
			String strImageIdOffline = imagePath + File.separator + fname;
			String columnSelection = "image_id";
			MessageService.updateDb("image_id_offline",
					strImageIdOffline, columnSelection, strImageIdOnline,
					ViewMessagePictureActivity.this);

			// Broadcast the new offline image id
			Intent intent = new Intent();
			// Carries the list position so the receiver can update that one item with its new
			// offline path.
			intent.setAction("M_AND_M_MEET_APP_INT_FIL_KEY_IMAGE_ID_OFFLINE_CHANGED");
			intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_POSITION", position);
			intent.putExtra(
					"COM_SELNELIO_MEETAPP_ORIGINAL_IMAGE_ID_OFFLINE",
					strImageIdOffline);
			this.sendBroadcast(intent);

			// scan the saved file so it shows up in the gallery
			String[] paths = { strImageIdOffline };
			String[] mimeType = null;
			MediaScannerConnection.scanFile(ViewMessagePictureActivity.this,
					paths, mimeType, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							// The scan callback is not on the main thread, so the toast is posted
							// through mHandler.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getBaseContext(), "saved",
											Toast.LENGTH_LONG).show();
								}
							});

						}
					});

		} catch (Exception e) {
			// Any failure here skips the database update, the broadcast and the toast.
			e.printStackTrace();
		}
	}
}
