/*
 * Renders a chapter-reading preview in which the reader can change the font family, text size,
 * line spacing and a light, sepia or dark colour scheme. All settings are file-level Compose state
 * objects, so every composable here reads and writes the same values, and they last for the life
 * of the process even after the screen is gone. EditorPreviewScreen sets the default font label
 * and passes control to EditorPreviewContent. That column stacks an animated top bar, the
 * scrollable text, the font dropdown and an ad banner with an animated bottom bar drawn over it.
 * Tapping the text shows or hides both bars; the bottom bar cycles the colour scheme and opens the
 * settings sheet, whose font row opens the dropdown.
 */
package com.callazo.novel.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.TopBar

private var OriColorType = 0

/**
 * Both bars read this flag, and tapping the chapter text flips it.
 */
var showTopAndBottomBar = mutableStateOf(true)
/**
 * The bottom bar's settings button sets this; dismissing the sheet or tapping its back label
 * clears it.
 */
private var showBottomSheet = mutableStateOf(false)
/**
 * Controls TextStyleDropDown. The font label in the settings sheet sets it, and any menu choice or
 * dismissal clears it.
 */
var expanded = mutableStateOf(false)
/**
 * Colour scheme index: 0 is light, 1 is sepia and anything else is dark. BottomBar cycles it 0 to
 * 1 to 2 and back to 0.
 */
var colorType = mutableIntStateOf(0)
/**
 * Text size in sp, which the settings buttons keep between 12 and 20.
 */
var textSize = mutableIntStateOf(16)
/**
 * Line height in sp; the decrease button stops at 20.
 */
var lineHeight = mutableIntStateOf(25)
/**
 * The reset label in the settings sheet restores these values, which match the starting values of
 * lineHeight and textSize.
 */
var OriLineHeight: Int = 25
var OriTextSize: Int = 16
/**
 * Stored as a string resource id and turned into text through the context when reset runs.
 */
var OriTextStyle: Int = R.string.font_style_V
/**
 * Holds the displayed, localized font label rather than a resource id. It is empty only until the
 * first composition of EditorPreviewScreen fills it.
 */
var selectedTextStyle = mutableStateOf("")

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun EditorPreviewScreen(
    chapterName: String,
    chapterContent: String
) {
    // The default label is set here because stringResource can only be called during composition.
    // After a user choice or a reset the value is non-empty and is not touched again.
    if (selectedTextStyle.value.isEmpty())
        selectedTextStyle.value = stringResource(R.string.font_style_V)

    // The Scaffold's bottom bar slot is empty; both bars are drawn inside EditorPreviewContent so
    // they can animate together with the text.
    Scaffold(
        bottomBar = { },
        content = { paddingValues ->
            EditorPreviewContent(
                paddingValues,
                chapterContent = chapterContent,
                chapterName = chapterName
            )
        }
    )


}

