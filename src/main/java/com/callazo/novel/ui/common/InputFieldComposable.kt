/*
 * Reusable Compose pieces for forms and search: a rounded confirm button, several single-line text
 * fields, a password field with a show/hide toggle, a shared text helper, and text with up to two
 * tappable links. Every field is controlled: it shows the value it is given and passes each edit
 * out through a callback, so the caller must write the new value back into its state for typed
 * characters to appear. CommonText draws most labels, placeholders and button captions. Each field
 * draws its placeholder inside its decorationBox, and only while the current value is empty.
 */
package com.callazo.novel.ui.common

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R

/**
 * Draws an elevated card with 36dp corners that acts as a button, with the text centred and
 * coloured by textColor over the container colour.
 */
@Composable
fun CommonConfirmButton(
    text: String,
    onClick: () -> Unit,
    color: Color = colorResource(R.color.default_color),
    textColor: Color = colorResource(R.color.white),
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp, vertical = 16.dp)
) {
    // The card builds its own modifier chain here, and padding comes before clickable, so the 16dp
    // ring around the card does not react to taps; only the card's inner area calls onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(36.dp),
        colors = CardDefaults.cardColors(containerColor = color),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // Passing color also sets CommonText's textColor, because textColor defaults to color
        // there.
        CommonText(
            text = text,
            color = textColor,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
        )
    }
}

/**
 * Single-line field in a grey pill with an optional leading icon and an optional "add" button at
 * the end. A null value in text is shown as an empty field with the placeholder. The field never
 * writes to text itself, so onValueChange must update it. onTextStopped fires once typing has
 * paused for 500 ms.
 */
@Composable
fun CommonInputField(
    painterResource: Painter?,
    requiredEndText: Boolean = false,
    stringResource: String,
    text: MutableState<String?>,
    onValueChange: (String) -> Unit = {},
    onTextStopped: () -> Unit = {},
    onButtonAction: () -> Unit = {},
) {
    var lastTypedTime by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The Handler is remembered, so every recomposition reuses the same instance; the pause logic
    // depends on clearing callbacks that this same handler posted earlier.
    var handler by remember { mutableStateOf(Handler(Looper.getMainLooper())) }

    Surface(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        shape = RoundedCornerShape(36.dp),
        color = Color(225, 225, 225),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is drawn only when a painter is passed; with null the field starts at the
            // row's left padding.
            painterResource?.let {
                Image(
                    painter = painterResource,
                    contentDescription = "Spinner Icon",
                    modifier = Modifier.size(16.dp)
                )
            }
            // Each edit clears every pending callback on the handler, reports the new text, then
            // schedules onTextStopped 500 ms later. For example, edits at 0, 200 and 400 ms leave
            // only the last callback, which runs once at about 900 ms.
            BasicTextField(value = text.value ?: "",
                onValueChange = { newText ->
                    lastTypedTime = System.currentTimeMillis()
                    handler.removeCallbacksAndMessages(null)
                    onValueChange(newText)
                    handler.postDelayed({
                        // Posted to the main looper, so the callback runs on the UI thread.
                        onTextStopped()
                    }, 500)
                },
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .weight(1f),
                textStyle = TextStyle(color = colorResource(R.color.black_3a3a3c)),
                maxLines = 1,
                decorationBox = { innerTextField ->
                    if (text.value.isNullOrEmpty()) {
                        // The placeholder shows while the value is null or empty. It is drawn
                        // before innerTextField, so the editable text and cursor sit on top of it.
                        CommonText(
                            text = stringResource,
                            modifier = Modifier.weight(1f)
                        )
                    }
                    innerTextField()
                }
            )
            // Only when requiredEndText is true does a pill labelled with R.string.add appear
            // after the field, calling onButtonAction when tapped.
            if (requiredEndText) {
                // clickable is the first modifier, so the whole pill, including the padded area
                // around its label, responds to taps.
                Box(
                    modifier = Modifier
                        .clickable { onButtonAction() }
                        .wrapContentSize(Alignment.Center)
                        .background(colorResource(R.color.grey_99), RoundedCornerShape(36.dp))
                ) {
                    CommonText(
                        text = stringResource(id = R.string.add),
                        color = colorResource(R.color.white),
                        textStyle = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        ),
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(horizontal = 12.dp, vertical = 4.dp)
                    )
                }
            }

        }
    }
}

