/*
 * Stand-in for the outside OCR library's engine (com.benjaminwan.ocrlibrary), which no registry
 * here serves. It holds only what RapidOcrEngine calls, and recognises for real by handing on to
 * Debian's tesseract (packages tesseract-ocr and tesseract-ocr-chi-sim, languages chi_sim+eng).
 * Of the settings, padding (a white border around the input) and maxSideLen (the input's longest
 * side) map onto tesseract; the others are kept and unused. boxImage is not drawn on.
 */
package com.benjaminwan.ocrlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OcrEngine {
    private static final String LANGUAGES = "chi_sim+eng";

    private int padding;
    private float boxScoreThresh;
    private float boxThresh;
    private float unClipRatio;
    private boolean doAngle;
    private boolean mostAngle;

    public OcrEngine(Context context) {}

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setBoxScoreThresh(float boxScoreThresh) {
        this.boxScoreThresh = boxScoreThresh;
    }

    public void setBoxThresh(float boxThresh) {
        this.boxThresh = boxThresh;
    }

    public void setUnClipRatio(float unClipRatio) {
        this.unClipRatio = unClipRatio;
    }

    public void setDoAngle(boolean doAngle) {
        this.doAngle = doAngle;
    }

    public void setMostAngle(boolean mostAngle) {
        this.mostAngle = mostAngle;
    }

    /** One TextBlock per recognised line, boxed in the input bitmap's pixels. */
    public OcrResult detect(Bitmap input, Bitmap boxImage, int maxSideLen) {
        int width = input.getWidth();
        int height = input.getHeight();
        float scale = Math.min(1f, maxSideLen / (float) Math.max(width, height));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(input, Math.round(width * scale), Math.round(height * scale), true)
                : input;
        Bitmap padded = Bitmap.createBitmap(
                scaled.getWidth() + 2 * padding, scaled.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(scaled, padding, padding, null);
        if (scaled != input) scaled.recycle();
        File png = null;
        try {
            png = File.createTempFile("ocr-engine-", ".png");
            try (OutputStream output = new FileOutputStream(png)) {
                padded.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            List<TextBlock> blocks = new ArrayList<>();
            for (TsvLine line : runTesseract(png)) {
                int left = clamp((line.left - padding) / scale, width);
                int top = clamp((line.top - padding) / scale, height);
                int right = clamp((line.right - padding) / scale, width);
                int bottom = clamp((line.bottom - padding) / scale, height);
                blocks.add(new TextBlock(Arrays.asList(
                        new Point(left, top), new Point(right, top),
                        new Point(right, bottom), new Point(left, bottom)), line.text.toString()));
            }
            return new OcrResult(blocks);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        } catch (InterruptedException error) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("tesseract was interrupted", error);
        } finally {
            padded.recycle();
            if (png != null) png.delete();
        }
    }

    private static int clamp(float value, int max) {
        return Math.max(0, Math.min(max, Math.round(value)));
    }

    /**
     * Runs tesseract with TSV output and groups its word rows (level 5) by block, paragraph and
     * line: columns level, page, block, par, line, word, left, top, width, height, conf, text.
     */
    private static List<TsvLine> runTesseract(File png) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout", "-l", LANGUAGES, "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        Map<String, TsvLine> lines = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                String[] columns = row.split("\t", -1);
                if (columns.length < 12 || !"5".equals(columns[0])) continue;
                String word = columns[11].trim();
                if (word.isEmpty()) continue;
                String key = columns[1] + "/" + columns[2] + "/" + columns[3] + "/" + columns[4];
                TsvLine line = lines.computeIfAbsent(key, ignored -> new TsvLine());
                line.add(word, Integer.parseInt(columns[6]), Integer.parseInt(columns[7]),
                        Integer.parseInt(columns[8]), Integer.parseInt(columns[9]));
            }
        }
        int exitCode = process.waitFor();
        if (exitCode != 0) throw new IOException("tesseract exited with " + exitCode);
        return new ArrayList<>(lines.values());
    }

    /** The words of one line, joined, with the hull of their boxes. */
    private static final class TsvLine {
        final StringBuilder text = new StringBuilder();
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right;
        int bottom;

        void add(String word, int wordLeft, int wordTop, int wordWidth, int wordHeight) {
            // tesseract splits Chinese into words; two Chinese neighbours join without a space.
            if (text.length() > 0 && !(isChinese(text.codePointBefore(text.length())) && isChinese(word.codePointAt(0)))) {
                text.append(' ');
            }
            text.append(word);
            left = Math.min(left, wordLeft);
            top = Math.min(top, wordTop);
            right = Math.max(right, wordLeft + wordWidth);
            bottom = Math.max(bottom, wordTop + wordHeight);
        }

        private static boolean isChinese(int codePoint) {
            return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
        }
    }
}
