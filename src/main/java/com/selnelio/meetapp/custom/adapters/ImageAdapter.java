/*
 * Serves a ViewPager's pages, one full-size TouchImageView per gallery id. instantiateItem returns
 * the view at once and starts a thread that downloads and decodes that page's picture, then hands
 * the bitmap to the main thread through mHandler. The view itself is the page's key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selnelio.meetapp.constants.URLs;
import com.selnelio.meetapp.custom.views.TouchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One zoomable page per gallery picture. Each page starts empty and a worker thread loads its
 * picture from the server (Image/LoadGallery of the owner userId, asked by ownUserId); the picture
 * is shown once it has arrived. A picture that fails to load leaves its page empty.
 */
public class ImageAdapter extends PagerAdapter {

	private static final int IMAGE_WIDTH = 1000;
	private static final int IMAGE_HEIGHT = 1000;

	private Context context = null;
	private String[] galleryIds = null;
	private String userId;
	private String ownUserId;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageAdapter(Context context, String[] galleryIds, String userId, String ownUserId) {
		this.context = context;
		this.galleryIds = galleryIds;
		this.userId = userId;
		this.ownUserId = ownUserId;
	}

	@Override
	public int getCount() {
		return (galleryIds != null) ? galleryIds.length : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final TouchImageView touchImageView = new TouchImageView(context, null);
		container.addView(touchImageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Asks the server for the picture at galleryIds[position], for owner userId as seen by
		// ownUserId, sized by the two IMAGE constants (1000 by 1000).
		final String strUrl = URLs.LOAD_GALLERY + userId
				+ "&nOwnUserId=" + ownUserId
				+ "&nGalleryId=" + galleryIds[position]
				+ "&nWidth=" + IMAGE_WIDTH + "&nHeight=" + IMAGE_HEIGHT;
		// Android forbids network access on the main thread, so the download runs on a thread of
		// its own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = (InputStream) new URL(strUrl).getContent();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may be changed only on the main thread, and mHandler is bound to its
					// looper.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							touchImageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		return touchImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
