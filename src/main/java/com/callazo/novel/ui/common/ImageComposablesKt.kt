/*
 * Composables that show images: an auto-scrolling banner pager whose taps open a screen chosen by
 * the banner's data, and a general image composable that draws whichever source it is given. The
 * slider hands each banner's URL to LoadImage with placeholderType 2, which falls to the white
 * placeholder, and sets a 16:9 height from the screen width. LoadImage checks sources in a fixed
 * order: a non-empty GIF URL first, then a bitmap, then a painter, and finally a URL or file
 * loaded through Coil.
 */
package com.callazo.novel.ui.common

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.size.Size
import com.callazo.novel.R
import com.callazo.novel.data.model.BannerListInfo
import com.callazo.novel.data.model.HomeDataResp
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.ui.composeActivity.SectionedComposeActivity
import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import com.callazo.novel.util.AnalyticsEvents
import kotlinx.coroutines.delay
import java.io.File

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InfiniteHorizontalImageSlider(
    list: List<BannerListInfo>?,
    activity: MainComposeActivity,
    autoScroll: Boolean = true,
    homeData: MutableState<HomeDataResp?>,
    composeViewModel: HomeViewModel2,
) {
    // A large number to simulate infinite scroll
    val largePageCount = Int.MAX_VALUE
    // The page count is effectively unbounded, so the page index grows freely and is folded back
    // into the banner list with a modulo.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { largePageCount }
    )

    // Calculate height based on aspect ratio
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Integer division runs before the multiply, so the width is rounded down to a multiple of 16
    // first. For example, a 411 dp width gives 411 / 16 = 25, and 25 * 9 = 225 dp; a 360 dp width
    // gives 22 * 9 = 198 dp.
    val height = 9 * (screenWidth / 16)

    // The list is appended to itself, so 3 banners become 6 entries. A null list stays null, and
    // the pager then draws empty boxes.
    val imageList = list?.plus(list?: listOf<BannerListInfo>())

    // The key is only whether the list is null. The loop therefore restarts when the list appears
    // or disappears, not when its contents change.
    LaunchedEffect(imageList != null) {
        if (imageList.isNullOrEmpty() || !autoScroll) return@LaunchedEffect
        while (true) {
            delay(3000L) // Scroll every 3 seconds
            val nextPage = pagerState.currentPage + 1
            // The target wraps at the doubled list size. With 6 entries, the pager moves from page
            // 5 back to page 0, so scrolling loops within those 6 pages.
            pagerState.animateScrollToPage(nextPage % (imageList?.size!!))
        }
    }

    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth()
    ) { page ->
        // Map the virtual page to the actual image index
        Box(
            modifier = Modifier.fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            if (imageList.isNullOrEmpty()) return@Box

            // Maps the virtual page to a list index. For example, page 7 with 6 entries shows
            // entry 1.
            val imagePath = imageList[page % imageList.size]
            LoadImage(
                imageUrl = imagePath?.imageUrl,
                modifier = Modifier.clickable {
                    // A missing id is still tracked, as an empty string, before any navigation
                    // happens.
                    val bannerId = imagePath?.encodedId ?: ""
                    composeViewModel.trackBannerClickCount(bannerId)
                    // Only "novel" and "list" navigate. Any other dbType, or a null one, records
                    // the click and does nothing else.
                    when (imagePath?.extraData?.dbType) {
                        "novel" -> {
                            AnalyticsEvents.sendSelectEvent("btn_click", "My Novels")
                            activity.startActivity(
                                Intent(
                                    activity,
                                    NovelDetailsComposeActivity::class.java
                                ).putExtras(
                                    bundleOf(
                                        "novel_id" to imagePath?.extraData?.encodedId
                                    )
                                )
                            )
                        }
                        "list" -> {
                            AnalyticsEvents.sendSelectEvent("btn_click", "List")
                            // Finds the home section whose encodedId matches the banner's target,
                            // so that its title and novels can be passed to the section screen.
                            val idx = homeData.value?.sectionList?.indexOfFirst {
                                it.encodedId == imagePath?.extraData?.encodedId
                            }
                            // No matching section means no navigation.
                            if (idx == -1) return@clickable
                            val sectionData = homeData.value?.sectionList?.get(idx!!)

                            // The section screen gets the id, the name, the section's novels and a
                            // starting page of 0.
                            activity.startActivity(
                                Intent(
                                    activity,
                                    SectionedComposeActivity::class.java
                                ).putExtras(
                                    bundleOf(
                                        "section_id" to imagePath?.extraData?.encodedId,
                                        "section_title" to sectionData?.name,
                                        "section_data" to sectionData?.novelList,
                                        "section_page" to 0
                                    )
                                )
                            )
                        }
                    }
                }.height(height.dp).fillMaxWidth()
                , placeholderType = 2
            )
        }
    }
}

@Composable
fun LoadImage(
    imageUrl: String? = null,
    imageFile: File? = null,
    bitmap: Bitmap? = null,
    painter: Painter? = null,
    gifUrl: String? = null,
    modifier: Modifier = Modifier
        .width(160.dp)
        .height(200.dp)
        .clip(RoundedCornerShape(6.dp)),
    placeholderType: Int = 0, // 0, 1 and 3 pick a placeholder resource, anything else uses white
    url: String? = imageUrl
) {
    if (!gifUrl.isNullOrEmpty()) {
        // A new loader is built for the GIF path, and the decoder depends on the API level.
        // ImageDecoderDecoder is used on API 28 and above, and GifDecoder below that.
        val imageLoader = ImageLoader.Builder(LocalContext.current)
            .components {
                if (Build.VERSION.SDK_INT >= 28){
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
        // Size.ORIGINAL loads the GIF at its own pixel size rather than at the composable's size.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(gifUrl)
            .size(Size.ORIGINAL)
        Image(painter = coil.compose.rememberAsyncImagePainter(
            model = request.build(),
            imageLoader = imageLoader),
            contentDescription = "GIF Image",
            modifier = modifier,
            contentScale = ContentScale.Fit
        )
    } else {
        bitmap?.let {
            // A bitmap is drawn directly and returns early, so painter, url and imageFile are
            // ignored whenever a bitmap is passed.
            return Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Title Bitmap",
                modifier = modifier,
                contentScale = ContentScale.Fit,
            )
        }
        // The same resource serves as both the loading placeholder and the error image.
        val resId = when(placeholderType){
            0 -> R.color.grey_d2d2d2
            1 -> R.drawable.login_profile_icon
            3 -> R.color.grey_f0f0f3
            else -> R.color.white
        }
        val imageState = remember { mutableIntStateOf(3) }
        val alpha = remember { mutableFloatStateOf(1f) } // Alpha applied to the image
        // A caller-supplied painter is used as is, with no Coil request and no placeholder.
        // Otherwise, url (which defaults to imageUrl) is loaded, then imageFile, then an empty
        // string when neither is set.
        val finalImage = if (painter != null){ painter }
            else {
                // imageUrl (or url) wins over imageFile when both are given.
                rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(url ?: imageFile ?: "")
                        .placeholder(resId).error(resId)
                        .build(),
                    onState = { state ->
                        Log.d("Avery", "Current image state :: $state")
                    }, contentScale = ContentScale.Fit
                )
            }
        PainterImageAlphaPlaceholder@ run {}
        // The image is drawn with the caller's modifier plus the alpha from the state above.
        Image(
            painter = finalImage,
            contentDescription = "Title Image",
            modifier = modifier.alpha(alpha.floatValue),
            contentScale = ContentScale.Fit   // Scale content
        )
    }
}
