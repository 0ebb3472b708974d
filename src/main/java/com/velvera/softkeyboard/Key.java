package com.velvera.softkeyboard;

/**
 * One key of a layout: its key number, its place and size in key units, and the Java virtual key
 * and key location it sends.
 */
public class Key {
    int keyNumber;
    double xLoc;
    double yLoc;
    double widthRatio;
    double heightRatio;
    int javaVirtualKey;
    int keyLocation;

    public Key(int keyNumber, double xLoc, double yLoc, double widthRatio, double heightRatio,
               int javaVirtualKey, int keyLocation) {
        this.keyNumber = keyNumber;
        this.xLoc = xLoc;
        this.yLoc = yLoc;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.javaVirtualKey = javaVirtualKey;
        this.keyLocation = keyLocation;
    }

    public int getKeyNumber() {
        return keyNumber;
    }

    public double getXLoc() {
        return xLoc;
    }

    public double getYLoc() {
        return yLoc;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public int getJavaVirtualKey() {
        return javaVirtualKey;
    }

    public int getKeyLocation() {
        return keyLocation;
    }
}