/**
 * Reading-settings sheet, composed only while showBottomSheet is true. It has three rows: a header
 * with back, title and reset; text-size and line-height steppers; and a font label that opens the
 * dropdown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SettingsBottomSheet() {
    // Captured during composition because click lambdas cannot call stringResource. Reset uses it
    // to resolve OriTextStyle.
    val context = LocalContext.current
    if (showBottomSheet.value) {
        // Swiping the sheet away or tapping outside it clears the flag, and the sheet is removed
        // on the next recomposition.
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.value = false
            },
            modifier = Modifier.height(300.dp),
            containerColor = colorResource(R.color.grey_f0),
            dragHandle = { }
        ) {
            Column(
                Modifier
                    .fillMaxHeight()
                    .padding(horizontal = 16.dp)) {
                // The three labels and the two spacers each have weight 1, so each label gets a
                // fifth of the row width, placed at the left, centre and right.
                Row(Modifier.padding(bottom = 16.dp).fillMaxWidth().wrapContentHeight()) {
                    CommonText(
                        text = stringResource(R.string.back),
                        color = colorResource(R.color.default_color),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Start,
                        modifier = Modifier.weight(1f).clickable {
                            showBottomSheet.value = false
                        }
                    )
                    Spacer(Modifier.weight(1f))
                    CommonText(
                        text = stringResource(R.string.settings),
                        color = colorResource(R.color.black_3a3a3c),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                    Spacer(Modifier.weight(1f))
                    CommonText(
                        text = stringResource(R.string.reset),
                        color = colorResource(R.color.default_color),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.End,
                        modifier = Modifier.weight(1f).clickable {
                            // Reset returns every setting to its starting value: size 16, the
                            // Verdana label, the light scheme and line height 25.
                            textSize.intValue = OriTextSize
                            selectedTextStyle.value = context.getString(OriTextStyle)
                            colorType.intValue = 0
                            lineHeight.intValue = OriLineHeight
                        }
                    )
                }
                Row(Modifier.padding(bottom = 16.dp).fillMaxWidth().wrapContentHeight()) {
                    CommonText(
                        text = stringResource(R.string.font_size_desc),
                        color = colorResource(R.color.black_3a3a3c),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .wrapContentSize()
                            .background(Color.White, RoundedCornerShape(12.dp))
                            .clickable {
                                // Shrinks the text by one sp per tap and never below 12. At 12 the
                                // new value 11 fails the check and the size stays the same.
                                val newSize = textSize.intValue - 1
                                if (newSize>=12)
                                    textSize.intValue = newSize
                            }
                            .padding(16.dp)
                    )
                    CommonText(
                        text = stringResource(R.string.font_size_inc),
                        color = colorResource(R.color.black_3a3a3c),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .wrapContentSize()
                            .background(Color.White, RoundedCornerShape(12.dp))
                            .clickable {
                                // Grows the text by one sp per tap up to 20. At 20 the candidate
                                // value 21 fails the check.
                                val newSize = textSize.intValue + 1
                                if (newSize<=20)
                                    textSize.intValue = newSize
                            }
                            .padding(16.dp)
                    )
                    // Pushes the two line-height buttons to the right end of the row.
                    Spacer(Modifier.weight(1f))

                    // The clickable comes before the padding and background, so the tap area
                    // covers the whole padded white button plus its 16 dp end gap.
                    Image(
                        painterResource(R.drawable.ic_format_indent_decrease_24),
                        null,
                        modifier = Modifier
                            .clickable {
                                // Lowers the line height by one sp per tap, with a floor of 20.
                                // Starting from 25, it takes five taps to reach the floor.
                                val newLineHeight = lineHeight.intValue - 1
                                if (newLineHeight>=20)
                                    lineHeight.intValue = newLineHeight
                            }
                            .padding(end = 16.dp)
                            .wrapContentSize()
                            .background(Color.White, RoundedCornerShape(12.dp))
                            .padding(16.dp))
                    Image(
                        painterResource(R.drawable.ic_format_indent_increase_24),
                        null,
                        modifier = Modifier
                            .clickable {
                                // Raises the line height by one sp per tap.
                                val newLineHeight = lineHeight.intValue + 1
                                if (lineHeight.intValue - 1 <= 30)
                                    lineHeight.intValue = newLineHeight
                            }
                            .wrapContentSize()
                            .background(Color.White, RoundedCornerShape(12.dp))
                            .padding(16.dp))

                }
                // Shows the current font label. Tapping it only sets expanded; the menu itself is
                // composed by TextStyleDropDown inside the screen's column.
                Box(Modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically)) {
                    CommonText(
                        text = selectedTextStyle.value,
                        color = colorResource(R.color.black_3a3a3c),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .clickable {
                                expanded.value = true
                            }
                            .fillMaxWidth()
                            .background(Color.White, RoundedCornerShape(12.dp))
                            .padding(16.dp))

                }
            }
        }
    }
}

/**
 * Lays out the reading area as one column: top bar, text, dropdown and footer. The text takes all
 * the height the other parts leave free, so long chapters scroll instead of pushing the footer off
 * the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EditorPreviewContent(paddingValues: PaddingValues,
                                 chapterContent: String,
                                 chapterName: String) {
    val density = LocalDensity.current

    Column(Modifier.fillMaxSize()) {

        // On entry the top bar slides down from 40 dp above while expanding from its top edge. On
        // exit it slides 40 dp downwards while shrinking.
        AnimatedVisibility(
            visible = showTopAndBottomBar.value,
            enter = slideInVertically { with(density) { -40.dp.roundToPx() } } + expandVertically(expandFrom = Alignment.Top),
            exit = slideOutVertically { with(density) { 40.dp.roundToPx() } } + shrinkVertically()
        ) {
            TopBar(
                title = chapterName
            )
        }

        // Modifier order matters here. Clickable and background come first, so they cover the
        // whole weighted area. verticalScroll then wraps the padding, so the 16 dp margin scrolls
        // along with the text.
        Content(
            modifier = Modifier
                .clickable {
                    showTopAndBottomBar.value = !showTopAndBottomBar.value
                }
                .background(
                    when (colorType.intValue) {
                        0 -> colorResource(R.color.white)
                        1 -> colorResource(R.color.sepia)
                        else -> colorResource(R.color.black_3a3a3c)
                    }
                )
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .weight(1f),
            chapterContent
        )

        // Draws nothing unless expanded is true.
        TextStyleDropDown()

        Box(Modifier.fillMaxWidth().wrapContentHeight()) {
            // The banner fills the footer, and the bottom bar is drawn over it in the same Box.
            AdMobBanner(
                adRequest = AdRequest.Builder().build(),
                adUnitId = LocalContext.current.getString(R.string.unit_id_banner_footer_add)
            )

            // The bar overlays the banner but is animated as part of the outer column
            this@Column.AnimatedVisibility(
                visible = showTopAndBottomBar.value,
                enter = slideInVertically { with(density) { 0.dp.roundToPx() } } + expandVertically(expandFrom = Alignment.Bottom),
                exit = slideOutVertically { with(density) { -40.dp.roundToPx() } } + shrinkVertically()
            ) {
                // The entry slide offset is zero, so the bar only grows from its bottom edge. On
                // exit it slides 40 dp up while shrinking.
                BottomBar()
            }
        }

    }
}

/**
 * Font picker menu, opened by the expanded flag. Each of its four items stores its localized label
 * in selectedTextStyle and closes the menu.
 */
