/*
 * Stand-in for the outside OCR library's Point (com.benjaminwan.ocrlibrary), which no registry
 * here serves: one corner of a recognised text box, in the input bitmap's pixels.
 */
package com.benjaminwan.ocrlibrary;

public final class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
