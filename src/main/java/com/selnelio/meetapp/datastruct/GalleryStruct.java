package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

/**
 * One gallery picture: its owner, its server id and the bitmap shown for it (a placeholder until
 * the picture arrives). Fields stay null until set.
 */
public class GalleryStruct {
    private String userId;
    private String galleryId;
    private Bitmap bitmap;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
