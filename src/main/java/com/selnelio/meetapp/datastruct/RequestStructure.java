/*
 * Mutable holder for one request entry: an id, a picture Bitmap, a name, an age, a request count,
 * an integer percent and an incoming flag. Each field has a plain getter and setter with no
 * validation.
 */
package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

public class RequestStructure {
    private String id;
    private Bitmap proPic;
    private String name;
    /**
     * Age and request count are held as text rather than numbers, so any arithmetic on them
     * requires the caller to parse them first.
     */
    private String age;
    private String num_request;
    private int percent;
    private boolean isIncoming;

    /**
     * Sets name, age and num_request to empty strings so their getters return non-null until a
     * setter passes null. The id and proPic fields stay null, percent stays 0 and isIncoming stays
     * false.
     */
    public RequestStructure() {
        name = "";
        age = "";
        num_request = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bitmap getProPic() {
        return proPic;
    }

    public void setProPic(Bitmap proPic) {
        this.proPic = proPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNum_request() {
        return num_request;
    }

    public void setNum_request(String num_request) {
        this.num_request = num_request;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public void setIncoming(boolean incoming) {
        isIncoming = incoming;
    }
}