@Composable
private fun TextStyleDropDown() {
    // This is a sixth of the screen width, and the menu is offset by twice that, so a third of the
    // width. On a 360 dp-wide screen it is 60 dp, giving a 120 dp offset.
    val dropdownOffsetX = LocalConfiguration.current.screenWidthDp.dp / 6

    if (expanded.value) {

        // expanded is passed as a constant true because the enclosing if already removes the menu
        // when the flag is false.
        DropdownMenu(
            expanded = true,
            onDismissRequest = {
                expanded.value = false
            },
            modifier = Modifier
                .heightIn(10.dp, 350.dp),
            offset = DpOffset(dropdownOffsetX * 2, 0.dp)
        ) {
            // The click handlers run outside composition, so they resolve labels with getString.
            // The stored text then equals what stringResource returns in Content.
            val context = LocalContext.current
            DropdownMenuItem(
                text = {
                    CommonText(
                        text = stringResource(id = R.string.font_style_V),
                        color = colorResource(R.color.black_3a3a3c)
                    )
                },
                onClick = {
                    selectedTextStyle.value = context.getString(R.string.font_style_V)
                    expanded.value = false
                },
            )
            DropdownMenuItem(text = {
                CommonText(
                    text = stringResource(id = R.string.font_style_R),
                    color = colorResource(R.color.black_3a3a3c),
                )
            },
                onClick = {
                    selectedTextStyle.value = context.getString(R.string.font_style_R)
                    expanded.value = false
                },
            )
            DropdownMenuItem(text = {
                CommonText(
                    text = stringResource(id = R.string.font_style_C),
                    color = colorResource(R.color.black_3a3a3c),
                )
            },
                onClick = {
                    selectedTextStyle.value = context.getString(R.string.font_style_C)
                    expanded.value = false
                },)
            DropdownMenuItem(text = {
                CommonText(
                    text = stringResource(id = R.string.font_style_G),
                    color = colorResource(R.color.black_3a3a3c),
                )
            },
                onClick = {
                    selectedTextStyle.value = context.getString(R.string.font_style_G)
                    expanded.value = false
                },)

        }
    }
}

