/*
 * Holds one record's fields, filled from JSON by Gson and passed between Android components as a
 * Parcelable. The private Parcel constructor rebuilds an instance by reading fields in exactly the
 * order writeToParcel writes them. Nullable nested objects and lists carry a 0/1 presence flag,
 * and lists also carry a size. Related items nest whole NovelsItem records through the same
 * CREATOR, so the parcel holds the full tree.
 */
package com.callazo.novel.data.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-arg constructor, and keys
 * absent from the JSON keep these defaults.
 */
data class NovelsItem(

	@field:SerializedName("author")
	val authorDetail: AuthorDetail? = null,

	@field:SerializedName("author_name")
	var authorName: String? = null,

	var description: String? = null,

	val genre: NovelTag? = null,

	@field:JsonAdapter(ImagesClassTypedAdapter::class)
	val images: List<ImagesItem>? = null,

	val isFollowing: Boolean = false,

	val language: String = "en",

	val lastUpdated: String = "",

	val premium: NovelTag? = null,

	val premium_title: Boolean = false,

	val publication_date: String = "",

	@field:SerializedName("publish_status")
	var publishStatus: String? = null,

	val publisher: NovelTag? = null,

	val rank: String = "",

	val ratings: Double = 0.0,

	val relatedBooks: List<NovelsItem>? = null,

	val share: Boolean = false,

	@field:SerializedName("status")
	var novelStatus: String? = null,

	var title: String? = null,

	val total_chapters: Int = 0,

	@field:SerializedName("total_comments")
	val totalComments: Int = 0,

	val total_rewards: String = "",

	val total_votes: String = "",

	@field:SerializedName(value = "title_id", alternate = ["uuid"])
	var titleId: String? = null,

	val views: Int = 0,

	@field:SerializedName("cover_pages")
	val coverPages: List<String>? = null,


	@field:SerializedName("chapter_id")
	var chapterId: String? = null,


	@field:SerializedName("chapter_name")
	var chapterName: String? = null,


	@field:SerializedName("cover_image")
	var coverImg: String? = null,

	@field:SerializedName("banners")
	val banners: List<ImagesItem>? = null,

	@field:SerializedName("is_unlock")
	val isUnlock: Int = 0,

	var isSelected: Boolean = false,

	var type: String = "item",

	@field:SerializedName("page_no")
	var pageNo: Int = 0
) : Parcelable {
	// Reads must mirror writeToParcel field for field, so a field added, removed or moved in one
	// must change in the other, or every later read is shifted. The !! calls hold because the
	// matching properties are non-null and are always written as real strings.
	private constructor(parcel: Parcel) : this(
		authorDetail = parcel.readInt().let { if (it == 0) null else AuthorDetail.CREATOR.createFromParcel(parcel) },
		authorName = parcel.readString(),
		description = parcel.readString(),
		genre = parcel.readValue(NovelsItem::class.java.classLoader) as NovelTag?,
		images = parcel.readInt().let {tmpImages ->
			if (tmpImages==0) null else parcel.readInt().let {imagesSize ->
				ArrayList<ImagesItem>(imagesSize).apply {
					for (indx in 0 until imagesSize)
						add(ImagesItem.CREATOR.createFromParcel(parcel))
				}
			}
		},
		isFollowing = parcel.readInt() != 0,
		language = parcel.readString()!!,
		lastUpdated = parcel.readString()!!,
		premium = parcel.readValue(NovelsItem::class.java.classLoader) as NovelTag?,
		premium_title = parcel.readInt() != 0,
		publication_date = parcel.readString()!!,
		publishStatus = parcel.readString(),
		publisher = parcel.readValue(NovelsItem::class.java.classLoader) as NovelTag?,
		rank = parcel.readString()!!,
		ratings = parcel.readDouble(),
		relatedBooks = parcel.readInt().let {relatedTmp ->
			if (relatedTmp==0) null else parcel.readInt().let {relatedSize ->
				ArrayList<NovelsItem>(relatedSize).apply {
					for (indx in 0 until relatedSize)
						// Each nested item recurses through this same constructor, reading its own
						// lists before the outer read goes on.
						add(CREATOR.createFromParcel(parcel))
				}
			}
		},
		share = parcel.readInt() != 0,
		novelStatus = parcel.readString(),
		title = parcel.readString(),
		total_chapters = parcel.readInt(),
		totalComments = parcel.readInt(),
		total_rewards = parcel.readString()!!,
		total_votes = parcel.readString()!!,
		titleId = parcel.readString(),
		views = parcel.readInt(),
		coverPages = parcel.createStringArrayList(),
		chapterId = parcel.readString(),
		chapterName = parcel.readString(),
		coverImg = parcel.readString(),
		banners = parcel.readInt().let {bannersTmp ->
			if (bannersTmp==0) null else parcel.readInt().let {bannersSize ->
				ArrayList<ImagesItem>(bannersSize).apply {
					for (indx in 0 until bannersSize)
						add(ImagesItem.CREATOR.createFromParcel(parcel))
				}
			}
		},
		isUnlock = parcel.readInt(),
		isSelected = parcel.readInt() != 0,
		type = parcel.readString()!!,
		pageNo = parcel.readInt()
	) {
	}

	// Write order is the parcel layout the private constructor reads back, so keep both in step.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (authorDetail!=null) {
			parcel.writeInt(1)
			authorDetail.writeToParcel(parcel, flags)
		}
		else parcel.writeInt(0)

		parcel.writeString(authorName)
		parcel.writeString(description)
		// Paired with readValue, so the value's type tag is written first.
		parcel.writeValue(genre)

		// Flag, then size, then each element's own fields, with no class names written, because
		// the reader already knows the element type.
		if (images!=null){
			parcel.writeInt(1)
			parcel.writeInt(images.size)
			for (indx in images)
				indx.writeToParcel(parcel,flags)
		} else
			parcel.writeInt(0)

		// Booleans go out as 1 or 0 and come back as readInt() != 0.
		parcel.writeInt(if (isFollowing) 1 else 0)
		parcel.writeString(language)
		parcel.writeString(lastUpdated)
		parcel.writeValue(premium)
		parcel.writeInt(if (premium_title) 1 else 0)
		parcel.writeString(publication_date)
		parcel.writeString(publishStatus)

		parcel.writeValue(publisher)
		parcel.writeString(rank)
		parcel.writeDouble(ratings)

		if (relatedBooks!=null) {
			parcel.writeInt(1)
			parcel.writeInt(relatedBooks.size)
			for (indx in relatedBooks)
				indx.writeToParcel(parcel, flags)
		} else parcel.writeInt(0)

		parcel.writeInt(if (share) 1 else 0)
		parcel.writeString(novelStatus)
		parcel.writeString(title)
		parcel.writeInt(total_chapters)
		parcel.writeInt(totalComments)
		parcel.writeString(total_rewards)
		parcel.writeString(total_votes)
		parcel.writeString(titleId)
		parcel.writeInt(views)
		parcel.writeStringList(coverPages)
		parcel.writeString(chapterId)
		parcel.writeString(chapterName)
		parcel.writeString(coverImg)

		if (banners!=null){
			parcel.writeInt(1)
			parcel.writeInt(banners.size)
			for (indx in banners)
				indx.writeToParcel(parcel,flags)
		} else
			parcel.writeInt(0)

		parcel.writeInt(isUnlock)
		parcel.writeInt(if (isSelected) 1 else 0)
		parcel.writeString(type)
		parcel.writeInt(pageNo)
	}

	override fun describeContents(): Int {
		return 0
	}

	// Android looks up a static CREATOR field, so this companion keeps that name. createFromParcel
	// hands off to the private constructor, and newArray gives a null-filled array of the
	// requested size.
	companion object CREATOR : Parcelable.Creator<NovelsItem> {
		override fun createFromParcel(parcel: Parcel): NovelsItem {
			return NovelsItem(parcel)
		}

		override fun newArray(size: Int): Array<NovelsItem?> {
			return arrayOfNulls(size)
		}
	}
}
