/*
 * Turns OCR lines that carry pixel boxes into immutable text regions and joins pairs of stacked
 * rows into single regions. extractTextLayer cleans each line's text, rejects boxes that fall
 * outside the image and wraps the result in a TextLayer. Each TextRegion records at construction
 * whether it is visible by default, using the blocked-text rules. Those rules are compiled once,
 * when the class is loaded, into a normalized key set and a regex array, and they are only read
 * after that. mergeTwoLineRegions sorts the regions into reading order and pairs them greedily,
 * marking each index as consumed once it has been used.
 */
package com.cyrirex.ocr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/** Builds the text layer from boxed OCR lines. Pure Java: no Android dependencies. */
final class OcrTextAssembler {
  private static final Pattern WHITESPACE = Pattern.compile("\\s+");
  /**
   * Matches any text holding a CJK ideograph from U+4E00 to U+9FFF. The dot cannot reach line
   * breaks, but cleanLine has already turned those into spaces.
   */
  private static final Pattern CHINESE_TEXT = Pattern.compile(".*[\\u4E00-\\u9FFF].*");
  /**
   * Strips whitespace, Unicode punctuation and both yen signs, so "Copy!" and " copy " reduce to
   * the same key.
   */
  private static final Pattern KEY_STRIP = Pattern.compile("[\\s\\p{P}¥￥]+");

  private static final Set<String> BLOCKED_EXACT_KEYS =
      normalizedKeys(OcrTextRuleData.BLOCKED_EXACT_TEXTS);

  /**
   * These patterns are tested with matches(), so a rule must cover the whole text and not just a
   * part of it.
   */
  private static final Pattern[] BLOCKED_TEXT_REGEXES =
      compilePatterns(OcrTextRuleData.BLOCKED_TEXT_PATTERNS);

  private OcrTextAssembler() {}

  private static Set<String> normalizedKeys(String[] texts) {
    Set<String> keys = new HashSet<>();
    for (String text : texts) {
      keys.add(normalizedKey(text));
    }
    return Collections.unmodifiableSet(keys);
  }

  /**
   * A malformed regex throws while the class is being initialized, so the class cannot load at
   * all.
   */
  private static Pattern[] compilePatterns(String[] regexes) {
    Pattern[] patterns = new Pattern[regexes.length];
    for (int index = 0; index < regexes.length; index++) {
      patterns[index] = Pattern.compile(regexes[index]);
    }
    return patterns;
  }

