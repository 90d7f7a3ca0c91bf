package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.profile.UserProfileActivity;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.ApiServer;
import start.Screen;

/** The legacy account screens (loginactivity, profile) against the server stand-in's old API. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountJobsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void type(Screen screen, int id, String value) {
        ((EditText) screen.activity.findViewById(id)).setText(value);
    }

    /** Logging in (users/signin) keeps the server's session as a normal login and closes the screen. */
    @Test
    public void logInKeepsTheSession() throws Exception {
        Screen login = Screen.launch(AccountJobsTest.intent(SocialLoginActivity.class));
        assertTrue(!"F".equals(UserPrefs.INSTANCE.getLoginWith()));
        type(login, R.id.edit_loginusername, "reader");
        type(login, R.id.edit_loginuserpass, "reader123");
        login.activity.findViewById(R.id.login_btn).performClick();
        login.settle(2000);
        assertEquals("reader", UserPrefs.INSTANCE.getUserName());
        assertEquals("N", UserPrefs.INSTANCE.getLoginWith());
        assertTrue(login.activity.isFinishing());
    }

    /** The Facebook button opens the SDK's login activity; Facebook's servers can't be reached here, so the login stops there. */
    @Test
    public void theFacebookButtonOpensTheSdksLogin() throws Exception {
        Screen login = Screen.launch(AccountJobsTest.intent(SocialLoginActivity.class));
        login.activity.findViewById(R.id.fblogin_button).performClick();
        assertEquals(FacebookActivity.class, login.next().activity.getClass());
    }

    /** Signing up (registration) makes an account the server then logs in. */
    @Test
    public void signUpMakesAnAccount() throws Exception {
        Screen login = Screen.launch(AccountJobsTest.intent(SocialLoginActivity.class));
        login.click("Sign up");
        type(login, R.id.edit_loginEmail, "newbie@example.com");
        type(login, R.id.edit_loginusername, "newbie");
        type(login, R.id.sec_answer, "green");
        type(login, R.id.edit_loginuserpass, "secret1");
        login.activity.findViewById(R.id.login_btn).performClick();
        login.settle(2000);
        assertEquals("newbie", UserPrefs.INSTANCE.getUserName());
        JsonObject data = AccountJobsTest.post(server, "login", null, "username", "newbie", "password", "secret1").getAsJsonObject("data");
        assertTrue(data.has("accessToken"));
    }

    /** Forgot password: the user name brings the question (users/question), the right answer a new password (users/checkanswer). */
    @Test
    public void forgotPasswordGivesANewPassword() throws Exception {
        Screen login = Screen.launch(AccountJobsTest.intent(SocialLoginActivity.class));
        login.activity.findViewById(R.id.btnForgot).performClick();
        login.settle(500);
        dialogField(0).setText("reader");
        AccountJobsTest.clickIn(login, "Submit");
        login.settle(1500);
        assertTrue(AccountJobsTest.textsIn().toString(), AccountJobsTest.textsIn().contains("What is your favourite colour?"));
        dialogField(1).setText("blue");
        AccountJobsTest.clickIn(login, "Submit");
        login.settle(1500);
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.startsWith("Your new password is "));
        JsonObject data = AccountJobsTest.post(server, "login", null, "username", "reader",
            "password", message.substring("Your new password is ".length())).getAsJsonObject("data");
        assertTrue(data.has("accessToken"));
    }

    /** The legacy dashboard's Profile tab opens the profile page: "Tap to log in" for a guest, my own (getuserprofile) with my name and novels once logged in. */
    @Test
    public void theDashboardsProfileTabOpensMyProfile() throws Exception {
        Screen guest = Screen.launch(AccountJobsTest.intent(DashboardActivity.class));
        guest.activity.findViewById(R.id.tvProfile).performClick();
        Screen tapToLogIn = guest.next();
        assertTrue(tapToLogIn.texts().toString(), tapToLogIn.texts().contains("Tap to log in"));
        AccountJobsTest.logIn(server, "writer", "writer123");
        Screen home = Screen.launch(AccountJobsTest.intent(DashboardActivity.class));
        home.activity.findViewById(R.id.tvProfile).performClick();
        Screen profile = home.next();
        assertEquals(ProfileActivity.class, profile.activity.getClass());
        assertTrue(profile.texts().toString(), profile.texts().contains("Walter Writer") && profile.texts().contains("3 published novels"));
    }

    /** A user's profile (m=getuserprofile) shows them; Follow (m=follow) makes the reader follow them on the server. */
    @Test
    public void followOnAProfile() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Screen profile = Screen.launch(AccountJobsTest.intent(UserProfileActivity.class).putExtra("id", "u3"));
        assertTrue(profile.texts().toString(), profile.texts().contains("Penny Poet"));
        profile.click("Follow");
        assertTrue(profile.texts().toString(), profile.texts().contains("FOLLOWING"));
        FormBody form = new FormBody.Builder().add("m", "getuserprofile").add("user_id", "u3").add("token", token).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v2/").post(form).build()).execute()) {
            assertTrue(new JSONObject(response.body().string()).getJSONObject("profile").getBoolean("isFollowing"));
        }
    }

    /** A writer's novels title on their profile opens the full list (UserNovelsListActivity, m=getWriterNovels). */
    @Test
    public void aWritersNovelsOpenFromTheirProfile() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen profile = Screen.launch(AccountJobsTest.intent(UserProfileActivity.class).putExtra("id", "u2"));
        profile.activity.findViewById(R.id.llMyNovelsListTitle).performClick();
        Screen list = profile.next();
        assertTrue(list.texts().toString(), list.texts().contains("The Silver Gate"));
    }

    /** With only Google linked (m=getlinkedaccs), the legacy settings keep its name under the Google key, not Facebook's, which unchecking Facebook unlinks. */
    @Test
    public void aLinkedGoogleAccountIsKeptUnderGoogle() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        FormBody form = new FormBody.Builder().add("m", "linkacc").add("id", "g-77").add("acc_type", "G").add("token", token).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v2/").post(form).build()).execute().close();
        Screen.launch(AccountJobsTest.intent(com.callazo.novel.profile.AccountSettingsActivity.class));
        assertEquals("g-77", UserPrefs.INSTANCE.getUserNameLinkedG());
        assertTrue(!"g-77".equals(UserPrefs.INSTANCE.getUserNameLinkedF()));
    }

    /** The legacy settings fill from the server's profile (users/changeprofile, "{}"); the phone dialog (PhoneEditDialog) saves a number the server then holds. */
    @Test
    public void accountSettingsEditThePhoneNumber() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Screen settings = Screen.launch(AccountJobsTest.intent(com.callazo.novel.profile.AccountSettingsActivity.class));
        assertEquals("F", ((TextView) settings.activity.findViewById(R.id.tvGenderText)).getText().toString());
        settings.activity.findViewById(R.id.tvPhoneNumberText).performClick();
        settings.settle(500);
        dialogField(0).setText("0123456789");
        AccountJobsTest.clickIn(settings, "Save");
        assertEquals("0123456789", ((TextView) settings.activity.findViewById(R.id.tvPhoneNumberText)).getText().toString());
        FormBody form = new FormBody.Builder().add("m", "changeprofile").add("token", token).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v2/").post(form).build()).execute()) {
            assertEquals("0123456789", new JSONObject(response.body().string()).getJSONObject("profile").getString("mobile_no"));
        }
    }

    /** A gallery photo, cropped, goes up as the legacy settings send it (profile/image/upload, part "file"); the server keeps it as the user's picture. */
    @Test
    public void accountSettingsUploadANewPhoto() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screen settings = Screen.launch(AccountJobsTest.intent(com.callazo.novel.profile.AccountSettingsActivity.class));
        settings.activity.findViewById(R.id.llProfileImg).performClick();
        AccountJobsTest.clickIn(settings, "Gallery");
        LegacyWriterJobsTest.pickAndCrop(settings.activity);
        settings.settle(2000);
        assertEquals("Image Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(UserPrefs.INSTANCE.getProfilePic(), BrowseJobsTest.state(BrowseJobsTest.byId(server, "users", "u1"), "profileImage"));
    }

    /** With storage mounted, Camera hands the camera app the photo file as a content Uri (a file Uri may not leave the app); the photo written there is cropped and goes up. */
    @Test
    public void accountSettingsUploadACameraPhoto() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screen settings = Screen.launch(AccountJobsTest.intent(com.callazo.novel.profile.AccountSettingsActivity.class));
        settings.activity.findViewById(R.id.llProfileImg).performClick();
        AccountJobsTest.clickIn(settings, "Camera");
        ShadowActivity shadow = Shadows.shadowOf(settings.activity);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        Files.write(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()).toPath(), // the camera writes the photo
            java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", crop.getStringExtra("image-path")));
        settings.settle(2000);
        assertEquals("Image Updated Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The dashboard asks whether the reader's email is verified (m=is_email_verified); the legacy settings then mark it so. */
    @Test
    public void dashboardLearnsTheEmailIsVerified() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen.launch(AccountJobsTest.intent(DashboardActivity.class));
        Screen settings = Screen.launch(AccountJobsTest.intent(com.callazo.novel.profile.AccountSettingsActivity.class));
        ImageView mark = settings.activity.findViewById(R.id.ivEmailVerify);
        assertEquals(R.drawable.ic_verify_check, Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /**
     * Facebook's login ends with the user's profile, which the screen looks up in the Graph API (FacebookGraph answers here);
     * the server then logs in, or makes, that Facebook user (users/facebook) and keeps this device's push token on them (m=updatehuaweitoken).
     */
    @Test
    @Config(shadows = FacebookGraph.class)
    public void facebookLoginMakesTheUserAndKeepsThePushToken() throws Exception {
        UserPrefs.INSTANCE.setFcmRegistrationId("push-77");
        Screen login = Screen.launch(AccountJobsTest.intent(SocialLoginActivity.class));
        Profile.setCurrentProfile(new Profile("fb-77", "Fiona", null, "Fox", "Fiona Fox", null));
        login.settle(3000);
        assertEquals("F", UserPrefs.INSTANCE.getLoginWith());
        assertTrue(login.activity.isFinishing());
        Object user = BrowseJobsTest.byId(server, "users", UserPrefs.INSTANCE.getUserId());
        assertEquals("fb-77", BrowseJobsTest.state(user, "facebookId"));
        assertEquals("fiona@example.com", BrowseJobsTest.state(user, "email"));
        assertEquals("push-77", BrowseJobsTest.state(user, "deviceToken"));
    }

    /** Facebook's Graph API, answering the login screen's "me" request for the Facebook user who just logged in. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            JSONObject me = new JSONObject().put("id", Profile.getCurrentProfile().getId()).put("first_name", Profile.getCurrentProfile().getFirstName())
                    .put("last_name", Profile.getCurrentProfile().getLastName()).put("email", "fiona@example.com");
            request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
            return null;
        }
    }

    /** The index-th text field of the newest window that has any (the forgot-password dialog). */
    private static EditText dialogField(int index) throws Exception {
        for (View w : AccountJobsTest.windows()) {
            List<EditText> fields = new ArrayList<>();
            edits(w, fields);
            if (!fields.isEmpty()) return fields.get(index);
        }
        throw new AssertionError("no text field");
    }

    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), out);
    }
}
