package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.clickIn;
import static com.callazo.novel.jobs.AccountJobsTest.stopEndlessFrameLoops;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.activities.CategoryActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.RankingComposeActivity;
import com.callazo.novel.ui.composeActivity.SearchComposeActivity;
import com.callazo.novel.ui.composeActivity.SearchedComposeActivity;
import com.google.gson.Gson;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import server.ApiServer;
import start.Screen;

/** Featured home, a whole section, rankings, exclusives, hot deals with a claim, and search, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BrowseJobsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
        AccountJobsTest.restoreFrameLoops();
    }

    private static Screen home() throws Exception {
        return Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class));
    }

    @Test
    public void sectionViewAllOpensTheWholeSection() throws Exception {
        Screen home = home();
        tapBeside(home, "Popular now", "Arrow");
        List<String> texts = home.next().textsWith("Orbit of Ashes");
        assertTrue(texts.toString(), texts.contains("Orbit of Ashes"));
    }

    /** Each home section is drawn its type's way (genres, authors, deals; no empty "Continue reading"), and the tiles under them open their pages. */
    @Test(timeout = 120000)
    public void homeDrawsEachSectionByItsType() throws Exception {
        Screen home = home();
        List<String> texts = home.textsWith("Popular authors");
        assertFalse(texts.toString(), texts.contains("Continue reading")); // a logged-out reader has no bookmarks
        assertTrue(texts.toString(), texts.subList(texts.indexOf("Browse by genre"), texts.indexOf("Popular authors")).contains("Romance"));
        assertEquals(List.of("Popular authors", "Walter Writer", "Penny Poet", "Hot deals"), texts.subList(texts.indexOf("Popular authors"), texts.indexOf("Hot deals") + 1));
        assertTrue(texts.toString(), texts.contains("-40%"));
        tapBeside(home, "Hot deals", "Ranking"); // the tiles under the sections
        assertEquals(RankingComposeActivity.class.getName(), Shadows.shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankingListsTheTopNovels() throws Exception {
        Screen home = home();
        tapBeside(home, "Title Image", "Ranking"); // the Ranking tile under the banner
        List<String> texts = home.next().textsWith("Letters to June");
        assertTrue(texts.toString(), texts.contains("Letters to June"));
    }

    /** Coming back to the ranking after paging it lists each novel once. */
    @Test(timeout = 120000)
    @Config(qualifiers = "w400dp-h400dp")
    public void rankingOpenedAgainListsEachNovelOnce() throws Exception {
        addNovels(server, 20); // 25 novels, 10 a page: Extra novel 9 to 18 are page 1
        Intent ranking = AccountJobsTest.intent(RankingComposeActivity.class);
        Screen first = Screen.launch(ranking);
        scrollBeside(first, null, true, 9); // the end of page 0 asks for page 1
        first.activity.finish();
        Screen again = Screen.launch(ranking);
        scrollBeside(again, null, true, 9);
        scrollBeside(again, null, true, 19); // the end of page 1 asks for page 2
        scrollBeside(again, null, true, 19);
        assertEquals(again.texts().toString(), 1, placed(again, "Extra novel 19")); // page 2's first, after page 1's last
    }

    @Test
    public void exclusivesListOnlyExclusiveNovels() throws Exception {
        Screen home = home();
        home.click("Exclusive");
        List<String> texts = home.next().textsWith("Letters to June");
        assertTrue(texts.toString(), texts.contains("Letters to June"));
        assertFalse(texts.toString(), texts.contains("Murder at Low Tide"));
    }

    @Test
    public void hotDealClaimSpendsCoins() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen home = home();
        tapBeside(home, "Hot deals", "Arrow");
        Screen deals = home.next();
        deals.click("The Silver Gate");
        Screen details = deals.next();
        details.click("Claim deal");
        clickIn(details, "Claim");
        details.settle(2000);
        assertEquals(35 - 6, UserPrefs.INSTANCE.getWalletAmount()); // 30 coins and 5 bonus, less the deal's 10 at 40% off
        assertFalse(details.texts().toString(), details.texts().contains("Claim deal"));
        deals.settle(1000); // the claim refetches the deals: the claimed one is gone, the other shows once, even when the window is resized
        android.content.res.Configuration resized = new android.content.res.Configuration(deals.activity.getResources().getConfiguration());
        resized.screenHeightDp -= 100; // as a split-screen resize hands it to the window, without a relaunch
        AccountJobsTest.composeRoot(deals.activity.getWindow().getDecorView()).dispatchConfigurationChanged(resized);
        deals.settle(1000);
        assertEquals(deals.texts().toString(), 0, placed(deals, "The Silver Gate"));
        assertEquals(deals.texts().toString(), 1, placed(deals, "Murder at Low Tide"));
    }

    @Test
    public void searchByKeywordGenreAndTag() throws Exception {
        Screen search = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SearchComposeActivity.class));
        search.type(0, "gate");
        clickIn(search, "Search");
        List<String> found = search.next().textsWith("The Silver Gate");
        assertTrue(found.toString(), found.contains("The Silver Gate"));
        assertFalse(found.toString(), found.contains("Summer Rain"));
        Screen byGenre = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SearchedComposeActivity.class)
                .putExtra("title_id", "Mystery").putExtra("search_genre_id", "g3")); // as the Genre tab's cards start it
        List<String> genre = byGenre.texts();
        assertTrue(genre.toString(), genre.contains("Murder at Low Tide"));
        assertFalse(genre.toString(), genre.contains("The Silver Gate"));
        List<String> tag = Screen.launch(AccountJobsTest.intent(SearchedComposeActivity.class).putExtra("search_tag", "adventure")).texts();
        assertTrue(tag.toString(), tag.contains("Orbit of Ashes"));
        assertFalse(tag.toString(), tag.contains("Letters to June"));
    }

    @Test(timeout = 120000)
    public void legacyCategoryListsOneGenreAndSortsIt() throws Exception {
        Screen category = Screen.launch(AccountJobsTest.intent(CategoryActivity.class).putExtra("category_id", "g1").putExtra("category_name", "Romance"));
        assertFalse(category.texts().toString(), category.texts().contains("The Silver Gate"));
        category.activity.findViewById(R.id.tvSorting).performClick();
        ListView sorts = AccountJobsTest.windows().get(0).findViewById(R.id.lvSorting);
        sorts.performItemClick(null, 1, 1); // Title
        category.settle(2000);
        List<String> texts = category.texts();
        assertTrue(texts.toString(), texts.indexOf("Letters to June") >= 0 && texts.indexOf("Letters to June") < texts.indexOf("Summer Rain"));
        ListView list = category.activity.findViewById(R.id.lvDashboard); // a tap on "more" while the list still flings asks for nothing
        int rows = list.getAdapter().getCount();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        category.activity.findViewById(R.id.footerText).performClick();
        category.settle(1500);
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test(timeout = 120000)
    public void bannerOpensItsNovelAndTheServerCountsTheClick() throws Exception {
        Screen home = home();
        home.click("Title Image"); // the first banner, The Silver Gate's
        assertEquals(1, state(byId(server, "banners", "b1"), "clicks"));
        assertTrue(home.next().textsWith("The Silver Gate").contains("The Silver Gate"));
    }

    @Test(timeout = 120000)
    public void popUpBannerOpensItsNovelAndTheServerCountsTheClick() throws Exception {
        Screen home = home();
        clickIn(home, "Title Image"); // the pop-up's first banner, over the home
        assertEquals(1, state(byId(server, "popupBanners", "p1"), "clicks"));
        assertTrue(home.next().textsWith("Letters to June").contains("Letters to June"));
    }

    /** A section row pages in more novels as it scrolls; scrolled off screen and back, it keeps them, once each. */
    @Test(timeout = 120000)
    @Config(qualifiers = "w400dp-h740dp")
    @SuppressWarnings("unchecked")
    public void aSectionRowPagesInMoreNovelsAsItScrolls() throws Exception {
        ((List<String>) state(byId(server, "sections", "s2"), "novels")).addAll(addNovels(server, 8)); // 13 novels, 10 a page
        Screen home = home();
        scrollBeside(home, "Popular now", false, 8);
        scrollBeside(home, "Popular now", false, 12);
        assertTrue(home.texts().toString(), home.texts().contains("Extra novel 8"));
        scrollBeside(home, null, true, 7); // the tiles at the bottom: the row leaves the screen
        scrollBeside(home, null, true, 0); // back: the row holds its 13 novels, each once
        IllegalArgumentException past = assertThrows(IllegalArgumentException.class, () -> scrollBeside(home, "Popular now", false, 13));
        assertTrue(past.getMessage(), past.getMessage().endsWith("[0, 13)"));
    }

    /** A genre row pages in more novels as it scrolls, and its genre tabs stay where they are. */
    @Test(timeout = 120000)
    @SuppressWarnings("unchecked")
    public void aGenreRowPagesInMoreNovelsAsItScrolls() throws Exception {
        Object fantasy = ((List<Object>) state(byId(server, "sections", "s4"), "subSections")).get(0);
        ((List<String>) state(fantasy, "novels")).addAll(addNovels(server, 12)); // 13 novels, 10 a page
        Screen home = home();
        scrollBeside(home, "Science fiction", false, 8); // the novels row after the last tab
        scrollBeside(home, "Science fiction", false, 12);
        assertTrue(home.texts().toString(), home.texts().contains("Extra novel 12"));
        assertEquals(home.texts().toString(), 1, placed(home, "Fantasy"));
    }

    /** Two genre sections keep their own genre and novels: picking one in the first leaves the second as it was. */
    @Test(timeout = 120000)
    @SuppressWarnings("unchecked")
    public void twoGenreSectionsKeepTheirOwnGenreAndNovels() throws Exception {
        List<Object> sections = (List<Object>) state(server, "handlers", "store", "sections");
        Object s4 = byId(server, "sections", "s4");
        Gson gson = new Gson();
        Object more = gson.fromJson(gson.toJson(s4), s4.getClass());
        for (String f : new String[] {"id", "name"}) {
            Field field = more.getClass().getDeclaredField(f);
            field.setAccessible(true);
            field.set(more, f.equals("id") ? "s7" : "More genres");
        }
        ((List<Object>) state(more, "subSections")).subList(2, 4).clear(); // Fantasy and Romance
        sections.add(sections.indexOf(s4) + 1, more);
        Screen home = home();
        home.click("Mystery"); // the first section's third genre
        List<String> texts = home.texts();
        List<String> second = texts.subList(texts.indexOf("More genres"), texts.indexOf("Popular authors"));
        assertTrue(second.toString(), second.contains("The Silver Gate")); // Fantasy's
        assertFalse(second.toString(), second.contains("Murder at Low Tide")); // Mystery's
    }

    @Test(timeout = 120000)
    public void sortingASectionByTitle() throws Exception {
        stopEndlessFrameLoops();
        Screen home = home();
        tapBeside(home, "Popular now", "Arrow");
        Screen section = home.next();
        section.click("Sorting");
        clickIn(section, "Title");
        section.settle(2000);
        List<String> texts = section.texts();
        assertTrue(texts.toString(), texts.indexOf("Summer Rain") >= 0 && texts.indexOf("Summer Rain") < texts.indexOf("The Silver Gate"));
    }

    // ---- helpers: a control beside a text, and the server stand-in's state ----

    /** Taps the first control with the label that follows the given text on screen (e.g. a section header's arrow). */
    static void tapBeside(Screen screen, String title, String label) {
        List<SemanticsNode> order = new ArrayList<>();
        flatten(((RootForTest) AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView())).getSemanticsOwner().getUnmergedRootSemanticsNode(), order);
        boolean seen = false;
        for (SemanticsNode node : order) {
            if (seen && find(node, label) == node && clickUp(node)) {
                screen.settle(1500);
                return;
            }
            seen |= find(node, title) == node;
        }
        throw new AssertionError("no " + label + " beside " + title + " in " + screen.texts());
    }

    /** Scrolls the first list after the given text on screen (or the first at all, for a null text; vertical or horizontal) so that the item at index comes first, as a finger would. */
    @SuppressWarnings("unchecked")
    static void scrollBeside(Screen screen, String title, boolean vertical, int index) {
        List<SemanticsNode> order = new ArrayList<>();
        flatten(((RootForTest) AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView())).getSemanticsOwner().getUnmergedRootSemanticsNode(), order);
        boolean seen = title == null;
        for (SemanticsNode node : order) {
            AccessibilityAction<Function1<Integer, Boolean>> scroll = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getScrollToIndex());
            Object axis = SemanticsConfigurationKt.getOrNull(node.getConfig(), vertical ? SemanticsProperties.INSTANCE.getVerticalScrollAxisRange() : SemanticsProperties.INSTANCE.getHorizontalScrollAxisRange());
            if (seen && scroll != null && axis != null) {
                scroll.getAction().invoke(index);
                screen.settle(2000);
                return;
            }
            seen |= find(node, title) == node;
        }
        throw new AssertionError("no list beside " + title + " in " + screen.texts());
    }

    /** How many placed nodes of the screen show the text (a lazy list keeps the nodes of the rows it dropped, unplaced, for reuse). */
    private static long placed(Screen screen, String text) {
        List<SemanticsNode> order = new ArrayList<>();
        flatten(((RootForTest) AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView())).getSemanticsOwner().getUnmergedRootSemanticsNode(), order);
        return order.stream().filter(n -> find(n, text) == n && n.getLayoutInfo().isPlaced()).count();
    }

    /** Reads a field, or a path of fields, of the server stand-in or of a piece of its state. */
    static Object state(Object of, String... fields) throws Exception {
        for (String name : fields) {
            Field f = of.getClass().getDeclaredField(name);
            f.setAccessible(true);
            of = f.get(of);
        }
        return of;
    }

    /** The item with the given id in one of the server stand-in's lists (banners, novels, users...). */
    static Object byId(ApiServer server, String list, String id) throws Exception {
        for (Object item : (List<?>) state(server, "handlers", "store", list)) if (id.equals(state(item, "id"))) return item;
        throw new AssertionError("no " + id + " in " + list);
    }

    /** Adds published copies of the novel n1, titled "Extra novel 1"..., to the server stand-in; gives their ids. */
    @SuppressWarnings("unchecked")
    static List<String> addNovels(ApiServer server, int count) throws Exception {
        List<Object> novels = (List<Object>) state(server, "handlers", "store", "novels");
        Gson gson = new Gson();
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Object n = gson.fromJson(gson.toJson(byId(server, "novels", "n1")), byId(server, "novels", "n1").getClass());
            for (String f : new String[] {"id", "uuid", "title"}) {
                Field field = n.getClass().getDeclaredField(f);
                field.setAccessible(true);
                field.set(n, f.equals("title") ? "Extra novel " + i : "x" + i);
            }
            novels.add(n);
            ids.add("x" + i);
        }
        return ids;
    }

    /** Flips the switch that sits in the same row as the given text. */
    static void toggleBeside(Screen screen, String title) throws Exception {
        clickUp(switchBeside(title));
        screen.settle(1500);
    }

    /** The switch that sits in the same row as the given text, in the newest window that has one. */
    static SemanticsNode switchBeside(String title) throws Exception {
        for (View w : AccountJobsTest.windows()) for (SemanticsNode n : roots(w)) {
            for (SemanticsNode up = find(n, title); up != null; up = up.getParent()) {
                SemanticsNode toggle = toggle(up);
                if (toggle != null) return toggle;
            }
        }
        throw new AssertionError("no switch beside " + title + " in " + AccountJobsTest.textsIn());
    }

    private static SemanticsNode toggle(SemanticsNode node) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getToggleableState()) != null) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = toggle(child);
            if (found != null) return found;
        }
        return null;
    }

    private static void flatten(SemanticsNode node, List<SemanticsNode> order) {
        order.add(node);
        for (SemanticsNode child : node.getChildren()) flatten(child, order);
    }

    private static List<SemanticsNode> roots(View view) {
        List<SemanticsNode> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RootForTest) out.add(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(roots(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static SemanticsNode find(SemanticsNode node, String label) {
        List<AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (labels != null && labels.contains(label)) return node;
        if (lines != null) for (AnnotatedString line : lines) if (line.getText().equals(label)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, label);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static boolean clickUp(SemanticsNode node) {
        for (SemanticsNode n = node; n != null; n = n.getParent()) {
            AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (onClick != null && onClick.getAction() != null) {
                onClick.getAction().invoke();
                return true;
            }
        }
        return false;
    }
}
