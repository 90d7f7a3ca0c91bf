package com.callazo.novel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.facebook.bolts.AppLinks;
import com.callazo.novel.util.NetworkUtils;

/**
 * Base of the legacy screens: the shared typefaces, toasts, the carrier and network checks, the
 * app-link referral code and the image-share helper.
 */
public class BaseActivity extends AppCompatActivity {

    public static Typeface BOLD, REGULAR, TamarilloJF;

    /**
     * Name of the phone's network operator (for example "MY CELCOM" or "U Mobile"); empty without
     * a SIM.
     */
    public String carrierName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BOLD == null) {
            BOLD = ResourcesCompat.getFont(this, R.font.roboto_bold);
            REGULAR = ResourcesCompat.getFont(this, R.font.roboto_regular);
            TamarilloJF = ResourcesCompat.getFont(this, R.font.tamarillo_jf);
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getNetworkOperatorName() != null) {
            carrierName = telephonyManager.getNetworkOperatorName();
        }
    }

    public void displayToast(int mString) {
        Toast.makeText(getApplicationContext(), getResources().getString(mString), Toast.LENGTH_SHORT).show();
    }

    public void displayToast(String mString) {
        Toast.makeText(getApplicationContext(), mString, Toast.LENGTH_LONG).show();
    }

    public void switchActivity(Context packageContext, Class<?> cls) {
        startActivity(new Intent(packageContext, cls));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Stores the "referral" parameter of the app link that opened this screen, if any.
     */
    public void getFbReferralCode(Context context) {
        Bundle appLinkData = AppLinks.getAppLinkData(getIntent());
        String targetUrl = appLinkData == null ? null : appLinkData.getString("target_url");
        if (targetUrl != null) {
            String code = Uri.parse(targetUrl).getQueryParameter("referral");
            Log.i("Facebook", "Referral Code: " + code);
            UserPrefs.setFriendReferralCode(code == null ? "" : code);
        }
    }

    public boolean isSimCardAvailable() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * True when the active connection is the mobile network rather than Wi-Fi.
     */
    public boolean isMobileData() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The carrier's result_status codes 0 to 3 mean subscribed; any other code means not.
     */
    public String getSubscriptionName(int resultStatus) {
        return resultStatus >= 0 && resultStatus <= 3 ? "Subscribed" : "Not Subscribed";
    }

    /**
     * Saves the image shown in imageView to the shared pictures and returns its content Uri, or
     * null when the view holds no bitmap or the image cannot be stored.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                ((BitmapDrawable) drawable).getBitmap(), "share_image_" + System.currentTimeMillis(), null);
        return path == null ? null : Uri.parse(path);
    }
}