/**
 * Labelled field: stringResource is shown as a left-aligned label above a white rounded card that
 * holds the field, and again as the placeholder inside it. Edits only reach onValueChange, so the
 * caller must write them into text.
 */
@Composable
fun CommonInputFieldWithHolder(
    painterResource: Painter,
    stringResource: String,
    text: MutableState<String>,
    onValueChange: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The title style is reduced to 14sp at weight 400 so the label reads as a caption above
        // the card.
        CommonText(
            text = stringResource,
            textStyle = MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp, fontWeight = FontWeight(400)),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
        )

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(36.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.white)),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            // Without a horizontal weight or fill, the field takes its own width inside the card,
            // padded 16dp on each side.
            BasicTextField(
                value = text.value,
                onValueChange = { onValueChange(it) },
                modifier = Modifier.padding(16.dp),
                textStyle = TextStyle(color = colorResource(R.color.black_3a3a3c)),
                maxLines = 1,
                decorationBox = { innerTextField ->
                    if (text.value.isEmpty()) {
                        // The placeholder shows only while text.value is empty; the typed text is
                        // drawn over it.
                        CommonText(text = stringResource)
                    }
                    innerTextField()
                }
            )
        }
    }
}

/**
 * Password field with a caption above, masked input and an eye icon that switches between masked
 * and plain display. isRequiredShape selects a white card with 36dp corners or a transparent card
 * with square corners. isRequiredUnderline adds a 1dp line under the text.
 */
@Composable
fun CommonInputPassword(
    text: MutableState<String>,
    hint: String,
    onValueChange: (String) -> Unit = {},
    isRequiredShape: Boolean = true,
    isRequiredUnderline: Boolean = false
) {
    // Visibility starts as false, so input is masked at first. The state is remembered per
    // instance and survives recomposition.
    var isPasswordVisible by remember { mutableStateOf(false) }
    // Nothing in this function reassigns keyboardType, so the keyboard is always the password
    // type.
    var keyboardType = KeyboardType.Password

    // Text Field with Icon
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        CommonText(
            text = hint,
            textStyle = MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp, fontWeight = FontWeight(400)),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
        )
        // The colour and the corner radius below both follow isRequiredShape; the 4dp elevation
        // applies in both cases.
        val cardColors = if (isRequiredShape) {
            CardDefaults.cardColors(containerColor = colorResource(R.color.white))
        } else {
            CardDefaults.cardColors(containerColor = Color.Transparent)
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = 8.dp),
            shape = RoundedCornerShape(if (isRequiredShape) 36.dp else 0.dp),
            colors = cardColors,
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the Box all the row width left after the toggle icon. The Box
                // also lets the underline be aligned to its bottom edge, over the field.
                Box(modifier = Modifier.weight(1f)) {
                    // The visual transformation changes only what is drawn: with masking on,
                    // text.value and onValueChange still carry the real characters.
                    BasicTextField(
                        value = text.value,
                        onValueChange = { onValueChange(it) },
                        modifier = Modifier,
                        textStyle = TextStyle(color = colorResource(R.color.black_3a3a3c)),
                        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Default),
                        keyboardActions = KeyboardActions(onDone = {}),
                        maxLines = 1,
                        visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        decorationBox = { innerTextField ->
                            if (text.value.isEmpty()) {
                                CommonText(text = hint)
                            }
                            innerTextField()
                        }
                    )
                    // The divider sits inside the same Box as the field and is aligned to its
                    // bottom, so it spans the field's width and not the icon.
                    if (isRequiredUnderline) {
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter),
                            thickness = 1.dp,
                            color = colorResource(R.color.black_3a3a3c)
                        )
                    }
                }
                // The icon shows the current state: the open eye while the text is visible, the
                // crossed-out eye while it is masked. Both branches flip the same flag.
                if(isPasswordVisible) {
                    CommonPasswordVisibilityToggle(
                        painter = painterResource(R.drawable.baseline_visibility_24),
                        onClick = { isPasswordVisible = !isPasswordVisible }
                    )
                }else {
                    CommonPasswordVisibilityToggle(
                        painter = painterResource(R.drawable.baseline_visibility_off_24),
                        onClick = { isPasswordVisible = !isPasswordVisible }
                    )
                }
            }
        }
    }
}

