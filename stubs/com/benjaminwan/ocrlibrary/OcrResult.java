/*
 * Stand-in for the outside OCR library's OcrResult (com.benjaminwan.ocrlibrary), which no
 * registry here serves: the recognised lines of one detect call, in reading order.
 */
package com.benjaminwan.ocrlibrary;

import java.util.List;

public final class OcrResult {
    private final List<TextBlock> textBlocks;

    public OcrResult(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }
}
