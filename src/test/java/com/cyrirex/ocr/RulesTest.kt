/*
 * Checks the pure rule objects directly, with no activity and no Android runner: text blocking and
 * two-line merging in OcrTextAssembler, size limits in ImageInputRules, box bounds in
 * RapidOcrEngine, touch resolution in RegionHitResolver and search deep links in PlatformRoutes.
 * Each test fixes its inputs in pixels or floats and asserts the exact outcome, so each boundary
 * is tested from both sides.
 */
package com.cyrirex.ocr

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.net.URLDecoder

/** The rules that recognition, selection and updates rest on, each group through its object. */
class RulesTest {
    /**
     * Every region sits in a 1080 by 2000 image, so 12% of the height is 240 px.
     */
    private fun region(text: String, left: Int, top: Int, right: Int, bottom: Int) =
        OcrTextAssembler.TextRegion(text, left, top, right, bottom, 1080, 2000)

    private fun merged(vararg regions: OcrTextAssembler.TextRegion) =
        OcrTextAssembler.mergeTwoLineRegions(regions.toList()).map { it.text }

    @Test
    fun blockedTextIsHiddenByExactKeyOrPattern() {
        // "O C R." and "ocr" are hidden while "OCRs" shows, so the key match ignores spaces, case
        // and punctuation but not extra letters. The remaining five are caught by pattern.
        listOf("O C R.", "ocr", "外卖 红包！", "¥ 28", "月售 300", "30分钟送达", "满30减5").forEach {
            assertEquals(it, false, region(it, 0, 0, 10, 10).visibleByDefault)
        }
        listOf("OCRs", "红烧牛肉面", "去使用>>").forEach {
            assertEquals(it, true, region(it, 0, 0, 10, 10).visibleByDefault)
        }
    }

    @Test
    fun twoLineTitlesMergeOnlyWhenCloseAlignedInsideTheContentBandAndNotBlocked() {
        val first = region("Yangzhou", 100, 1000, 400, 1040)
        // Rows 40 px tall, 10 px apart, with left edges 30 px apart, are merged, and Latin rows
        // join with a space.
        assertEquals(listOf("Yangzhou Fried Rice"), merged(first, region("Fried Rice", 130, 1050, 380, 1090)))
        // Chinese rows join without a space.
        assertEquals(listOf("宫保鸡丁"), merged(region("宫保鸡", 100, 1000, 400, 1040), region("丁", 100, 1045, 140, 1085)))
        // Gap as tall as the taller row, left edges 31 px apart, a row above 12% of the height,
        // a blocked row.
        assertEquals(2, merged(first, region("Fried Rice", 100, 1080, 380, 1120)).size)
        assertEquals(2, merged(first, region("Fried Rice", 131, 1050, 380, 1090)).size)
        assertEquals(2, merged(region("Yangzhou", 100, 180, 400, 220), region("Fried Rice", 100, 230, 380, 270)).size)
        assertEquals(2, merged(first, region("销量", 100, 1050, 380, 1090)).size)
    }

    @Test
    fun imageInputRulesCheckSizeRatioAndPixels() {
        // The file-size limit is inclusive: MAX_FILE_BYTES itself passes and one byte more is
        // TOO_LARGE even for a 100 by 100 image.
        assertNull(ImageInputRules.validateFileSize(ImageInputRules.MAX_FILE_BYTES))
        assertEquals(ImageInputRules.Rejection.TOO_LARGE, ImageInputRules.validate(100, 100, ImageInputRules.MAX_FILE_BYTES + 1))
        // 4000 by 1000 is 4:1 and passes, while 1000 by 4001 is just over 4:1 and is TOO_LONG,
        // whichever side is longer.
        assertNull(ImageInputRules.validate(4000, 1000))
        assertEquals(ImageInputRules.Rejection.TOO_LONG, ImageInputRules.validate(1000, 4001))
        // 16,000,000 pixels pass and 4000 by 4001, which is 16,004,000 pixels, is TOO_LARGE, so
        // the pixel limit lies between the two.
        assertNull(ImageInputRules.validate(4000, 4000))
        assertEquals(ImageInputRules.Rejection.TOO_LARGE, ImageInputRules.validate(4000, 4001))
        // A zero or negative side is INVALID before any ratio is taken.
        assertEquals(ImageInputRules.Rejection.INVALID, ImageInputRules.validate(0, 100))
        assertEquals(ImageInputRules.Rejection.INVALID, ImageInputRules.validate(-1, -1))
    }

