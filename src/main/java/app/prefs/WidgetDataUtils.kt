/*
 * Reads and writes the widget's book fields in one private preferences file, through getters and
 * setters named after each field. Every call opens the file again through the application context.
 * Missing text fields come back as an empty string, and missing numbers and flags as 0, 0f or
 * false, so the widget can render before any book has been opened. Writes use apply, so a
 * following read in the same process sees the new value at once while the disk write finishes
 * later.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The book the home-screen widget shows: the last novel, chapter and page opened, kept in their own
 * preferences file so the widget can read them without UserPrefs being initialised.
 */
object WidgetDataUtils {
  private const val NAME = "WidgetPrefs"
  private const val KEY_TITLE = "title"
  private const val KEY_TITLE_ID = "title_id"
  private const val KEY_AUTHOR_NAME = "author_name"
  private const val KEY_CHAPTER_NAME = "chapter_name"
  private const val KEY_CHAPTER_ID = "chapter_id"
  private const val KEY_COVER_IMG = "cover_image"
  private const val KEY_PAGE_NO = "page_no"

  /**
   * Going through the application context means callers can pass any Context, such as an activity
   * or the widget's, and still reach the same file by name.
   */
  private fun prefs(context: Context): SharedPreferences =
    context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

  /**
   * A missing key returns the "" default, and the elvis covers a stored null, so callers always
   * get a non-null String.
   */
  private fun getString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

  /**
   * A null value makes putString drop the key, so a later get returns an empty string. For
   * example, setTitle(ctx, null) followed by getTitle(ctx) gives "".
   */
  private fun setString(context: Context, key: String, value: String?) =
    prefs(context).edit().putString(key, value).apply()

  @JvmStatic fun getTitle(context: Context): String = getString(context, KEY_TITLE)
  @JvmStatic fun setTitle(context: Context, value: String?) = setString(context, KEY_TITLE, value)

  @JvmStatic fun getTitleId(context: Context): String = getString(context, KEY_TITLE_ID)
  @JvmStatic fun setTitleId(context: Context, value: String?) = setString(context, KEY_TITLE_ID, value)

  @JvmStatic fun getAuthorName(context: Context): String = getString(context, KEY_AUTHOR_NAME)
  @JvmStatic fun setAuthorName(context: Context, value: String?) = setString(context, KEY_AUTHOR_NAME, value)

  @JvmStatic fun getChapterName(context: Context): String = getString(context, KEY_CHAPTER_NAME)
  @JvmStatic fun setChapterName(context: Context, value: String?) = setString(context, KEY_CHAPTER_NAME, value)

  @JvmStatic fun getChapterId(context: Context): String = getString(context, KEY_CHAPTER_ID)
  @JvmStatic fun setChapterId(context: Context, value: String?) = setString(context, KEY_CHAPTER_ID, value)

  @JvmStatic fun getCoverImg(context: Context): String = getString(context, KEY_COVER_IMG)
  @JvmStatic fun setCoverImg(context: Context, value: String?) = setString(context, KEY_COVER_IMG, value)

  /**
   * The page number defaults to 0 when no page has been stored.
   */
  @JvmStatic fun getPageNo(context: Context): Int = prefs(context).getInt(KEY_PAGE_NO, 0)
  @JvmStatic fun setPageNo(context: Context, value: Int) = prefs(context).edit().putInt(KEY_PAGE_NO, value).apply()

  /**
   * These keys are written inline rather than as constants, so a getter and its setter must spell
   * the key identically. Each key must also be read with the type it was written with, since
   * SharedPreferences throws ClassCastException on a mismatched getter.
   */
  @JvmStatic fun getDescription(context: Context): String = getString(context, "description")
  @JvmStatic fun getCategoryName(context: Context): String = getString(context, "category_name")
  @JvmStatic fun getCategoryId(context: Context): String = getString(context, "category_id")
  @JvmStatic fun getNoOfViews(context: Context): String = getString(context, "no_of_views")
  @JvmStatic fun getAuthorId(context: Context): String = getString(context, "authorId")
  @JvmStatic fun getAuthorImg(context: Context): String = getString(context, "authorImg")
  @JvmStatic fun getRating(context: Context): Float = prefs(context).getFloat("rating", 0f)
  @JvmStatic fun getIsPremium(context: Context): Boolean = prefs(context).getBoolean("is_premium", false)
  @JvmStatic fun getPremiumId(context: Context): Int = prefs(context).getInt("premiumId", 0)
  @JvmStatic fun getIsShare(context: Context): Boolean = prefs(context).getBoolean("is_share", false)

  @JvmStatic fun setDescription(context: Context, value: String?) = setString(context, "description", value)
  @JvmStatic fun setCategoryName(context: Context, value: String?) = setString(context, "category_name", value)
  @JvmStatic fun setCategoryId(context: Context, value: String?) = setString(context, "category_id", value)
  @JvmStatic fun setNoOfViews(context: Context, value: String?) = setString(context, "no_of_views", value)
  @JvmStatic fun setAuthorId(context: Context, value: String?) = setString(context, "authorId", value)
  @JvmStatic fun setAuthorImg(context: Context, value: String?) = setString(context, "authorImg", value)
  /**
   * The rating is stored as a float, so getRating returns 0f until this has been called.
   */
  @JvmStatic fun setRating(context: Context, value: Float) = prefs(context).edit().putFloat("rating", value).apply()
  @JvmStatic fun setIsPremium(context: Context, value: Boolean) = prefs(context).edit().putBoolean("is_premium", value).apply()
  @JvmStatic fun setPremiumId(context: Context, value: Int) = prefs(context).edit().putInt("premiumId", value).apply()
}