/**
 * A 16dp icon that runs onClick when tapped; it keeps no state of its own.
 */
@Composable
fun CommonPasswordVisibilityToggle(
    painter: Painter,
    onClick: () -> Unit
) {
    Icon(
        painter = painter,
        contentDescription = "Toggle visibility",
        modifier = Modifier
            .clickable(onClick = onClick)
            .size(16.dp)
    )
}

/**
 * Text wrapper with project defaults: dark grey, titleMedium, centred, full width, ellipsis on
 * overflow. textColor and textStyle are the values actually used. They default to color and style,
 * so a caller may pass either name; when both are given, textColor and textStyle win.
 */
@Composable
fun CommonText(
    text: String,
    color: Color = colorResource(R.color.black_3a3a3c),
    style: TextStyle = MaterialTheme.typography.titleMedium,
    textAlign: TextAlign = TextAlign.Center,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 2.dp),
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    // Other names some callers use for color and style, and single font settings laid over style
    textColor: Color = color,
    textStyle: TextStyle = style,
    fontWeight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified
) {
    // merge copies only values that are set, so a null fontWeight or an unspecified fontSize
    // leaves the style's own values. For example, textStyle = titleMedium with fontSize = 12.sp
    // draws titleMedium at 12sp.
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        style = textStyle.merge(TextStyle(fontWeight = fontWeight, fontSize = fontSize)),
        textAlign = textAlign,
        maxLines = maxLines,
        minLines = minLines,
        overflow = overflow,
        softWrap = true,
        letterSpacing = letterSpacing,
        lineHeight = lineHeight
    )
}

/**
 * Draws fullText with one or two substrings underlined in linkedColor. Tapping the first runs
 * action; tapping the second runs action2. Each link marks only the first place its substring
 * appears in fullText.
 */
@Composable
fun CommonTextWithLink(
    fullText: String,
    linkedText: String,
    action: () -> Unit,
    isCenter: Boolean = true,
    linkedColor: Color = colorResource(R.color.default_color),
    textSize: TextUnit = 10.sp,
    textAlign: TextAlign = TextAlign.Start,
    fontWeight: FontWeight? = FontWeight.Medium,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .wrapContentSize(if (isCenter) Alignment.Center else Alignment.CenterStart),
    action2: () -> Unit = {},
    linkedText2 : String? = ""
) {
    val annotatedText = buildAnnotatedString {
        append(fullText)
        // indexOf returns the first match. For fullText "Accept Terms and Terms" with linkedText
        // "Terms", start is 7 and end is 12, so only the first "Terms" is styled and clickable.
        val start = fullText.indexOf(linkedText)
        val end = start + linkedText.length
        addStyle(
            style = SpanStyle(color = linkedColor, textDecoration = TextDecoration.Underline),
            start = start,
            end = end
        )
        // The tag identifies which link an offset belongs to when a tap is handled below.
        addStringAnnotation(
            tag = "ClickableSpan_1",
            annotation = linkedText,
            start = start,
            end = end
        )
        // The second link is added only when linkedText2 is neither null nor empty; the default ""
        // leaves it out.
        if(!linkedText2.isNullOrEmpty()){
            val start2 = fullText.indexOf(linkedText2)
            val end2 = start2 + linkedText2.length
            addStyle(
                style = SpanStyle(color = linkedColor, textDecoration = TextDecoration.Underline),
                start = start2,
                end = end2
            )
            addStringAnnotation(
                tag = "ClickableSpan_2",
                annotation = linkedText2,
                start = start2,
                end = end2
            )
        }
    }
    // The text size and alignment come from the parameters, over labelMedium with Medium weight.
    ClickableText(
        modifier = modifier,
        text = annotatedText,
        style = MaterialTheme.typography.labelMedium.copy(
            fontSize = textSize, fontWeight = FontWeight.Medium,
            textAlign = textAlign
        )
    )
    { offset ->
        annotatedText.getStringAnnotations(
            tag = "ClickableSpan_1",
            start = offset,
            end = offset
        ).firstOrNull()?.let {
            // The lookup is already filtered by tag and covers only annotations that span the
            // tapped offset, so action runs only for taps inside the first link.
            if (it.tag == "ClickableSpan_1") {
                action()
            }
        }
        // The second lookup is independent of the first. If both links cover the same offset, both
        // actions run.
        annotatedText.getStringAnnotations(
            tag = "ClickableSpan_2",
            start = offset,
            end = offset
        ).firstOrNull()?.let {
            // action2 also requires a non-empty linkedText2.
            if (it.tag == "ClickableSpan_2" && !linkedText2.isNullOrEmpty()) {
                action2()
            }
        }
    }
}

