package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

/**
 * One Facebook page that the user likes: the page id, its name and its picture. Fields stay null
 * until set.
 */
public class FbLikedPageStructure {
    private String id;
    private String name;
    private Bitmap pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getPic() {
        return pic;
    }

    public void setPic(Bitmap pic) {
        this.pic = pic;
    }
}
