/*
 * Stand-in for the outside OCR library's TextBlock (com.benjaminwan.ocrlibrary), which no
 * registry here serves: one recognised line, its text and its box as four corner points.
 */
package com.benjaminwan.ocrlibrary;

import java.util.List;

public final class TextBlock {
    private final List<Point> boxPoint;
    private final String text;

    public TextBlock(List<Point> boxPoint, String text) {
        this.boxPoint = boxPoint;
        this.text = text;
    }

    public List<Point> getBoxPoint() {
        return boxPoint;
    }

    public String getText() {
        return text;
    }
}
