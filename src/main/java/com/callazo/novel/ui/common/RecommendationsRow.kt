/*
 * Builds a full-width row of tappable 50dp share icons, and each icon opens a ShareDialog with the
 * same subject and invitation text. The first two icons are shown only when their DeviceUtils
 * checks pass for the current context. The email icon always comes last. Each click builds a new
 * ShareDialog and calls shareOn with a different integer, and that integer is the only thing that
 * tells the handlers apart.
 */
package com.callazo.novel.ui.common

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.annotation.ExperimentalCoilApi
import com.callazo.novel.R
import com.callazo.novel.util.DeviceUtils

/**
 * The row fills the full width, so a caller-supplied arrangement such as Center has space to act
 * on. The default Start packs the icons against the 10dp left padding.
 */
@Composable
@ExperimentalCoilApi
fun RecommendationsRow(horizontalArrangement: Arrangement.Horizontal = Arrangement.Start) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 10.dp),
        horizontalArrangement = horizontalArrangement
    ) {
        // The context is read once during composition and passed to both the DeviceUtils checks
        // and each icon's click handler.
        val context = LocalContext.current
        // Each optional icon adds its spacer after itself, so the email icon never gets a stray
        // leading gap. For example, if only the second check passes, the row is that icon, a 10dp
        // gap, then the email icon.
        if(DeviceUtils.doesFacebookExist(context)) {
            FacebookImage(context = context)
            Spacer(modifier = Modifier.width(10.dp))
        }

        if(DeviceUtils.doesWhatsappExist(context)) {
            WhatsappImage(context = context)
            Spacer(modifier = Modifier.width(10.dp))
        }

        // The email icon is unconditional, so the row is never empty even when both checks fail.
        EmailImage(context = context)
    }
}

@Composable
@ExperimentalCoilApi
private fun FacebookImage(context: Context) {
    LoadImage(
        painter = painterResource(id = R.drawable.ic_share_fb),
        modifier = Modifier
            .size(50.dp)
            .clickable {
                // The text is rebuilt on every tap. All three handlers repeat the same subject and
                // content, so any wording change has to be made in each one.
                val content = "Join me on PageHaven: a mobile social reading app to get unlimited books and novels for FREE! http://get.pagehaven.example/?c=invite\n\n" +
                        "PageHaven adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui PageHaven, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.pagehaven.example.\n"
                // A new ShareDialog is created per tap, and the value 1 passed to shareOn is what
                // sets this handler apart.
                ShareDialog(context, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!", content)
                    .shareOn(1)
            })
}

@Composable
@ExperimentalCoilApi
private fun WhatsappImage(context: Context) {
    // This has the same shape as FacebookImage and differs only in its drawable and its shareOn
    // value.
    LoadImage(
        painter = painterResource(id = R.drawable.ic_share_whats_app),
        modifier = Modifier
            .size(50.dp)
            .clickable {
                val content = "Join me on PageHaven: a mobile social reading app to get unlimited books and novels for FREE! http://get.pagehaven.example/?c=invite\n\n" +
                        "PageHaven adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui PageHaven, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.pagehaven.example.\n"
                // The value 2 passed here is the only difference from the other handlers.
                ShareDialog(context, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!", content)
                    .shareOn(2)
            })
}

@Composable
@ExperimentalCoilApi
private fun EmailImage(context: Context) {
    // This icon is drawn whatever the device checks return.
    LoadImage(
        painter = painterResource(id = R.drawable.ic_share_mail),
        modifier = Modifier
            .size(50.dp)
            .clickable {
                val content = "Join me on PageHaven: a mobile social reading app to get unlimited books and novels for FREE! http://get.pagehaven.example/?c=invite\n\n" +
                        "PageHaven adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui PageHaven, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.pagehaven.example.\n"
                // The value 3 passed here is the only difference from the other handlers.
                ShareDialog(context, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!", content)
                    .shareOn(3)
            })
}
