package com.galderix.kit.bean;

import java.util.ArrayList;

/** A folder of local pictures in the picker: its name and its pictures. */
public class Folder {
    private final String name;
    private final ArrayList<Image> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
