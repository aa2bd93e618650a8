/*
 * Turns a platform key and search text into a launch target. createLaunchTarget picks a URL
 * builder and a package name for each key, and each builder appends the URL-encoded text to a
 * fixed scheme. Two keys share createJdChannelProductListUrl, which puts the text inside a JSON
 * object. That text is escaped with jsonEscape before the whole object is URL-encoded, so the
 * result stays valid JSON and valid URL syntax. Unknown keys yield null.
 */
package com.cyrirex.ocr

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object PlatformRoutes {
    private const val TAOBAO_FLASH_PACKAGE = "me.ele"
    private const val MEITUAN_WAIMAI_PACKAGE = "com.sankuai.meituan.takeoutnew"
    private const val MEITUAN_PACKAGE = "com.sankuai.meituan"
    private const val JD_WAIMAI_PACKAGE = "com.jd.waimai"
    private const val JD_PACKAGE = "com.jingdong.app.mall"
    private const val JD_APP_URL_PREFIX = "openApp.jdMobile://virtual?params="
    private const val JD_WAIMAI_URL_PREFIX = "openapp.jdwaimai://virtual?params="

    fun createLaunchTarget(platform: String, text: String): PlatformLaunchTarget? {
        // Keys are matched exactly and case-sensitively; any other string, including an empty one,
        // returns null.
        return when (platform) {
            "taobao_flash" -> PlatformLaunchTarget(
                url = createTaobaoFlashUrl(text),
                packageName = TAOBAO_FLASH_PACKAGE
            )
            "meituan_waimai" -> PlatformLaunchTarget(
                url = createMeituanWaimaiUrl(text),
                packageName = MEITUAN_WAIMAI_PACKAGE
            )
            "meituan_app_waimai" -> PlatformLaunchTarget(
                url = createMeituanAppWaimaiUrl(text),
                packageName = MEITUAN_PACKAGE
            )
            "jd_waimai" -> PlatformLaunchTarget(
                url = createJdWaimaiUrl(text),
                packageName = JD_WAIMAI_PACKAGE
            )
            "jd_app_miaosong" -> PlatformLaunchTarget(
                url = createJdAppMiaosongUrl(text),
                packageName = JD_PACKAGE
            )
            else -> null
        }
    }

    private fun createTaobaoFlashUrl(text: String): String {
        return "eleme://search?keyword=" + encode(text)
    }

    private fun createMeituanAppWaimaiUrl(text: String): String {
        return "imeituan://www.meituan.com/search/result?q=" + encode(text)
    }

    private fun createMeituanWaimaiUrl(text: String): String {
        return "meituanwaimai://waimai.meituan.com/search?query=" + encode(text)
    }

    private fun createJdAppMiaosongUrl(text: String): String {
        return createJdChannelProductListUrl(text, "lbs")
    }

    /**
     * Uses the same JSON builder as the other channel, but with the waimai prefix instead of the
     * default one.
     */
    private fun createJdWaimaiUrl(text: String): String {
        return createJdChannelProductListUrl(text, "waimai", JD_WAIMAI_URL_PREFIX)
    }

    private fun createJdChannelProductListUrl(
        text: String,
        svcType: String,
        urlPrefix: String = JD_APP_URL_PREFIX
    ): String {
        // Example: text a"b gives "keyword":"a\"b" in the JSON. The whole JSON, braces and quotes
        // included, is then percent-encoded after the prefix.
        return urlPrefix + encode(
            """{"category":"jump","des":"channelProductList","from":"channelProductList","keyword":"${jsonEscape(text)}","svcType":"${jsonEscape(svcType)}"}"""
        )
    }

    private fun encode(value: String): String {
        return try {
            // URLEncoder uses form encoding, where a space becomes +, so swapping + for %20 gives
            // query-style spaces. A literal + in the text is already encoded as %2B, so only
            // spaces change.
            URLEncoder.encode(value, "UTF-8").replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    /**
     * Backslashes are doubled first, so the backslashes added for quotes are not doubled again.
     * Newlines and carriage returns become spaces rather than escape sequences.
     */
    private fun jsonEscape(value: String): String {
        return value
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", " ")
            .replace("\r", " ")
    }
}
