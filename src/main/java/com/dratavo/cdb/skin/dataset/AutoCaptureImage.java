/*
 * Pairs an integer step mode with a file path, and can turn a list of such entries into a list of
 * their paths in the same order.
 */
package com.dratavo.cdb.skin.dataset;

import java.util.ArrayList;

public class AutoCaptureImage {
    /**
     * Step values 1 to 3 for mode; neither the constructor nor setMode checks that mode is one of
     * them.
     */
    public static final int AUTO_FIRST_STEP = 1;
    public static final int AUTO_SECOND_STEP = 2;
    public static final int AUTO_THIRD_STEP = 3;
    public int mode;
    public String path;
    public AutoCaptureImage(int mode, String path){
        this.mode = mode;
        this.path = path;
    }

    public int getMode() {
        return mode;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getPathArrayList(ArrayList<AutoCaptureImage> list){
        ArrayList<String> pathList = new ArrayList<>();
        // An empty list gives an empty result; a null list throws NullPointerException at the
        // loop.
        for (AutoCaptureImage image : list){
           pathList.add(image.getPath());
        }
        return pathList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
