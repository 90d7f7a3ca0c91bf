package com.callazo.novel.ui.common

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.callazo.novel.R
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.model.SearchResults
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.data.model.TopRankedNovelInfo
import com.callazo.novel.ui.composeActivity.EditNovelComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.util.FormatUtils

// List-item composable, which picks its text, cover and badges from the
// kind of item it receives.
@Composable
fun ListItem(
    item: Any?,
    modifier: Modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp).height(IntrinsicSize.Min),
    context: Context,
    pageType: Int,
    actionClick: (String) -> Unit = {},
) {
    // Every field starts empty so that a value the item lacks, or one that is null, shows as blank
    // text instead of failing. Each branch below fills only the fields its type carries.
    var encodedId: String = ""
    var coverPage: String= ""
    var title: String= ""
    var authorName: String= ""
    var description: String= ""
    var totalHits: String= ""
    var totalComments: String= ""
    var publishStatus: String= ""
    var tagInfo = mutableListOf<TagInfo>()
    var chapterCount: String= ""
    var salePrice: String= ""
    var discountPercent: String= ""

    when(item) {
        is TopRankedNovelInfo->{
            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""
            totalHits = item.totalHits ?: ""
            totalComments = item.totalComments ?: ""
            publishStatus = item.publishStatus ?: ""
            tagInfo.addAll(item.tag ?: mutableListOf())

        }
        is NovelInfo->{

            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""
            totalHits = item.totalHits ?: ""
            totalComments = item.totalComments ?: ""
            publishStatus = item.publishStatus ?: ""
            tagInfo.addAll(item.tag ?: mutableListOf())

        }
        is SearchResults ->{
            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""

        }
        is SectionInfo -> {
            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""
            salePrice = item.discountedCost ?: ""
            chapterCount = item.chaptersCount ?: ""
            discountPercent = item.discountPercent ?: ""

        }
        // Items of any other type render nothing.
        else -> return
    }

    // The click handler is added after the caller's modifier. With the default padding, the tap
    // area therefore lies inside that padding.
    Row (
        modifier = modifier.clickable {
            // The pageType values 0 and 3 open the details screen with encodedId, 1 opens the
            // editor with the whole item, and 2 hands encodedId back to the caller. Any other
            // value makes the row do nothing on tap.
            when (pageType) {
                0 -> {
                    context.startActivity(
                        Intent(context, NovelDetailsComposeActivity::class.java).putExtras(
                            bundleOf(Pair("novel_id", encodedId))
                        )
                    )
                }
                1 -> {
                    // bundleOf takes only values a Bundle can hold, so here the item must be
                    // Parcelable or Serializable, or this throws when tapped.
                    context.startActivity(
                        Intent(context, EditNovelComposeActivity::class.java).putExtras(
                            bundleOf(Pair("novel_data", item))
                        )
                    )
                }
                2 -> {
                     actionClick(encodedId)
                }
                3 -> {
                    context.startActivity(
                        Intent(context, NovelDetailsComposeActivity::class.java).putExtras(
                            bundleOf(Pair("novel_id", encodedId))
                        )
                    )
                }
            }
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top){

        val imageHeight = 180.dp
        // The cover keeps a 2:3 ratio. At 180dp high it is 120dp wide, and textWidth comes to
        // 150dp.
        val imageWidth = imageHeight / 3 * 2
        val textWidth = imageHeight / 6 * 5

        // The cover and the discount badge share this box, so the badge is drawn over the cover's
        // top-end corner.
        Box(modifier = Modifier.width(imageWidth).height(imageHeight)) {
            LoadImage(
                url = coverPage,
                modifier = Modifier.width(imageWidth).height(imageHeight).clip(RoundedCornerShape(8.dp))
                )

            // The badge reads "-" + discountPercent + "%". For example, "20" gives "-20%".
            if (pageType==3){
                CommonText(
                    text = "-"+discountPercent+"%",
                    color = colorResource(R.color.white),
                    style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_bold))),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .wrapContentSize(Alignment.TopEnd)
                        .padding(4.dp)
                        .background(colorResource(R.color.default_color), RoundedCornerShape(6.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .align(Alignment.TopEnd))

            }
        }
        // The text column is fixed to the cover height. Its children share that 180dp, not their
        // own content height.
        Column (modifier = Modifier.padding(start = 12.dp).width(textWidth).height(imageHeight).weight(1f)){
            CommonText(
                text = title,
                color = colorResource(R.color.black_3a3a3c),
                style = TextStyle(fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.roboto_bold))),
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 2.dp),
                maxLines = 2)
            CommonText(
                text = authorName,
                color = colorResource(R.color.grey_99),
                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 2.dp),
                maxLines = 1,
                )
            // The description and the footer's leading spacer both have weight 1f, so they split
            // the leftover height evenly. This keeps the footer row at the bottom of the column.
            CommonText(
                text = description,
                color = colorResource(R.color.grey_77),
                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 5.dp).fillMaxWidth().weight(1f),
                maxLines = 8)
            // The pageType values 0 and 2 show title, author and description only, with no footer.
            when(pageType){
                1-> {
                    Spacer(modifier = Modifier.weight(1f))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Image(
                            painter = painterResource(R.drawable.ic_eye_18),
                            contentDescription = "View",
                            modifier = Modifier.size(15.dp))
                        Spacer(modifier = Modifier.width(16.dp))
                        CommonText(
                            text = totalHits,
                            color = colorResource(R.color.grey_77),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.wrapContentSize(),
                            maxLines = 1)
                        Spacer(modifier = Modifier.width(16.dp))
                        Image(
                            painter = painterResource(R.drawable.ic_comments_grey_15),
                            contentDescription = "Comment",
                            modifier = Modifier.size(15.dp))
                        Spacer(modifier = Modifier.width(16.dp))
                        CommonText(
                            text = totalComments,
                            color = colorResource(R.color.grey_77),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.wrapContentSize(),
                            maxLines = 1)
                        // This spacer pushes the publish status to the row's right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        // The raw status string is looked up in the master config, and a null name
                        // is shown as blank.
                        CommonText(
                            text = MasterConfigObj.getPublishStatus(publishStatus).name ?: "",
                            color = colorResource(R.color.grey_77),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.wrapContentSize(),
                            maxLines = 1)
                    }
                }
                3 ->{
                    Spacer(modifier = Modifier.weight(1f))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        CommonText(
                            text = stringResource(R.string.number_of_chapters, chapterCount),
                            color = colorResource(R.color.black_3a3a3c),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier
                                .wrapContentSize()
                                .background(colorResource(R.color.grey_e5e5eaff), RoundedCornerShape(10.dp))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            maxLines = 1)
                        // This spacer pushes the price pill to the right edge, opposite the
                        // chapter count.
                        Spacer(modifier = Modifier.weight(1f))

                        Row(
                            modifier = Modifier
                                .background(colorResource(R.color.green_custom1), RoundedCornerShape(10.dp))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(R.drawable.ic_coin),
                                contentDescription = null,
                                modifier = Modifier
                                    .wrapContentHeight(Alignment.CenterVertically)
                                    .padding(horizontal = 2.dp, vertical = 0.dp))
                            CommonText(
                                text = FormatUtils().formatNumberToDecimal(
                                    (salePrice.toIntOrNull() ?: 0)
                                ),
                                color = colorResource(R.color.white),
                                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                                textAlign = TextAlign.Start,
                                modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                                maxLines = 1)
                        }
                    }
                }
            }
        }
    }
}