/**
 * Draws the chapter text using the colour, font, size and line height from the shared state.
 * Nothing is drawn when chapterContent is null.
 */
@Composable
private fun Content(
    modifier: Modifier,
    chapterContent: String?
) {

    Column(
        modifier
    ) {

        chapterContent?.let { text ->

            val color = when (colorType.intValue) {
                // Text colour for each scheme: dark grey on white, black on sepia, and white on
                // the dark grey background.
                0 -> colorResource(R.color.black_3a3a3c)
                1 -> colorResource(R.color.black)
                else -> colorResource(R.color.white)
            }

            // Declared without a value. Every branch of the when, including else, assigns it
            // exactly once, which Kotlin requires before the value can be used.
            val textStyle : TextStyle

            // Any other selection falls back to Georgia
            when (selectedTextStyle.value) {
                // The branches compare against localized label text rather than ids, so a stored
                // label matches only when it came from the same strings that stringResource
                // returns here.
                stringResource(id = R.string.font_style_V) -> {
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = textSize.intValue.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(
                            Font(R.font.verdana)
                        )
                    )
                }

                stringResource(id = R.string.font_style_C) -> {
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = textSize.intValue.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(
                            Font(R.font.courier)
                        )
                    )
                }

                stringResource(id = R.string.font_style_R) -> {
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = textSize.intValue.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(
                            Font(R.font.roboto_regular)
                        )
                    )
                }

                else -> {
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = textSize.intValue.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(
                            Font(R.font.georgia)
                        )
                    )
                }
            }

            CommonText(
                text = text,
                color = color,
                style = textStyle,
                textAlign = TextAlign.Start,
                lineHeight = lineHeight.intValue.sp


            )
        }
    }
}

/**
 * Bottom control row with a colour-scheme toggle on the left and a settings button on the right,
 * under a divider. The two columns and the spacer each have weight 1, so each takes a third of the
 * width.
 */
@Composable
internal fun BottomBar() {

    HorizontalDividerWithSpacer(spacerHeight = 0.dp, modifier = Modifier.fillMaxWidth().padding(0.dp))

    Row(
        Modifier
            .padding(16.dp)
            .fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            Modifier.clickable {
                // Cycles light, sepia and dark. A value outside 0..2 matches no branch and is left
                // unchanged.
                when (colorType.intValue) {
                    0 -> colorType.intValue = 1
                    1 -> colorType.intValue = 2
                    2 -> colorType.intValue = 0
                }
            }.wrapContentSize().weight(1f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // These hold the label and icon for the current scheme. The when below reassigns both
            // on every composition of this column, so they always follow colorType.
            var textStringResourceId by remember {
                mutableStateOf("")
            }
            var colorModeImage by remember {
                mutableIntStateOf(0)
            }

            // Shows the scheme currently in effect, not the next one. Tapping while in light mode
            // switches to the sepia label and the book icon.
            when (colorType.intValue) {
                0 -> {
                    textStringResourceId = stringResource(R.string.light)
                    colorModeImage = R.drawable.ic_light_mode_24_red
                }
                1 -> {
                    textStringResourceId = stringResource(R.string.sepia)
                    colorModeImage = R.drawable.ic_menu_book_24_red
                }
                else -> {
                    textStringResourceId = stringResource(R.string.dark)
                    colorModeImage = R.drawable.ic_dark_mode_24_red
                }
            }

            Image(painter = painterResource(colorModeImage), contentDescription = "Color Mode")

            CommonText(
                text = textStringResourceId,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier.wrapContentSize()
            )            }

        Spacer(Modifier.weight(1f))

        Column(
            Modifier.clickable {
                // Opens SettingsBottomSheet by setting its flag.
                showBottomSheet.value = true
            }.wrapContentSize().weight(1f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(R.drawable.ic_font_settings), contentDescription = "Settings")
            CommonText(
                text =  stringResource(R.string.settings),
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier.wrapContentSize()
            )
        }

    }
}
