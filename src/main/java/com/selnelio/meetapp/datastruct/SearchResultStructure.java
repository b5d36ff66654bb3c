package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

public class SearchResultStructure {
    private String id;
    private Bitmap profPic;
    private String name;
    /**
     * Age and request count are held as text and are not parsed here.
     */
    private String age;
    private String num_request;
    /**
     * No range check is made, so any int is kept.
     */
    private int percent;

    /**
     * Name, age and request count start as empty strings so they can be read before any setter
     * runs. Id and picture stay null.
     */
    public SearchResultStructure() {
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

    public Bitmap getProfPic() {
        return profPic;
    }

    public void setProfPic(Bitmap profPic) {
        this.profPic = profPic;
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
}
