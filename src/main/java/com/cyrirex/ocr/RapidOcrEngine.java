/*
 * Runs text recognition on a bitmap through one shared RapidOCR engine and turns each detected
 * text block into an axis-aligned line rectangle. The engine is static, built lazily on first use,
 * and guarded by a single lock, so initialization and every detect call are serialized across all
 * instances. recognize makes ARGB_8888 copies of the input, runs detect, and recycles its
 * temporary copies in a finally block. assembleResult and boundsFor shrink each block's polygon to
 * its bounding box and check it against the original image size. Malformed blocks throw
 * StructuredBoxException instead of being dropped.
 */
package com.cyrirex.ocr;

import android.content.Context;
import android.graphics.Bitmap;

import com.benjaminwan.ocrlibrary.OcrEngine;
import com.benjaminwan.ocrlibrary.OcrResult;
import com.benjaminwan.ocrlibrary.Point;
import com.benjaminwan.ocrlibrary.TextBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RapidOcrEngine {
    /**
     * Shared by every instance, because the engine it guards is static.
     */
    private static final Object ENGINE_LOCK = new Object();
    /**
     * Passed to detect as its maximum side length for the image it processes.
     */
    private static final int MAX_SIDE_LEN = 1600;
    /**
     * Stays null until initLocked first succeeds, and is reused for every call after that.
     */
    private static OcrEngine engine;

    boolean init(Context context) {
        synchronized (ENGINE_LOCK) {
            return initLocked(context);
        }
    }

    RecognitionResult recognize(Context context, Bitmap bitmap) {
        if (bitmap == null) return RecognitionResult.empty();
        synchronized (ENGINE_LOCK) {
            // initLocked either returns true or throws, so in practice this early return does not
            // occur.
            if (!initLocked(context)) return RecognitionResult.empty();
            Bitmap input = ensureArgb8888(bitmap);
            // A mutable copy of the caller's bitmap, passed as detect's second image. The caller's
            // bitmap is not handed over for writing.
            Bitmap boxImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            try {
                OcrResult result = engine.detect(input, boxImage, MAX_SIDE_LEN);
                // Bounds are checked against the original bitmap's width and height.
                return assembleResult(result, bitmap.getWidth(), bitmap.getHeight());
            } finally {
                // Recycles input only when ensureArgb8888 made a new copy, so the caller's bitmap
                // is never recycled here.
                if (input != bitmap && !input.isRecycled()) input.recycle();
                if (!boxImage.isRecycled()) boxImage.recycle();
            }
        }
    }

    private static boolean initLocked(Context context) {
        if (engine != null) return true;
        // Uses the application context so the cached static engine does not keep a reference to
        // the caller's context.
        OcrEngine initialized = new OcrEngine(context.getApplicationContext());
        initialized.setPadding(50);
        initialized.setBoxScoreThresh(0.5f);
        initialized.setBoxThresh(0.3f);
        initialized.setUnClipRatio(1.6f);
        initialized.setDoAngle(true);
        initialized.setMostAngle(true);
        engine = initialized;
        return true;
    }

    private static Bitmap ensureArgb8888(Bitmap source) {
        return source.getConfig() == Bitmap.Config.ARGB_8888 ? source
                : source.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static RecognitionResult assembleResult(OcrResult result, int imageWidth, int imageHeight) {
        if (result == null) return RecognitionResult.empty();
        List<TextBlock> blocks = result.getTextBlocks();
        if (blocks == null || blocks.isEmpty()) return RecognitionResult.empty();

        ArrayList<OcrTextAssembler.Line> lines = new ArrayList<>();
        for (int index = 0; index < blocks.size(); index++) {
            TextBlock block = blocks.get(index);
            if (block == null) {
                throw new StructuredBoxException("RapidOCR block " + index + " is missing");
            }
            String text = block.getText();
            // A block with blank text is skipped silently, while a null block throws.
            if (text == null || text.trim().isEmpty()) continue;
            RectBounds rect = boundsFor(block.getBoxPoint(), imageWidth, imageHeight, index);
            lines.add(new OcrTextAssembler.Line(
                    text, rect.left, rect.top, rect.right, rect.bottom, imageWidth, imageHeight));
        }
        return new RecognitionResult(lines);
    }

    private static RectBounds boundsFor(List<Point> points, int imageWidth, int imageHeight, int index) {
        if (points == null || points.isEmpty()) {
            throw new StructuredBoxException("RapidOCR block " + index + " has no coordinates");
        }
        Point firstPoint = points.get(0);
        if (firstPoint == null) {
            throw new StructuredBoxException("RapidOCR block " + index + " has a null coordinate");
        }
        // Seeds the min/max values from the first point, then folds in every point. For example,
        // (10,5),(40,5),(40,20),(10,20) gives left 10, top 5, right 40, bottom 20.
        int left = firstPoint.getX();
        int top = firstPoint.getY();
        int right = left;
        int bottom = top;
        for (Point point : points) {
            if (point == null) {
                throw new StructuredBoxException("RapidOCR block " + index + " has a null coordinate");
            }
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        requirePositiveBounds(left, top, right, bottom, imageWidth, imageHeight);
        return new RectBounds(left, top, right, bottom);
    }

    /**
     * right must be strictly greater than left and bottom strictly greater than top, so zero-area
     * boxes are rejected. right may equal imageWidth: with a width of 100, right 100 passes and
     * 101 throws.
     */
    static void requirePositiveBounds(int left, int top, int right, int bottom,
                                      int imageWidth, int imageHeight) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            throw new StructuredBoxException("RapidOCR image dimensions are invalid");
        }
        if (left < 0 || top < 0 || right <= left || bottom <= top
                || right > imageWidth || bottom > imageHeight) {
            throw new StructuredBoxException("RapidOCR block has an invalid box");
        }
    }

    static final class RecognitionResult {
        final List<OcrTextAssembler.Line> lines;

        /**
         * Copies the list so later changes to the caller's list are not seen here. A null list
         * becomes an empty one.
         */
        RecognitionResult(List<OcrTextAssembler.Line> sourceLines) {
            ArrayList<OcrTextAssembler.Line> copy =
                    new ArrayList<>(sourceLines == null ? Collections.emptyList() : sourceLines);
            lines = Collections.unmodifiableList(copy);
        }

        static RecognitionResult empty() {
            return new RecognitionResult(Collections.emptyList());
        }
    }

    /**
     * Unchecked, so it propagates out of recognize after the finally block has recycled the
     * temporary bitmaps.
     */
    static final class StructuredBoxException extends IllegalStateException {
        StructuredBoxException(String message) {
            super(message);
        }
    }

    private static final class RectBounds {
        final int left;
        final int top;
        final int right;
        final int bottom;

        RectBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
