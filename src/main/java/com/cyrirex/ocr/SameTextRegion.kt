package com.cyrirex.ocr

/**
 * Same text and same box, so a rebuilt region still matches the selection; null matches nothing.
 */
internal fun sameTextRegion(
    first: OcrTextAssembler.TextRegion?,
    second: OcrTextAssembler.TextRegion?,
): Boolean = first != null && second != null &&
    first.text == second.text &&
    first.left == second.left &&
    first.top == second.top &&
    first.right == second.right &&
    first.bottom == second.bottom
