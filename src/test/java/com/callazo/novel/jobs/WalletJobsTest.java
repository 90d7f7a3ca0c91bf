/*
 * Drives the wallet, top-up, support and subscription screens under Robolectric and checks each
 * result on the server, read back through post() with the logged-in token, and where it matters
 * also in UserPrefs and on screen. Before each test a new server comes from Screen.server() and
 * the billing helper is cleared; after it, the server and Koin are stopped. Purchases are recorded
 * with BillingClient.recordPurchaseForTest between two taps of the same buy button. The first tap
 * shows that an unpaid flow changes nothing, and the second that a paid one reaches the server.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.compose.ui.node.RootForTest;
import app.prefs.UserPrefs;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.callazo.novel.googlebilling.BillingClientHelper;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.RewardsComposeActivity;
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity;
import com.callazo.novel.ui.composeActivity.SupportComposeActivity;
import com.callazo.novel.ui.composeActivity.WalletComposeActivity;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;
import com.callazo.novel.ui.activity.TopUpCoinsActivity;
import server.ApiServer;
import start.Screen;

/** Buy coins, wallet and rewards histories, tip an author, subscription, against the server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class WalletJobsTest {
    /**
     * Set anew in startServer before every test and stopped in stopServer.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        // The billing helper is one per process; each test's application makes its own.
        Field instance = BillingClientHelper.class.getDeclaredField("INSTANCE");
        // setAccessible lets the reflective write through whatever access the field declares; the
        // null receiver in set() addresses it as a static field, and null is the value written.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Koin keeps one global context per JVM; stopping it here lets the next test's application
        // start Koin again.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    /** Lays the screen out again, as a drawn frame would, so lazy lists show the rows that came in. */
    private static Screen layout(Screen screen) {
        // Starts from the content frame and follows first children down to the Compose root view,
        // which assumes every view on that path is a ViewGroup whose first child leads there.
        android.view.View root = screen.activity.findViewById(android.R.id.content);
        while (!(root instanceof RootForTest)) root = ((android.view.ViewGroup) root).getChildAt(0);
        ((androidx.compose.ui.node.Owner) root).measureAndLayout(true);
        screen.settle(500);
        return screen;
    }

    private static String token() {
        // Read at call time, so it is the token of whichever account logged in last;
        // walletAndRewardsListTheirHistories switches accounts and relies on this.
        return UserPrefs.INSTANCE.getAccessToken();
    }

    private int balance() throws Exception {
        // Reads walletBalance from the server's myWallet reply (page 0), so the balance checks see
        // what the server holds, not what the screen shows.
        return post(server, "myWallet", token(), "page", 0).getAsJsonObject("data").get("walletBalance").getAsInt();
    }

    @Test
    public void buyCoinsFromTheWalletReachesTheServer() throws Exception {
        logIn(server, "reader", "reader123");
        // The main screen is opened before the wallet, as the subscription test does so that the
        // app's start connects billing.
        Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class));
        Screen wallet = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), WalletComposeActivity.class));
        wallet.click("Recharge");
        Screen topUp = wallet.next();
        // The top-up screen must list the 580 coin product before any tap; on failure the message
        // prints every text shown.
        assertTrue(topUp.texts().toString(), topUp.texts().contains("580"));
        topUp.click("Top Up");
        topUp.settle(2000);
        // No purchase is recorded yet, so the reader keeps the starting 35 coins.
        assertEquals("unpaid: nothing reaches the server", 35, balance());
        // Records a bought 580_ncoins purchase, so the second Top Up tap is expected to go through
        // as paid.
        BillingClient.recordPurchaseForTest("580_ncoins");
        topUp.click("Top Up");
        topUp.settle(3000);
        // 35 + 580 = 615, and both the server and the balance cached in UserPrefs must show the
        // credit.
        assertEquals(615, balance());
        assertEquals(615, UserPrefs.INSTANCE.getWalletAmount());
    }

    @Test
    public void buyCoinsOnTheViewScreenReachesTheServer() throws Exception {
        logIn(server, "reader", "reader123");
        Screen topUp = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), TopUpCoinsActivity.class));
        // Unlike the wallet test, no main screen is launched first; the package row is chosen by
        // its full label before Recharge is tapped.
        topUp.click("580 nCoins  USD 0.99");
        topUp.click("Recharge");
        // Checked right after the unpaid tap, with no settle in between.
        assertEquals("unpaid: nothing reaches the server", 35, balance());
        BillingClient.recordPurchaseForTest("580_ncoins");
        topUp.click("Recharge");
        topUp.settle(2000);
        assertEquals(615, balance());
        // Success is shown as an AlertDialog, whose title is read through Robolectric's shadow of
        // the latest dialog.
        assertEquals("TopUp Success!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void walletAndRewardsListTheirHistories() throws Exception {
        logIn(server, "reader", "reader123");
        // The tip is sent straight to the server with supportAuthor, so both histories have an
        // entry without going through the support screen.
        post(server, "supportAuthor", token(), "rewardDenominationId", "r2", "userId", "u2", "titleId", "n1");
        // layout() forces the frame that lazy lists need before their rows appear in texts().
        List<String> texts = layout(Screen.launch(new Intent(RuntimeEnvironment.getApplication(), WalletComposeActivity.class))).texts();
        assertTrue(texts.toString(), texts.contains("25") && texts.contains("Gift: Flower"));
        // Logging in as the writer swaps the token, so the rewards screen shows the receiving side
        // of the same tip.
        logIn(server, "writer", "writer123");
        texts = layout(Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RewardsComposeActivity.class))).texts();
        assertTrue(texts.toString(), texts.contains("50") && texts.contains("The Silver Gate") && texts.contains("+10"));
    }

    @Test
    public void tipAnAuthorMovesCoins() throws Exception {
        logIn(server, "reader", "reader123");
        // The novel_id extra names the novel whose author is tipped.
        Screen support = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SupportComposeActivity.class).putExtra("novel_id", "n1"));
        support.click("5");
        support.click("Show your support");
        support.settle(2000);
        // 35 - 5 = 30, checked on the server, in UserPrefs and on the screen.
        assertEquals(30, balance());
        assertEquals(30, UserPrefs.INSTANCE.getWalletAmount());
        assertTrue(support.texts().toString(), support.texts().contains("30"));
    }

    @Test
    public void tipWithTooFewCoinsIsRefused() throws Exception {
        // This account starts with 0 coins, so a 5 coin tip can't be paid.
        logIn(server, "broke", "broke123");
        Screen support = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SupportComposeActivity.class).putExtra("novel_id", "n1"));
        support.click("5");
        support.click("Show your support");
        support.settle(2000);
        assertEquals("Not enough coins, please top up", ShadowToast.getTextOfLatestToast());
        assertEquals(0, balance());
        // A refused tip must leave the balance at 0 and create no notification for this account.
        assertEquals(0, post(server, "getNotificationCount", token()).getAsJsonObject("data").get("notificationCount").getAsInt());
    }

    /** The premium page shows the subscription's Play price; its button starts the purchase flow, unpaid until the store holds a purchase, which then reaches the server. */
    @Test
    public void subscribeButtonShowsThePriceAndBuysThroughThePlayStore() throws Exception {
        logIn(server, "reader", "reader123");
        Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class)); // the app's start connects billing
        Screen page = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SubscriptionComposeActivity.class));
        page.click("Subscribe for $0.30 a month"); // premium_30d
        page.settle(2000);
        assertFalse("unpaid: nothing reaches the server", subscribed());
        // The purchase is recorded as a subscription product and kept, so that its acknowledgement
        // can be checked after the second tap.
        Purchase purchase = BillingClient.recordPurchaseForTest("premium_30d", BillingClient.ProductType.SUBS);
        page.click("Subscribe for $0.30 a month");
        page.settle(3000);
        assertTrue(purchase.isAcknowledged());
        assertTrue(subscribed());
    }

    /**
     * Reads data.user.isSubscribed from the server's masterData reply for the logged-in token.
     */
    private boolean subscribed() throws Exception {
        return post(server, "masterData", token()).getAsJsonObject("data").getAsJsonObject("user").get("isSubscribed").getAsBoolean();
    }

    @Test
    public void subscriptionPaidInThePlayStoreReachesTheServer() throws Exception {
        logIn(server, "reader", "reader123");
        Screen page = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SubscriptionComposeActivity.class));
        // The page must be showing before the purchase is recorded, so the purchase exists only in
        // the store and not through the page's button.
        assertTrue(page.texts().toString(), page.texts().contains("Premium"));
        BillingClient.recordPurchaseForTest("premium_30d", BillingClient.ProductType.SUBS);
        // No button is tapped here: launching the main screen after the purchase exists is what
        // must carry it to the server within the 3 s settle.
        Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class)).settle(3000);
        assertTrue(subscribed());
    }
}