/**
 * Search bar: a tinted leading icon, a single-line field 20dp high, a placeholder in the given
 * colour, and a clear icon while input is non-empty. The keyboard's Search key calls
 * onSearchClicked. Focus changes go to onFocus, and focusRequester lets the caller move focus into
 * the field.
 */
@Composable
fun InputField(
    painterResource: Painter,
    stringResource: String,
    input: String,
    onInputChange: (String) -> Unit,
    searchBarAction: () -> Unit,
    color: Color,
    onSearchClicked: () -> Unit,
    cancelSearchAction: () -> Unit,
    focusRequester: FocusRequester,
    onFocus: (Boolean) -> Unit,
    textSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = 8.dp, vertical = 8.dp)
        .background(Color.White, RoundedCornerShape(36.dp)),
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(12.dp))
        Icon(
            painter = painterResource,
            contentDescription = "Spinner Icon",
            modifier = Modifier.size(20.dp),
            tint = color,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // input is read directly and edits only go to onInputChange, so the caller owns the
            // text.
            BasicTextField(value = input,
                onValueChange = { onInputChange(it) },
                modifier = Modifier
                    .height(20.dp)
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { onFocus(it.hasFocus) }
                    .pointerInput(true) {
                        // Listens in the Initial pass with requireUnconsumed = false, so every
                        // press on the field is seen before the text field handles it and is not
                        // consumed. searchBarAction runs on each touch-down, and focus and cursor
                        // placement still happen as usual.
                        awaitEachGesture {
                            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                            // The pointerInput key is the constant true, so this block is started
                            // once and keeps the searchBarAction captured at that time.
                            searchBarAction.invoke()
                        }
                    },
                textStyle = TextStyle(
                    color = colorResource(R.color.black_3a3a3c),
                    fontSize = textSize,
                    textAlign = TextAlign.Start
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(
                    onSearch = { onSearchClicked() }
                ),
                maxLines = 1,
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The placeholder uses the same colour as the icon and displayMedium at
                        // textSize. It is drawn only when input is empty.
                        if (input.isEmpty()) {
                            Text(
                                text = stringResource,
                                color = color,
                                style = MaterialTheme.typography.displayMedium.copy(fontSize = textSize)
                            )
                        }
                    }
                    innerTextField()
                }
            )

            // While there is input, a close icon is drawn over the right end of the field.
            // clickable comes before padding, so its 12dp end padding also responds to taps, which
            // call cancelSearchAction.
            if (input.isNotEmpty()) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_grey_24),
                    contentDescription = "Cancel search", // Accessibility description
                    modifier = Modifier
                        .clickable { cancelSearchAction() }
                        .padding(end = 12.dp)
                        .align(Alignment.CenterEnd)
                )
            }
        }
    }
}