  private static boolean matchesAny(Pattern[] patterns, String text) {
    for (Pattern pattern : patterns) {
      if (pattern.matcher(text).matches()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Exact rules compare normalized keys, while regex rules see the text exactly as it is passed
   * in.
   */
  private static boolean isBlacklisted(String text) {
    return BLOCKED_EXACT_KEYS.contains(normalizedKey(text)) || matchesAny(BLOCKED_TEXT_REGEXES, text);
  }

  static final class TextRegion {
    final String text;
    final int left;
    final int top;
    final int right;
    final int bottom;
    final int imageWidth;
    final int imageHeight;
    final boolean visibleByDefault;
    final boolean merged;

    TextRegion(String text, int left, int top, int right, int bottom, int imageWidth, int imageHeight) {
      this(text, left, top, right, bottom, imageWidth, imageHeight, false);
    }

    /**
     * Every region is checked here, so no TextRegion can exist with a box that is empty or lies
     * outside the image.
     */
    private TextRegion(String text, int left, int top, int right, int bottom, int imageWidth, int imageHeight, boolean merged) {
      if (!hasValidStructuredBox(left, top, right, bottom, imageWidth, imageHeight)) {
        throw new IllegalArgumentException("OCR text is missing a valid structured box: " + cleanLine(text));
      }
      this.text = cleanLine(text);
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;
      this.visibleByDefault = !isBlacklisted(this.text);
      this.merged = merged;
    }

    /**
     * Builds a new region, so the text is cleaned again and the blocked check runs again.
     */
    TextRegion withMerged(boolean value) {
      return new TextRegion(text, left, top, right, bottom, imageWidth, imageHeight, value);
    }
  }

  /**
   * Raw OCR input; its text may be null and its box has not been checked yet.
   */
  static final class Line {
    final String text;
    final int left;
    final int top;
    final int right;
    final int bottom;
    final int imageWidth;
    final int imageHeight;

    Line(String text, int left, int top, int right, int bottom, int imageWidth, int imageHeight) {
      this.text = text;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;
    }

    /** True when the box is non-empty and lies inside the image. */
    private boolean hasValidStructuredBox() {
      return OcrTextAssembler.hasValidStructuredBox(left, top, right, bottom, imageWidth, imageHeight);
    }
  }

  static final class TextLayer {
    final List<TextRegion> regions;

    TextLayer(List<TextRegion> regions) {
      this.regions = Collections.unmodifiableList(new ArrayList<>(regions == null ? Collections.<TextRegion>emptyList() : regions));
    }
  }

  /**
   * A null collection, a null line or blank text is skipped quietly. A non-blank line with a bad
   * box throws and stops the whole extraction.
   */
  static TextLayer extractTextLayer(Collection<Line> rawLines) {
    List<TextRegion> output = new ArrayList<>();
    if (rawLines == null) return new TextLayer(output);

    for (Line rawLine : rawLines) {
      if (rawLine == null || cleanLine(rawLine.text).isEmpty()) continue;
      if (!rawLine.hasValidStructuredBox()) {
        throw new IllegalArgumentException("OCR text is missing a valid structured box: " + cleanLine(rawLine.text));
      }
      String text = cleanLine(rawLine.text);
      output.add(new TextRegion(text, rawLine.left, rawLine.top, rawLine.right, rawLine.bottom, rawLine.imageWidth, rawLine.imageHeight));
    }

    return new TextLayer(output);
  }

  /** Merges pairs of vertically adjacent, left-aligned OCR text rows into one region. */
  static List<TextRegion> mergeTwoLineRegions(Collection<TextRegion> rawRegions) {
    List<TextRegion> regions = new ArrayList<>();
    if (rawRegions != null) {
      for (TextRegion region : rawRegions) {
        if (region != null && !cleanLine(region.text).isEmpty()) {
          // Clears any merged flag from the input, so only pairs joined in this call come out
          // marked as merged.
          regions.add(region.withMerged(false));
        }
      }
    }
    // Orders regions top to bottom, then left to right. The coordinates were checked to be
    // non-negative, so these differences stay in int range.
    Collections.sort(regions, (a, b) -> a.top != b.top ? a.top - b.top : a.left - b.left);

    Set<Integer> consumed = new HashSet<>();
    List<TextRegion> output = new ArrayList<>();
    for (int i = 0; i < regions.size(); i++) {
      if (consumed.contains(i)) continue;
      TextRegion first = regions.get(i);
      int match = -1;
      // Takes the first later region that qualifies, not the nearest one. Three stacked rows give
      // one pair plus one single region.
      for (int j = i + 1; j < regions.size(); j++) {
        if (consumed.contains(j)) continue;
        if (canMergeTwoLineRegions(first, regions.get(j))) {
          match = j;
          break;
        }
      }
      if (match >= 0) {
        output.add(createMergedTwoLineRegion(first, regions.get(match)));
        consumed.add(i);
        consumed.add(match);
      } else {
        output.add(first);
        consumed.add(i);
      }
    }
    return output;
  }

  private static boolean canMergeTwoLineRegions(TextRegion first, TextRegion second) {
    if (first == null || second == null) return false;
    if (cleanLine(first.text).isEmpty() || cleanLine(second.text).isEmpty()) return false;
    if (!isTwoLineContentBand(first) || !isTwoLineContentBand(second)) return false;
    if (isBlacklisted(first.text) || isBlacklisted(second.text)) return false;
    int maxHeight = Math.max(regionHeight(first), regionHeight(second));
    int gap = second.top - first.bottom;
    // The second row must start at or below the first row's bottom, and the gap must be less than
    // the taller height. For example, a bottom of 100, a top of 110 and heights of 30 and 28 give
    // a gap of 10, which is less than 30.
    if (gap < 0 || gap >= maxHeight) return false;
    int maxImageWidth = Math.max(1, Math.max(first.imageWidth, second.imageWidth));
    // With an image width of 1000 and a height of 30, min(35, 22.5) gives 22.5 and the floor of 8
    // leaves it at 22.5. Left edges at 40 and 55 differ by 15, so the rows count as aligned.
    float alignmentTolerance = Math.max(8f, Math.min(maxImageWidth * 0.035f, maxHeight * 0.75f));
    return Math.abs(first.left - second.left) <= alignmentTolerance;
  }

  private static TextRegion createMergedTwoLineRegion(TextRegion first, TextRegion second) {
    String firstText = cleanLine(first.text);
    String secondText = cleanLine(second.text);
    // A lone trailing Chinese character is joined without a space, so "你好世" plus "界" becomes
    // "你好世界".
    String separator = isSingleChineseContinuation(secondText) ? "" : " ";
    return new TextRegion(
        firstText + separator + secondText,
        Math.min(first.left, second.left),
        Math.min(first.top, second.top),
        Math.max(first.right, second.right),
        Math.max(first.bottom, second.bottom),
        Math.max(first.imageWidth, second.imageWidth),
        Math.max(first.imageHeight, second.imageHeight),
        true);
  }

  /** Only regions whose vertical center lies between 12% and 92.5% of the image height may be merged. */
  private static boolean isTwoLineContentBand(TextRegion region) {
    // For example, a top of 100 and a bottom of 140 in an image 1000 high give a center of 120, a
    // ratio of 0.12, which sits exactly on the lower bound.
    float centerYRatio = ((region.top + region.bottom) / 2f) / Math.max(1, region.imageHeight);
    return centerYRatio >= 0.12f && centerYRatio <= 0.925f;
  }

  private static boolean isSingleChineseContinuation(String text) {
    // Counts code points, not chars, so a surrogate pair counts as one code point. The pattern,
    // though, only accepts ideographs from the basic range.
    return text.codePointCount(0, text.length()) == 1 && CHINESE_TEXT.matcher(text).matches();
  }

  private static int regionHeight(TextRegion region) {
    return Math.max(1, Math.abs(region.bottom - region.top));
  }

  private static boolean hasValidStructuredBox(
      int left, int top, int right, int bottom, int imageWidth, int imageHeight) {
    // The edges may touch the image border: right may equal imageWidth and bottom may equal
    // imageHeight.
    return imageHeight > 0
        && imageWidth > 0
        && left >= 0
        && top >= 0
        && right > left
        && bottom > top
        && right <= imageWidth
        && bottom <= imageHeight;
  }

  private static String cleanLine(String text) {
    return WHITESPACE.matcher(text == null ? "" : text).replaceAll(" ").trim();
  }

  private static String normalizedKey(String text) {
    // For example, " Hello, World! " becomes "hello world" after cleaning and then "helloworld" as
    // a key.
    return KEY_STRIP.matcher(cleanLine(text)).replaceAll("").toLowerCase(Locale.ROOT);
  }
}