    @Test
    fun recognisedBoxesOutsideTheImageOrEmptyFail() {
        // Bounds that reach the image's right and bottom edges exactly are accepted.
        RapidOcrEngine.requirePositiveBounds(0, 0, 10, 10, 10, 10)
        // In order, these are a right edge past the width, a negative left, zero width, zero
        // height and a zero-width image. Destructuring takes the first five values, and the height
        // stays 10.
        listOf(
            intArrayOf(0, 0, 11, 10, 10, 10),
            intArrayOf(-1, 0, 5, 5, 10, 10),
            intArrayOf(5, 0, 5, 10, 10, 10),
            intArrayOf(0, 5, 10, 5, 10, 10),
            intArrayOf(0, 0, 1, 1, 0, 10),
        ).forEach { (left, top, right, bottom, width) ->
            assertThrows(RapidOcrEngine.StructuredBoxException::class.java) {
                RapidOcrEngine.requirePositiveBounds(left, top, right, bottom, width, 10)
            }
        }
    }

    @Test
    fun regionHitsPreferDirectHitsThenNearestBoundsThenCenterThenIndex() {
        // Each target has its drawn bounds plus touch bounds that are 20 px wider on each side.
        fun target(index: Int, left: Float, right: Float) = RegionHitResolver.Target(
            index,
            RegionHitResolver.Bounds(left, 0f, right, 10f),
            RegionHitResolver.Bounds(left - 20f, 0f, right + 20f, 10f),
        )
        val a = target(0, 0f, 10f)
        val b = target(1, 20f, 40f)
        // x = 21 falls inside b's drawn bounds, so b wins although a's touch bounds reach 30.
        assertEquals(1, RegionHitResolver.resolve(listOf(a, b), 21f, 5f))
        // The point lies on a's right and bottom edges, which count as a direct hit. b is only
        // touched through its wider bounds.
        assertEquals(0, RegionHitResolver.resolve(listOf(a, b), 10f, 10f))
        // x = 15 is 5 px from both a's right edge and b's left edge. The tie goes to the nearer
        // center: a's is 10 px away and b's 15.
        assertEquals(0, RegionHitResolver.resolve(listOf(a, b), 15f, 5f))
        // Two targets with equal bounds resolve to the lower index, 1, even though index 2 comes
        // first in the list.
        assertEquals(1, RegionHitResolver.resolve(listOf(target(2, 20f, 40f), b), 30f, 5f))
        // b's touch bounds end at 60, so x = 70 touches nothing.
        assertNull(RegionHitResolver.resolve(listOf(a, b), 70f, 5f))

        val small = RegionHitResolver.Bounds(90f, 90f, 100f, 100f)
        // A 10 px box is grown to the 48 px minimum, and since the container ends at 100 it grows
        // left and up, starting at 100 − 48 = 52.
        assertEquals(RegionHitResolver.Bounds(52f, 52f, 100f, 100f), RegionHitResolver.expandedTouchBounds(small, 48f, 100f, 100f))
        // With a container only 30 px wide, the box spans the full 0 to 30 width, while the height
        // still grows to 48.
        assertEquals(RegionHitResolver.Bounds(0f, 52f, 30f, 100f), RegionHitResolver.expandedTouchBounds(small, 48f, 30f, 100f))
    }

    @Test
    fun platformRoutesBuildEachAppsSearch() {
        // The query holds a space and quotes, so the expected URLs show spaces as %20 and quotes
        // as %22.
        fun target(platform: String) = PlatformRoutes.createLaunchTarget(platform, "a \"b\"")!!
        assertEquals(PlatformLaunchTarget("eleme://search?keyword=a%20%22b%22", "me.ele"), target("taobao_flash"))
        assertEquals(
            PlatformLaunchTarget("meituanwaimai://waimai.meituan.com/search?query=a%20%22b%22", "com.sankuai.meituan.takeoutnew"),
            target("meituan_waimai"),
        )
        assertEquals(
            PlatformLaunchTarget("imeituan://www.meituan.com/search/result?q=a%20%22b%22", "com.sankuai.meituan"),
            target("meituan_app_waimai"),
        )
        // These two keys carry their search as URL-encoded JSON in a params query value, built
        // with a fixed scheme prefix, a package and an svcType each.
        listOf(
            Triple("jd_waimai", "openapp.jdwaimai://virtual?params=", "com.jd.waimai" to "waimai"),
            Triple("jd_app_miaosong", "openApp.jdMobile://virtual?params=", "com.jingdong.app.mall" to "lbs"),
        ).forEach { (platform, prefix, expected) ->
            val route = target(platform)
            assertEquals(expected.first, route.packageName)
            assertEquals(prefix, route.url.substringBefore("params=") + "params=")
            // No '+' appears, so spaces are percent-encoded and not form-encoded.
            assertEquals(false, route.url.contains('+'))
            // The JSON keys come out in alphabetical order, and the keyword's quotes are escaped
            // inside the JSON string.
            assertEquals(
                """{"category":"jump","des":"channelProductList","from":"channelProductList","keyword":"a \"b\"","svcType":"${expected.second}"}""",
                URLDecoder.decode(route.url.substringAfter("params="), "UTF-8"),
            )
        }
        // A key with no route gives null, not a fallback.
        assertNull(PlatformRoutes.createLaunchTarget("unknown", "a"))
    }
}
