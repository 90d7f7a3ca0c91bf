// Stand-in for the app's API server: one handler per path, working on the Store; field names follow the app's model classes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import server.ApiServer.Fail;
import server.ApiServer.Req;
import server.Store.Article;
import server.Store.Bookmark;
import server.Store.Chapter;
import server.Store.Comment;
import server.Store.Deal;
import server.Store.Notice;
import server.Store.Novel;
import server.Store.Section;
import server.Store.SubSection;
import server.Store.User;

class Handlers {

    static final int PAGE_SIZE = 10;

    final Store store;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    final Map<String, Function<Req, Object>> legacyMethods = new HashMap<>();

    Handlers(Store store) {
        this.store = store;
        // Paths that answer without a login (personalised when a token comes along).
        pub("login", this::login);
        pub("loginGoogle", r -> thirdParty(r, "google"));
        pub("loginFacebook", r -> thirdParty(r, "facebook"));
        pub("requestResetPassword", this::requestResetPassword);
        pub("verifySecurityQuestion", this::verifySecurityQuestion);
        pub("resetPassword", this::resetPassword);
        pub("registerForm", this::registerForm);
        pub("registerUser", this::registerUser);
        pub("extendLogin", this::extendLogin);
        pub("updateDeviceToken", this::updateDeviceToken);
        pub("masterData", this::masterData);
        pub("getPopupBannerList", this::popupBanners);
        pub("trackPopupBannerClick", this::trackPopupBanner);
        pub("home", this::home);
        pub("sectionPagination", this::sectionPagination);
        pub("trackBannerClickCount", this::trackBanner);
        pub("getTopRankedNovel", this::topRanked);
        pub("getExclusiveNovel", this::exclusive);
        pub("searchNovel", this::searchNovel);
        pub("searchSuggestion", this::searchSuggestion);
        pub("searchTag", this::searchTag);
        pub("myDeals", this::myDeals);
        pub("viewNovelDetails", this::novelDetails);
        pub("getNovelChapterList", this::chapterList);
        pub("viewChapterContent", this::chapterContent);
        pub("trackNovelReadCount", this::trackRead);
        pub("listNovelComment", r -> comments(r, "titleId"));
        pub("listChapterComment", r -> comments(r, "chapterId"));
        pub("viewNovelTopSupporter", this::topSupporters);
        pub("getReportReasonList", this::reportReasons);
        pub("reportUser", r -> report(r, "user"));
        pub("reportNovel", r -> report(r, "novel"));
        pub("reportNovelChapter", r -> report(r, "chapter"));
        pub("reportNovelComment", r -> report(r, "novel comment"));
        pub("reportChapterComment", r -> report(r, "chapter comment"));
        pub("getRewardDenominationList", this::rewardDenominations);
        pub("getDenominationList", this::topUpDenominations);
        pub("getSubscriptionPageInfo", this::subscriptionInfo);
        pub("helpCenter", this::helpCenter);
        pub("submitFeedback", this::feedback);
        pub("getTermsConditions", this::terms);
        pub("authorProfile", this::authorProfile);
        pub("viewFollowingList", this::followingList);
        pub("myCollection", this::myCollection);
        pub("myNovel", this::myNovel);
        pub("notification/trace", this::traceNotification);
        // Paths that need a live session.
        own("logout", this::logout);
        own("getFirstTimeLoginInfo", this::firstTimeLoginInfo);
        own("userProfile", r -> profile(r.user, r.user, false));
        own("updateProfile", this::updateProfile);
        own("followUser", this::follow);
        own("blockUser", this::block);
        own("viewBlockedUserList", this::blockedList);
        own("authorInsight", this::authorInsight);
        own("novelInsight", this::novelInsight);
        own("notifyGoogleSubscription", this::notifySubscription);
        own("notifyGoogleTopUp", this::notifyTopUp);
        own("claimDeal", this::claimDeal);
        own("retrieveBookmark", this::retrieveBookmark);
        own("updateBookmark", this::updateBookmark);
        own("toggleAutoUnlock", this::toggleAutoUnlock);
        own("addNovelToCollection", r -> collection(r, true));
        own("removeNovelFromCollection", r -> collection(r, false));
        own("unlockChapter", this::unlockChapter);
        own("rateNovel", this::rateNovel);
        own("makeComment", this::makeComment);
        own("replyComment", this::replyComment);
        own("supportAuthor", this::supportAuthor);
        own("myWallet", this::myWallet);
        own("myReward", this::myReward);
        own("getNotifications", this::notifications);
        own("getNotificationCount", this::notificationCount);
        own("markNotificationAsRead", r -> updateNotifications(r, false));
        own("removeNotification", r -> updateNotifications(r, true));
        own("getNotificationDetail", this::notificationDetail);
        own("addNovel", this::addNovel);
        own("editNovel", this::editNovel);
        own("addChapter", this::addChapter);
        own("editChapterForm", this::editChapterForm);
        own("editChapter", this::editChapter);
        own("sortChapter", this::sortChapter);
        own("deleteChapter", this::deleteChapter);
        // Legacy form API methods, by their m= name; later jobs add theirs here.
        legacyMethods.put("retrievebookmarks", this::legacyBookmarks);
        legacyMethods.put("dashboard", this::legacyDashboard);
        legacyMethods.put("updatetoken", this::legacyUpdateToken);
        legacyMethods.put("iu", this::legacyInjectUser);
        legacyMethods.put("devicetoken", r -> legacyDeviceToken(r, "device_token"));
        legacyMethods.put("updatehuaweitoken", r -> legacyDeviceToken(r, "huaweiToken"));
        legacyMethods.put("subscribegoogle", this::legacySubscriptionRestore);
        legacyMethods.put("is_email_verified", this::legacyEmailVerified);
        legacyMethods.put("comments", r -> legacyComments(r, false));
        legacyMethods.put("chapter_comments", r -> legacyComments(r, true));
        legacyMethods.put("comment/create", r -> legacyPostComment(r, false));
        legacyMethods.put("insert_chapcomments", r -> legacyPostComment(r, true));
        legacyMethods.put("chapters", this::legacyChapters);
        legacyMethods.put("unlockchapters", this::legacyUnlockChapter);
        legacyMethods.put("getchaptercontent", this::legacyChapterContent);
        legacyMethods.put("chart", this::legacyChart);
        legacyMethods.put("getnovelranking", this::legacyRanking);
        legacyMethods.put("genre/list/avoidempty", this::legacyGenres);
        legacyMethods.put("search", this::legacySearch);
        legacyMethods.put("myrewards", this::legacyRewards);
        legacyMethods.put("getrewarddetails", this::legacyRewardDetails);
        legacyMethods.put("tnc", this::legacyRewardTerms);
        legacyMethods.put("gettoptipping", this::legacyTopTipping);
        legacyMethods.put("sendfeedback", this::legacyFeedback);
        legacyMethods.put("writer/title/save", this::legacySaveTitle);
        legacyMethods.put("getprintedbooks", this::legacyPrintedBooks);
        legacyMethods.put("getshippingaddress", this::legacyShippingAddresses);
        legacyMethods.put("setshippingaddress", this::legacySetShippingAddress);
        legacyMethods.put("getipay88printedbookinfo", this::legacyPaymentInfo);
        legacyMethods.put("confirmprintedbookorder", this::legacyConfirmOrder);
        legacyMethods.put("getprintedbookorderhistory", this::legacyOrders);
        legacyMethods.put("writer/title/chapter/list", this::legacyWriterChapters);
        legacyMethods.put("writer/title/list", this::legacyWriterNovels);
        legacyMethods.put("uniquereaders", this::legacyUniqueReaders);
        legacyMethods.put("writer/title/chapter/position", this::legacyChapterPositions);
        legacyMethods.put("/writer/title/chapter/delete", this::legacyDeleteChapters);
        legacyMethods.put("details", this::legacyDetails);
        legacyMethods.put("activity", this::legacyView);
        legacyMethods.put("rating", this::legacyRating);
        legacyMethods.put("follow", r -> legacyFollow(r, true));
        legacyMethods.put("unfollow", r -> legacyFollow(r, false));
        legacyMethods.put("iscollections", r -> legacyCollection(r, false));
        legacyMethods.put("collection", r -> legacyCollection(r, true));
        legacyMethods.put("getuserprofile", this::legacyProfile);
        legacyMethods.put("getWriterNovels", r -> legacyUserTitles(r, false));
        legacyMethods.put("getCollections", r -> legacyUserTitles(r, true));
        legacyMethods.put("users/signin", this::legacySignIn);
        legacyMethods.put("users/facebook", this::legacyFacebookLogin);
        legacyMethods.put("registration", this::legacySignUp);
        legacyMethods.put("users/question", this::legacyQuestion);
        legacyMethods.put("users/checkanswer", this::legacyCheckAnswer);
        legacyMethods.put("block", r -> legacyBlock(r, true));
        legacyMethods.put("unblock", r -> legacyBlock(r, false));
        legacyMethods.put("retrievecollections", this::legacyCollections);
        legacyMethods.put("changeprofile", this::legacyChangeProfile);
        legacyMethods.put("users/changeprofile", this::legacyChangeProfile);
        legacyMethods.put("topup", this::legacyTopUp);
        legacyMethods.put("users/changepassword", this::legacyChangePassword);
        legacyMethods.put("verify_email", this::legacyVerifyEmail);
        legacyMethods.put("getlinkedaccs", this::legacyLinkedAccounts);
        legacyMethods.put("linkacc", this::legacyLinkAccount);
        legacyMethods.put("unlinkacc", this::legacyUnlinkAccount);
        legacyMethods.put("profile/image/upload", this::legacyProfileImage);
        legacyMethods.put("/writer/title/chapter/get", this::legacyWriterChapter);
        legacyMethods.put("writer/title/chapter/save", this::legacySaveChapter);
        legacyMethods.put("getauthorthought", this::legacyAuthorThought);
        legacyMethods.put("saveauthorthought", this::legacySaveAuthorThought);
        legacyMethods.put("schedulepublish", this::legacySchedulePublish);
        legacyMethods.put("writer/title/get", this::legacyWriterNovel);
        legacyMethods.put("writer/title/image/save", this::legacyCoverImage);
        legacyMethods.put("writer/title/delete", this::legacyDeleteNovel);
        legacyMethods.put("statgetmonthlyunlocks", this::legacyMonthlyUnlocks);
        legacyMethods.put("dashboard/adhoc", this::legacyBanners);
        legacyMethods.put("dashboard/novellist", this::legacyTitlesList);
        legacyMethods.put("novel/relatedbooks", this::legacyRelatedBooks);
        legacyMethods.put("novel/getnovels", this::legacyFreeNovels);
        // m=dashboard serves the legacy dashboard's rows ("list") and the featured tab's lists ("featured") in one answer.
        legacyMethods.put("dashboard", r -> {
            Map<String, Object> out = (Map<String, Object>) legacyDashboard(r);
            out.putAll((Map<String, Object>) legacyFeatured(r));
            return out;
        });
        legacyMethods.put("mywallet", this::legacyWallet);
        legacyMethods.put("removecollection", this::legacyRemoveCollection);
        legacyMethods.put("removebookmark", this::legacyRemoveBookmark);
        legacyMethods.put("bookmark", r -> legacyBookmark(r, true));
        legacyMethods.put("isbookmark", r -> legacyBookmark(r, false));
        legacyMethods.put("readtrack", this::legacyReadTrack);
        legacyMethods.put("getallfollowers", r -> legacyFollowList(r, true));
        legacyMethods.put("getallfollowings", r -> legacyFollowList(r, false));
        legacyMethods.put("supportauthor", this::legacyGifts);
        legacyMethods.put("transfer", this::legacyTransfer);
        legacyMethods.put("voucher/verify", this::legacyVoucherVerify);
        legacyMethods.put("common/help", r -> helpPage());
        legacyMethods.put("common/faq", r -> helpPage());
        legacyMethods.put("tos", r -> articlePage(store.terms));
        legacyMethods.put("common/privacypolicy", r -> articlePage(store.privacy));
        legacyMethods.put("common/aboutus", r -> articlePage(store.about));
        legacyMethods.put("common/wptnc", r -> articlePage(store.terms));
        legacyMethods.put("getmeetupdetails", r -> eventDates("meetup"));
        legacyMethods.put("getnpgtdetails", r -> eventDates("npgt"));
        legacyMethods.put("registermeetup", r -> eventSignUp(r, "meetup"));
        legacyMethods.put("registernpgt", r -> eventSignUp(r, "npgt"));
        legacyMethods.put("getdeno", this::legacyDenominations);
        legacyMethods.put("getcoinsactivity", this::legacyCoinsActivity);
        legacyMethods.put("telco/otp/send", this::telcoSendOtp);
        legacyMethods.put("telco/otp/resend", this::telcoSendOtp);
        legacyMethods.put("telco/otp/verify", this::telcoVerifyOtp);
        legacyMethods.put("telco/subscribe", this::telcoSubscribe);
    }

    private void pub(String path, Function<Req, Object> f) {
        routes.put(path, f);
        open.add(path);
    }

    private void own(String path, Function<Req, Object> f) {
        routes.put(path, f);
    }

    boolean has(String path) {
        return routes.containsKey(path);
    }

    boolean isOpen(String path) {
        return open.contains(path);
    }

    Object call(Req r) {
        return routes.get(r.path).apply(r);
    }

    // ---- request and response helpers ----

    static String str(Req r, String key) {
        JsonElement e = r.body.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String need(Req r, String key) {
        String v = str(r, key);
        if (v == null || v.trim().isEmpty()) throw new Fail("2000", "The field " + key + " is required");
        return v.trim();
    }

    static int num(Req r, String key, int def) {
        String v = str(r, key);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean flag(Req r, String key) {
        String v = str(r, key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    static List<String> strings(Req r, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = r.body.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, page) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String s(int v) {
        return String.valueOf(v);
    }

    private User loggedIn(Req r) {
        if (r.user == null) throw new Fail("4001", "Your session has expired, please log in again");
        return r.user;
    }

    private Novel novel(String id) {
        Novel n = store.novel(id);
        if (n == null) throw new Fail("3004", "Novel not found");
        return n;
    }

    private Novel ownNovel(Req r, String id) {
        Novel n = novel(id);
        if (!n.author.equals(r.user.id)) throw new Fail("3003", "You can only change your own novels");
        return n;
    }

    private Chapter chapter(String id) {
        Chapter c = id == null ? null : store.chapter(id);
        if (c == null) throw new Fail("3004", "Chapter not found");
        return c;
    }

    private User author(Novel n) {
        User u = store.user(n.author);
        return u == null ? new User() : u;
    }

    Map<String, Object> wallet(User u) {
        return m("coin", s(u.coins), "rewards", s(u.rewards), "bonus", s(u.bonus), "bonusExpiryDate", u.bonusExpiry,
            "totalWalletBalance", u.coins + u.bonus);
    }

    Map<String, Object> loginUser(User u) {
        return m("userType", u.userType, "username", u.username, "displayName", u.displayName,
            "birthday", u.birthday, "email", u.email, "mobileNo", u.mobileNo, "gender", u.gender,
            "emailVerified", u.emailVerified, "language", u.language, "country", u.country, "about", u.about,
            "createdAt", u.createdAt, "updatedAt", u.updatedAt, "encodedId", u.id, "wallet", wallet(u),
            "profileImg", u.profileImage, "isSubscribed", u.subscribed);
    }

    Map<String, Object> userInfo(User u) {
        return m("username", u.username, "email", u.email, "userType", u.userType, "displayName", u.displayName,
            "encodedId", u.id, "wallet", wallet(u), "profileImg", "", "isSubscribed", u.subscribed);
    }

    List<Map<String, Object>> tags(Novel n) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String t : n.tags) out.add(m("tag", t, "totalUsage", s(tagUsage(t)), "encodedId", t));
        return out;
    }

    int tagUsage(String tag) {
        int count = 0;
        for (Novel n : store.novels) for (String t : n.tags) if (t.equalsIgnoreCase(tag)) count++;
        return count;
    }

    int commentCount(Novel n) {
        Set<String> chapterIds = n.chapters.stream().map(c -> c.id).collect(Collectors.toSet());
        int count = 0;
        for (Comment c : store.comments) {
            if (n.id.equals(c.titleId) || (c.chapterId != null && chapterIds.contains(c.chapterId))) count++;
        }
        return count;
    }

    /** NovelInfo, also the shape of TopRankedNovelInfo. */
    Map<String, Object> novelInfo(Novel n, User viewer) {
        boolean unlocked = true;
        for (Chapter c : store.readable(n)) unlocked &= Store.isUnlocked(viewer, c);
        return m("title", n.title, "description", n.description, "language", n.language,
            "publishStatus", n.publishStatus, "status", n.status, "genreId", n.genre, "ratings", Store.rating(n),
            "totalHits", s(n.hits), "isUnlock", unlocked, "coverPage", n.cover, "authorName", author(n).displayName,
            "totalComments", s(commentCount(n)), "encodedId", n.id, "tag", tags(n));
    }

    Map<String, Object> sectionInfo(Novel n) {
        return m("encodedId", n.id, "title", n.title, "description", n.description, "authorName", author(n).displayName,
            "genreId", n.genre, "ratings", Store.rating(n), "totalHits", s(n.hits), "updated", n.updated,
            "coverPage", n.cover);
    }

    Map<String, Object> dealInfo(Deal d) {
        Novel n = novel(d.novel);
        Map<String, Object> out = sectionInfo(n);
        out.put("encodedDealId", d.id);
        out.put("discountedCost", s(dealCost(d)));
        out.put("discountPercent", s(d.discountPercent));
        out.put("chaptersCount", s(d.chapters.size()));
        return out;
    }

    static int dealCost(Deal d) {
        return d.originalCost * (100 - d.discountPercent) / 100;
    }

    Map<String, Object> chapterInfo(Chapter c, User viewer, int index) {
        boolean unlocked = Store.isUnlocked(viewer, c);
        return m("authorThought", c.authorThought, "chapterName", c.name, "position", s((int) Math.round(c.position)),
            "created", c.created, "updated", c.updated, "publishDate", c.publishDate, "publishStatus", c.publishStatus,
            "version", s(c.version), "requireUnlock", c.coins > 0, "encodedId", c.id, "unlockCoins", s(c.coins),
            "isUnlock", unlocked, "preview", preview(c), "index", index);
    }

    /** ChapterContentInfo / UnlockChapterInfo: the text only when the reader may read it. */
    Map<String, Object> contentInfo(Chapter c, User viewer, boolean updatedAsFlag) {
        boolean unlocked = Store.isUnlocked(viewer, c) || (viewer != null && viewer.id.equals(ownerOf(c)));
        return m("chapterName", c.name, "data", unlocked ? c.data : null, "authorThought", c.authorThought,
            "uuid", c.id, "position", s((int) Math.round(c.position)), "created", c.created,
            "updated", updatedAsFlag ? (Object) (c.version > 1) : c.updated, "publishDate", c.publishDate,
            "publishStatus", c.publishStatus, "version", s(c.version), "isUnlock", unlocked, "unlockDiscount", "0",
            "unlockCoins", s(c.coins), "encodedId", c.id, "preview", preview(c));
    }

    private String ownerOf(Chapter c) {
        Novel n = store.novelOfChapter(c.id);
        return n == null ? null : n.author;
    }

    static String preview(Chapter c) {
        String d = c.data == null ? "" : c.data;
        return d.length() <= 200 ? d : d.substring(0, 200);
    }

    // ---- J1-J8: sign-in, registration, password reset ----

    Object login(Req r) {
        User u = store.userByName(need(r, "username"));
        if (u == null || u.password == null || !u.password.equals(str(r, "password"))) {
            throw new Fail("2001", "Incorrect username or password");
        }
        if (str(r, "deviceToken") != null) u.deviceToken = str(r, "deviceToken");
        return m("accessToken", store.newToken(u), "oldAccessToken", r.user == null ? null : r.token, "user", loginUser(u));
    }

    Object thirdParty(Req r, String provider) {
        String id = need(r, provider + "Id");
        User u = null;
        for (User x : store.users) if (id.equals("google".equals(provider) ? x.googleId : x.facebookId)) u = x;
        String email = str(r, "email");
        if (u == null && email != null) u = store.userByName(email);
        boolean first = u == null;
        if (first) {
            u = new User();
            u.id = store.newId("u");
            u.username = provider + "_" + id;
            u.email = email;
            u.displayName = u.username;
            u.createdAt = Store.now();
            store.users.add(u);
        }
        if ("google".equals(provider)) u.googleId = id; else u.facebookId = id;
        if (str(r, "deviceToken") != null) u.deviceToken = str(r, "deviceToken");
        return m("user", userInfo(u), "oldAccessToken", r.user == null ? null : r.token, "accessToken", store.newToken(u), "firstTimeLogin", first);
    }

    Object firstTimeLoginInfo(Req r) {
        User u = r.user;
        String email = str(r, "email");
        if (email != null && !email.isEmpty()) {
            User other = store.userByName(email);
            if (other != null && other != u) throw new Fail("2003", "This email is already used by another account");
            u.email = email;
        }
        if (str(r, "displayName") != null && !str(r, "displayName").isEmpty()) u.displayName = str(r, "displayName");
        u.updatedAt = Store.now();
        return m("user", loginUser(u));
    }

    Object requestResetPassword(Req r) {
        User u = store.userByName(need(r, "username"));
        if (u == null) throw new Fail("2002", "No account with this username or email");
        u.answerVerified = false;
        return m("securityQuestion", questionText(u.questionId));
    }

    private String questionText(String id) {
        for (Store.Question q : store.securityQuestions) if (q.id.equals(id)) return q.text;
        return null;
    }

    Object verifySecurityQuestion(Req r) {
        User u = store.userByName(need(r, "username"));
        if (u == null) throw new Fail("2002", "No account with this username or email");
        String answer = str(r, "answer");
        u.answerVerified = u.answer != null && answer != null && u.answer.trim().equalsIgnoreCase(answer.trim());
        if (!u.answerVerified) throw new Fail("2004", "The answer is not correct", m("verifySuccess", false));
        return m("verifySuccess", true);
    }

    Object resetPassword(Req r) {
        User u = store.userByName(need(r, "username"));
        if (u == null) throw new Fail("2002", "No account with this username or email");
        if (!u.answerVerified) throw new Fail("2004", "Answer the security question first");
        String password = need(r, "password");
        if (!password.equals(str(r, "passwordConfirmation"))) throw new Fail("2005", "The passwords do not match");
        u.password = password;
        u.answerVerified = false;
        u.updatedAt = Store.now();
        store.sessions.values().removeIf(s -> s.userId.equals(u.id));
        return null;
    }

    Object registerForm(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Question q : store.securityQuestions) out.add(m("encodedId", q.id, "text", q.text));
        return m("securityQuestions", out);
    }

    Object registerUser(Req r) {
        String username = need(r, "username"), email = need(r, "email"), password = need(r, "password");
        if (store.userByName(username) != null || store.userByName(email) != null) {
            throw new Fail("2003", "This username or email is already registered");
        }
        if (!password.equals(str(r, "passwordConfirmation"))) throw new Fail("2005", "The passwords do not match");
        String question = need(r, "questionId");
        if (questionText(question) == null) throw new Fail("2000", "Choose a security question");
        User u = new User();
        u.id = store.newId("u");
        u.username = username;
        u.email = email;
        u.password = password;
        u.displayName = username;
        u.questionId = question;
        u.answer = need(r, "answer");
        u.deviceToken = str(r, "deviceToken");
        u.createdAt = Store.now();
        store.users.add(u);
        return m("user", userInfo(u), "oldAccessToken", r.user == null ? null : r.token, "accessToken", store.newToken(u));
    }

    Object logout(Req r) {
        store.sessions.remove(r.token);
        return null;
    }

    Object extendLogin(Req r) {
        Store.Session old = store.sessions.get(need(r, "oldToken"));
        User u = old == null ? null : store.user(old.userId);
        if (u == null) throw new Fail("4001", "Your session has expired, please log in again");
        store.sessions.remove(old.token);
        if (str(r, "deviceToken") != null) u.deviceToken = str(r, "deviceToken");
        return m("accessToken", store.newToken(u), "oldAccessToken", old.token, "user", loginUser(u));
    }

    Object updateDeviceToken(Req r) {
        String token = need(r, "deviceToken");
        store.deviceTokens.add(token);
        if (r.user != null) r.user.deviceToken = token;
        return null;
    }

    // A push shown on a device: which notification, on which platform (1), on which device.
    Object traceNotification(Req r) {
        store.pushTraces.add(m("notificationId", need(r, "notification_id"), "platform", str(r, "platform"), "deviceId", str(r, "device_id")));
        return null;
    }

    // ---- J10-J13: profiles, following, blocking, insights ----

    Map<String, Object> profile(User u, User viewer, boolean withRelation) {
        List<Map<String, Object>> following = new ArrayList<>();
        for (String id : u.following) {
            User f = store.user(id);
            if (f != null) following.add(followUser(f, viewer, false));
        }
        List<Map<String, Object>> novels = new ArrayList<>();
        for (Novel n : store.novels) {
            if (n.author.equals(u.id) && (Store.published(n) || u == viewer)) novels.add(novelInfo(n, viewer));
        }
        List<Map<String, Object>> collection = new ArrayList<>();
        for (String id : u.collection) {
            Novel n = store.novel(id);
            if (n != null) collection.add(novelInfo(n, viewer));
        }
        Map<String, Object> out = m("user", loginUser(u), "numberOfFollowers", s(followers(u).size()),
            "numberOfFollowings", s(following.size()), "followingUserList", following,
            "numberOfNovels", s(novels.size()), "novelList", novels,
            "numberOfCollections", s(collection.size()), "collectionList", collection);
        if (withRelation) {
            out.put("isFollowing", viewer != null && viewer.following.contains(u.id));
            out.put("isBlocked", viewer != null && viewer.blocked.contains(u.id));
            out.put("ownProfile", u == viewer);
        }
        return out;
    }

    List<User> followers(User u) {
        List<User> out = new ArrayList<>();
        for (User x : store.users) if (x.following.contains(u.id)) out.add(x);
        return out;
    }

    Map<String, Object> followUser(User f, User viewer, boolean withFlag) {
        Map<String, Object> out = m("username", f.username, "displayName", f.displayName, "encodedId", f.id, "profileImg", "");
        if (withFlag) out.put("isFollowing", viewer != null && viewer.following.contains(f.id));
        return out;
    }

    private User target(Req r, String key) {
        String id = str(r, key);
        if (id == null || id.isEmpty()) return loggedIn(r);
        User u = store.user(id);
        if (u == null) throw new Fail("3004", "User not found");
        return u;
    }

    Object authorProfile(Req r) {
        return profile(target(r, "userId"), r.user, true);
    }

    Object updateProfile(Req r) {
        User u = r.user;
        if (r.files.contains("profileImage")) u.profileImage = "images/profile/" + u.id + "/" + store.newId("p") + ".png";
        String password = str(r, "password");
        if (password != null && !password.isEmpty()) {
            if (!password.equals(str(r, "passwordConfirmation"))) throw new Fail("2005", "The passwords do not match");
            if (u.password != null && !u.password.equals(str(r, "userPassword"))) {
                throw new Fail("2001", "The current password is not correct");
            }
            u.password = password;
        }
        String email = str(r, "email");
        if (email != null && !email.isEmpty() && !email.equalsIgnoreCase(u.email)) {
            if (store.userByName(email) != null) throw new Fail("2003", "This email is already used by another account");
            u.email = email;
        }
        if (str(r, "mobileNo") != null) u.mobileNo = str(r, "mobileNo");
        if (str(r, "displayName") != null && !str(r, "displayName").isEmpty()) u.displayName = str(r, "displayName");
        if (str(r, "gender") != null) u.gender = str(r, "gender");
        if (str(r, "birthday") != null) u.birthday = str(r, "birthday");
        if (str(r, "about") != null) u.about = str(r, "about");
        u.updatedAt = Store.now();
        return m("user", loginUser(u));
    }

    Object follow(Req r) {
        User other = target(r, "userId");
        if (other == r.user) throw new Fail("3003", "You cannot follow yourself");
        if (flag(r, "follow")) {
            if (r.user.following.add(other.id)) {
                store.notify(other.id, "following", "New follower", r.user.displayName + " started following you", r.user.id, "user");
            }
        } else {
            r.user.following.remove(other.id);
        }
        return null;
    }

    Object block(Req r) {
        User other = target(r, "userId");
        if (other == r.user) throw new Fail("3003", "You cannot block yourself");
        if (flag(r, "block")) {
            r.user.blocked.add(other.id);
            r.user.following.remove(other.id);
        } else {
            r.user.blocked.remove(other.id);
        }
        return null;
    }

    Object followingList(Req r) {
        User u = target(r, "userId");
        int page = num(r, "page", 0);
        List<Map<String, Object>> following = new ArrayList<>();
        for (String id : u.following) {
            User f = store.user(id);
            if (f != null) following.add(followUser(f, r.user, false));
        }
        List<Map<String, Object>> followers = new ArrayList<>();
        for (User f : followers(u)) followers.add(followUser(f, r.user, true));
        return m("numberOfFollowers", s(followers.size()), "numberOfFollowings", s(following.size()),
            "followingUserList", page(following, page), "followerUserList", page(followers, page));
    }

    Object blockedList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : r.user.blocked) {
            User b = store.user(id);
            if (b != null) out.add(m("displayName", b.displayName, "encodedId", b.id, "profileImg", ""));
        }
        return m("blockedList", out);
    }

    Object authorInsight(Req r) {
        List<Map<String, Object>> unlocks = new ArrayList<>(), views = new ArrayList<>();
        int tipping = 0;
        for (Novel n : store.novels) {
            if (!n.author.equals(r.user.id)) continue;
            Set<String> unique = new HashSet<>();
            int total = 0;
            for (Chapter c : n.chapters) {
                unique.addAll(c.unlockedBy);
                total += c.unlocks;
            }
            unlocks.add(m("uniqueUnlock", s(unique.size()), "totalUnlock", s(total)));
            views.add(m("title", n.title, "totalView", s(n.hits), "uniqueRead", s(n.readers.size())));
            for (int v : n.supporters.values()) tipping += v;
        }
        int followers = followers(r.user).size();
        return m("insights", m("topUnlockNovel", unlocks, "topViewedNovel", views, "totalTipping", s(tipping),
            "followingGrowthPercent", followers == 0 ? "0" : "100"));
    }

    Object novelInsight(Req r) {
        Map<String, Integer> byDate = new java.util.TreeMap<>();
        for (Novel n : store.novels) {
            if (!n.author.equals(r.user.id)) continue;
            for (Chapter c : n.chapters) {
                if (Store.visible(c) && c.publishDate != null) byDate.merge(c.publishDate.substring(0, 10), 1, Integer::sum);
            }
        }
        List<Map<String, Object>> points = new ArrayList<>();
        byDate.forEach((d, count) -> points.add(m("date", d, "data", s(count))));
        return m("insights", m("metric", m("publishedChapter", points)));
    }

    // ---- J14, J31: subscription and top-up receipts ----

    Object subscriptionInfo(Req r) {
        Store.Subscription s = store.subscription;
        return m("subscriptionInfo", m("title", s.title, "billingInfo", s.billingInfo,
            "section", m("heading", s.heading, "line", s.line, "image", s.image), "extraInfo", s.extraInfo));
    }

    /** A Play purchase as the app forwards it (the purchase's original JSON); each token counts once. */
    private JsonObject receipt(Req r) {
        String data = need(r, "receiptData");
        JsonObject p;
        try {
            // encodeSuccess says the app sent the receipt Base64-encoded; otherwise it is the plain JSON.
            if (flag(r, "encodeSuccess")) data = new String(java.util.Base64.getDecoder().decode(data), java.nio.charset.StandardCharsets.UTF_8);
            p = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("6001", "The receipt could not be read");
        }
        String token = p.has("purchaseToken") ? p.get("purchaseToken").getAsString() : null;
        if (token == null || !p.has("productId")) throw new Fail("6001", "The receipt could not be read");
        if (p.has("purchaseState") && p.get("purchaseState").getAsInt() != 0) throw new Fail("6002", "The purchase is not complete");
        if (!store.usedReceipts.add(token)) throw new Fail("6003", "This receipt has already been used");
        return p;
    }

    Object notifySubscription(Req r) {
        JsonObject p = receipt(r);
        if (!p.get("productId").getAsString().equals(store.subscription.productId)) {
            throw new Fail("6004", "Unknown subscription product");
        }
        r.user.subscribed = true;
        store.record(r.user, "subscription", "0", store.subscription.title, "Subscription started", null);
        return null;
    }

    Object notifyTopUp(Req r) {
        JsonObject p = receipt(r);
        String product = p.get("productId").getAsString();
        for (Store.TopUp t : store.topUps) {
            if (t.productId.equals(product)) {
                r.user.coins += t.coins;
                store.addBonus(r.user, t.bonus);
                store.record(r.user, "topup", "+" + (t.coins + t.bonus), "Top up", t.coins + " coins", null);
                String session = str(r, "sessionId");
                if (session != null) store.topUpSessions.remove(session);
                return m("isSuccess", true, "wallet", wallet(r.user));
            }
        }
        throw new Fail("6004", "Unknown top-up product", m("isSuccess", false, "wallet", wallet(r.user)));
    }

    Object topUpDenominations(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.TopUp t : store.topUps) {
            list.add(m("productId", t.productId, "coinsAmount", s(t.coins), "coinsCosts", t.cost, "bonusAmount", s(t.bonus),
                "extraMessages", t.extraMessages, "encodedId", t.id, "promoBonus", t.promoBonus));
        }
        String session = UUID.randomUUID().toString();
        store.topUpSessions.add(session);
        return m("denominationList", list, "termsConditions", store.topUpTerms, "vouchers", new ArrayList<>(), "sessionId", session);
    }

    // ---- J15-J21: master data, home, sections, rankings, search, deals ----

    Object masterData(Req r) {
        List<Map<String, Object>> genres = new ArrayList<>();
        for (Store.Genre g : store.genres) genres.add(m("encodedId", g.id, "genreName", g.name, "image", ""));
        User u = r.user;
        Map<String, Object> user = u == null ? null : m("userType", u.userType, "username", u.username,
            "displayName", u.displayName, "email", u.email, "mobileNo", u.mobileNo, "gender", u.gender,
            "birthday", u.birthday, "emailVerified", u.emailVerified, "language", u.language, "about", u.about,
            "encodedId", u.id, "wallet", wallet(u), "profileImg", "", "isSubscribed", u.subscribed, "points", "0",
            "cosmetic", new ArrayList<>());
        return m("user", user, "supportedLang", store.languages,
            "platforms", List.of(m("platform", "android", "name", "Android")),
            "genders", store.genders, "genreList", genres, "publishStatus", store.publishStatus, "status", store.novelStatus,
            "sortingType", store.sortingTypes, "notificationType", store.notificationTypes,
            "shippingCountry", new ArrayList<>(), "shippingState", new ArrayList<>(), "useDefaultSdkIap", true,
            "forceUpdate", false, "deviceTokenUpdated", u != null && u.deviceToken != null ? "1" : "0",
            "adsInterval", store.adsInterval);
    }

    Object popupBanners(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Popup p : store.popupBanners) {
            out.add(m("encodedId", p.id, "image", p.image, "targetType", p.targetType, "targetId", p.targetId));
        }
        return m("bannerList", out);
    }

    Object trackPopupBanner(Req r) {
        for (Store.Popup p : store.popupBanners) if (p.id.equals(str(r, "bannerId"))) p.clicks++;
        return null;
    }

    Object trackBanner(Req r) {
        for (Store.Banner b : store.banners) if (b.id.equals(str(r, "bannerId"))) b.clicks++;
        return null;
    }

    Object home(Req r) {
        List<Map<String, Object>> banners = new ArrayList<>();
        int pos = 1;
        for (Store.Banner b : store.banners) {
            banners.add(m("encodedId", b.id, "name", b.name, "position", s(pos++), "imageUrl", b.image, "type", b.type,
                "extraData", m("dbType", b.dbType, "encodedId", b.target)));
        }
        List<Map<String, Object>> sections = new ArrayList<>();
        pos = 1;
        for (Section sec : store.sections) {
            List<Map<String, Object>> subs = new ArrayList<>();
            for (SubSection sub : sec.subSections) subs.add(m("name", sub.name, "encodedId", sub.id, "type", sub.type));
            List<Map<String, Object>> authors = new ArrayList<>();
            for (String id : sec.authors) {
                User a = store.user(id);
                if (a != null) authors.add(m("encodedId", a.id, "authorName", a.displayName, "profileImg", "", "cosmetic", new ArrayList<>()));
            }
            sections.add(m("encodedId", sec.id, "type", sec.type, "db_type", "list", "name", sec.name,
                "description", sec.description, "position", s(pos++), "backgroundImage", sec.backgroundImage,
                "novelList", sectionNovels(sec.id, r.user, null, 0), "subSectionList", subs, "authorList", authors,
                "isAutoList", sec.isAutoList));
        }
        return m("bannerList", banners, "sectionList", sections);
    }

    // The "Continue reading" row: the novels the viewer has bookmarks in, the latest read first.
    List<String> continueReading(User viewer) {
        List<Bookmark> marks = new ArrayList<>();
        if (viewer != null) for (Bookmark b : store.bookmarks) if (b.userId.equals(viewer.id)) marks.add(b);
        marks.sort(Comparator.comparing((Bookmark b) -> b.updatedAt).reversed());
        List<String> ids = new ArrayList<>();
        for (Bookmark b : marks) ids.add(b.titleId);
        return ids;
    }

    /** One page of a section (or sub-section); "CR" lists what the reader has bookmarked, "DL" the deals. */
    List<Map<String, Object>> sectionNovels(String id, User viewer, String sorting, int page) {
        List<Novel> novels = new ArrayList<>();
        Section sec = null;
        for (Section x : store.sections) if (x.id.equals(id)) sec = x;
        if (sec != null && "DL".equals(sec.type)) {
            List<Map<String, Object>> deals = new ArrayList<>();
            for (Deal d : store.deals) deals.add(dealInfo(d));
            return page(deals, page);
        }
        if (sec != null && "CR".equals(sec.type)) {
            if (viewer == null) return new ArrayList<>();
            for (String nid : continueReading(viewer)) if (store.novel(nid) != null) novels.add(store.novel(nid));
        } else {
            List<String> ids = sec != null ? sec.novels : null;
            for (Section x : store.sections) for (SubSection sub : x.subSections) if (sub.id.equals(id)) ids = sub.novels;
            if (ids == null) throw new Fail("3004", "Section not found");
            for (String nid : ids) if (store.novel(nid) != null) novels.add(store.novel(nid));
            sort(novels, sorting);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Novel n : page(novels, page)) out.add(sectionInfo(n));
        return out;
    }

    static void sort(List<Novel> novels, String sorting) {
        if (sorting == null) return;
        switch (sorting) {
            case "latest": novels.sort(Comparator.comparing((Novel n) -> n.updated).reversed()); break;
            case "popular": novels.sort(Comparator.comparingInt((Novel n) -> n.hits).reversed()); break;
            case "rating": novels.sort(Comparator.comparingDouble((Novel n) -> Double.parseDouble(Store.rating(n))).reversed()); break;
            case "title": novels.sort(Comparator.comparing((Novel n) -> n.title.toLowerCase(Locale.ROOT))); break;
            default: break;
        }
    }

    Object sectionPagination(Req r) {
        return m("novelList", sectionNovels(need(r, "sectionId"), r.user, str(r, "sorting_type"), num(r, "page", 0)));
    }

    List<Novel> publishedNovels() {
        List<Novel> out = new ArrayList<>();
        for (Novel n : store.novels) if (Store.published(n)) out.add(n);
        return out;
    }

    Object topRanked(Req r) {
        List<Novel> all = publishedNovels();
        sort(all, "popular");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Novel n : page(all, num(r, "page", 0))) out.add(novelInfo(n, r.user));
        return m("novelList", out);
    }

    Object exclusive(Req r) {
        List<Novel> all = new ArrayList<>();
        for (Novel n : publishedNovels()) if (n.exclusive) all.add(n);
        sort(all, str(r, "sortingType"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Novel n : page(all, num(r, "page", 0))) out.add(novelInfo(n, r.user));
        return m("novelList", out);
    }

    Object searchNovel(Req r) {
        String keyword = str(r, "searchKeyword"), genre = str(r, "genreId"), tag = str(r, "tag");
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Novel> found = new ArrayList<>();
        for (Novel n : publishedNovels()) {
            boolean match = k.isEmpty() || n.title.toLowerCase(Locale.ROOT).contains(k)
                || author(n).displayName.toLowerCase(Locale.ROOT).contains(k)
                || n.tags.stream().anyMatch(t -> t.equalsIgnoreCase(k));
            if (genre != null && !genre.isEmpty() && !genre.equals(n.genre)) match = false;
            if (tag != null && !tag.isEmpty() && n.tags.stream().noneMatch(t -> t.equalsIgnoreCase(tag))) match = false;
            if (match) found.add(n);
        }
        sort(found, str(r, "sortingType"));
        if (!k.isEmpty() && num(r, "page", 0) == 0) {
            store.searchCounts.merge(k, 1, Integer::sum);
            if (r.user != null) {
                r.user.searchHistory.remove(keyword.trim());
                r.user.searchHistory.add(0, keyword.trim());
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Novel n : page(found, num(r, "page", 0))) {
            out.add(m("title", n.title, "description", n.description, "created", n.created, "coverPage", n.cover,
                "authorName", author(n).displayName, "ratings", Store.rating(n), "encodedId", n.id));
        }
        return m("results", out);
    }

    Object searchSuggestion(Req r) {
        List<Novel> top = publishedNovels();
        sort(top, "popular");
        List<String> titles = top.stream().limit(PAGE_SIZE).map(n -> n.title).collect(Collectors.toList());
        List<String> searched = store.searchCounts.entrySet().stream()
            .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(PAGE_SIZE)
            .map(Map.Entry::getKey).collect(Collectors.toList());
        return m("topSearchedNovels", titles, "searchSuggestions", searched,
            "searchHistory", r.user == null ? new ArrayList<>() : r.user.searchHistory);
    }

    Object searchTag(Req r) {
        String t = need(r, "tag").toLowerCase(Locale.ROOT);
        Set<String> seen = new java.util.LinkedHashSet<>();
        for (Novel n : store.novels) for (String tag : n.tags) if (tag.toLowerCase(Locale.ROOT).contains(t)) seen.add(tag);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String tag : seen) out.add(m("tag", tag, "totalUsage", s(tagUsage(tag)), "encodedId", tag));
        return m("result", out);
    }

    Object myDeals(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Deal d : store.deals) if (r.user == null || !r.user.claimedDeals.contains(d.id)) out.add(dealInfo(d));
        return m("titleMsg", store.dealsTitle, "dealData", out);
    }

    Object claimDeal(Req r) {
        Deal deal = null;
        for (Deal d : store.deals) if (d.id.equals(str(r, "deal_id"))) deal = d;
        if (deal == null) throw new Fail("3004", "Deal not found");
        if (r.user.claimedDeals.contains(deal.id)) throw new Fail("3005", "You have already claimed this deal");
        Novel n = novel(deal.novel);
        if (!store.spend(r.user, dealCost(deal), n.title, "Deal for " + deal.chapters.size() + " chapters", n.id)) {
            throw new Fail("3001", "Not enough coins, please top up", m("claimSuccess", false, "isSuccess", false, "wallet", wallet(r.user)));
        }
        r.user.claimedDeals.add(deal.id);
        for (String id : deal.chapters) {
            Chapter c = store.chapter(id);
            if (c != null && r.user.unlocked.add(id)) {
                c.unlocks++;
                c.unlockedBy.add(r.user.id);
            }
        }
        return m("claimSuccess", true, "isSuccess", true, "wallet", wallet(r.user));
    }

    // ---- J22-J28: novel page, chapters, reading, collections, bookmarks, comments, supporters ----

    Object novelDetails(Req r) {
        String id = str(r, "titleId");
        Novel n = novel(id == null || id.isEmpty() ? str(r, "uuid") : id);
        User a = author(n), viewer = r.user;
        List<Map<String, Object>> top = new ArrayList<>();
        List<Novel> theirs = new ArrayList<>();
        for (Novel x : publishedNovels()) if (x.author.equals(a.id)) theirs.add(x);
        sort(theirs, "popular");
        for (Novel x : theirs) {
            top.add(m("title", x.title, "totalHits", s(x.hits), "ratings", Store.rating(x), "coverPage", x.cover, "encodedId", x.id));
        }
        List<Map<String, Object>> related = new ArrayList<>();
        for (Novel x : publishedNovels()) {
            if (x != n && x.genre != null && x.genre.equals(n.genre)) {
                related.add(m("title", x.title, "coverPage", x.cover, "authorName", author(x).displayName, "encodedId", x.id));
            }
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : store.comments) {
            if (n.id.equals(c.titleId) && c.parentId == null && comments.size() < 3) comments.add(userComment(c));
        }
        List<Novel> ranked = publishedNovels();
        sort(ranked, "popular");
        int rewards = 0;
        for (int v : n.supporters.values()) rewards += v;
        Deal deal = null;
        for (Deal d : store.deals) if (d.novel.equals(n.id) && (viewer == null || !viewer.claimedDeals.contains(d.id))) deal = d;
        Map<String, Object> novel = m("uuid", n.uuid, "title", n.title, "description", n.description,
            "created", n.created, "updated", n.updated, "status", n.status, "publishStatus", n.publishStatus,
            "genreId", n.genre, "language", n.language, "publishStart", n.created, "coverPage", n.cover,
            "totalVotes", s(n.ratings.size()), "totalChapters", s(store.readable(n).size()),
            "totalComments", s(commentCount(n)), "authorName", a.displayName, "ratings", Store.rating(n),
            "totalHits", s(n.hits), "encodedId", n.id, "tag", tags(n));
        return m("novel", novel,
            "authorInfo", m("name", a.displayName, "profileImg", "", "encodedId", a.id,
                "numberOfFollowers", s(followers(a).size()),
                "isFollowing", viewer != null && viewer.following.contains(a.id), "topNovels", top, "isSubscribed", a.subscribed),
            "totalRewards", s(rewards), "novelCurrentRank", s(ranked.indexOf(n) + 1), "comments", comments,
            "relatedBooks", related, "ownProfile", viewer != null && viewer.id.equals(a.id),
            "isInCollection", viewer != null && viewer.collection.contains(n.id),
            "dealData", deal == null ? null : m("encodedDealId", deal.id, "originalCost", s(deal.originalCost),
                "discountedCost", s(dealCost(deal)), "discountPercent", s(deal.discountPercent), "chaptersCount", s(deal.chapters.size())));
    }

    Map<String, Object> userComment(Comment c) {
        User u = store.user(c.userId);
        int replies = 0;
        for (Comment x : store.comments) if (c.id.equals(x.parentId)) replies++;
        return m("encodedId", c.id, "content", c.content, "created", c.created, "numberOfReplies", s(replies),
            "profileImg", "", "username", c.anonymous || u == null ? "Anonymous" : u.displayName,
            "anonymous", c.anonymous, "isSubscribed", u != null && u.subscribed);
    }

    Object chapterList(Req r) {
        Novel n = novel(need(r, "titleId"));
        boolean owner = r.user != null && r.user.id.equals(n.author);
        List<Map<String, Object>> out = new ArrayList<>();
        int i = 0;
        for (Chapter c : owner ? Store.sorted(n) : store.readable(n)) out.add(chapterInfo(c, r.user, i++));
        return m("chapterList", out, "autoUnlock", r.user != null && r.user.autoUnlock.contains(n.id));
    }

    Object chapterContent(Req r) {
        Chapter c = chapter(need(r, "chapterId"));
        Novel n = store.novelOfChapter(c.id);
        User u = r.user, a = author(n);
        List<Chapter> list = store.readable(n);
        if (u != null && u.id.equals(n.author)) list = Store.sorted(n);
        int i = list.indexOf(c);
        if (i < 0) throw new Fail("3004", "Chapter not found");
        autoUnlock(u, n, c);
        Chapter prev = i > 0 ? list.get(i - 1) : null, next = i + 1 < list.size() ? list.get(i + 1) : null;
        return m("chapter", contentInfo(c, u, true),
            "previousChapter", prev == null ? null : contentInfo(prev, u, true),
            "nextChapter", next == null ? null : contentInfo(next, u, true),
            "chapterUnlockInfo", m("previousChapter", unlockState(prev, u), "currentChapter", unlockState(c, u),
                "nextChapter", unlockState(next, u)),
            "authorInfo", m("authorUserId", a.id, "authorName", a.displayName, "authorImg", ""),
            "isSubscriber", u != null && u.subscribed, "totalChaptersCount", s(list.size()));
    }

    // With auto-unlock on for this novel, opening a locked chapter spends the coins when the wallet allows.
    private void autoUnlock(User u, Novel n, Chapter c) {
        if (u != null && !Store.isUnlocked(u, c) && u.autoUnlock.contains(n.id) && store.spend(u, c.coins, n.title, c.name, n.id)) {
            unlock(u, c);
        }
    }

    Map<String, Object> unlockState(Chapter c, User u) {
        if (c == null) return m("requireUnlock", false, "unlocked", false, "unlockCoins", "0");
        return m("requireUnlock", c.coins > 0, "unlocked", Store.isUnlocked(u, c), "unlockCoins", s(c.coins));
    }

    private void unlock(User u, Chapter c) {
        u.unlocked.add(c.id);
        c.unlocks++;
        c.unlockedBy.add(u.id);
    }

    Object unlockChapter(Req r) {
        Chapter c = chapter(need(r, "chapterId"));
        Novel n = store.novelOfChapter(c.id);
        if (!Store.isUnlocked(r.user, c) && !r.user.id.equals(n.author)) {
            if (!store.spend(r.user, c.coins, n.title, c.name, n.id)) {
                throw new Fail("3001", "Not enough coins to unlock this chapter, please top up",
                    m("chapter", contentInfo(c, r.user, false), "unlockSuccess", false, "isSuccess", false, "wallet", wallet(r.user)));
            }
            unlock(r.user, c);
        }
        return m("chapter", contentInfo(c, r.user, false), "unlockSuccess", true, "isSuccess", true, "wallet", wallet(r.user));
    }

    Object toggleAutoUnlock(Req r) {
        Novel n = novel(need(r, "titleId"));
        if (flag(r, "enable_auto_unlock")) r.user.autoUnlock.add(n.id); else r.user.autoUnlock.remove(n.id);
        return null;
    }

    Object trackRead(Req r) {
        Novel n = novel(need(r, "titleId"));
        n.hits++;
        String reader = r.user != null ? r.user.id : r.token;
        if (reader != null) n.readers.add(reader);
        Chapter c = str(r, "chapterId") == null ? null : store.chapter(str(r, "chapterId"));
        if (c != null && reader != null) c.readers.add(reader);
        return null;
    }

    Object collection(Req r, boolean add) {
        Novel n = novel(need(r, "titleId"));
        if (add) r.user.collection.add(n.id); else r.user.collection.remove(n.id);
        return null;
    }

    Object myCollection(Req r) {
        User u = target(r, "userId");
        int page = num(r, "page", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : page(new ArrayList<>(u.collection), page)) {
            Novel n = store.novel(id);
            if (n != null) out.add(novelInfo(n, r.user));
        }
        return m("novelList", out, "currentPage", s(page));
    }

    Map<String, Object> bookmarkInfo(Bookmark b) {
        return m("verticalBookmark", b.vertical, "horizontalBookmark", b.horizontal, "createdAt", b.createdAt,
            "updatedAt", b.updatedAt, "encodedId", b.id, "encodedUserId", b.userId, "encodedChapterId", b.chapterId,
            "encodedTitleId", b.titleId);
    }

    Object retrieveBookmark(Req r) {
        Novel n = novel(need(r, "titleId"));
        Bookmark b = store.bookmark(r.user.id, n.id);
        if (b == null) {
            // Never read yet: the reading position is the start of the first chapter.
            List<Chapter> list = store.readable(n);
            if (list.isEmpty()) throw new Fail("3004", "This novel has no chapters yet");
            b = new Bookmark();
            b.userId = r.user.id;
            b.titleId = n.id;
            b.chapterId = list.get(0).id;
        }
        return m("bookmark", bookmarkInfo(b));
    }

    Object updateBookmark(Req r) {
        Chapter c = chapter(str(r, "chapterId") != null ? str(r, "chapterId") : str(r, "uuid"));
        Novel n = store.novelOfChapter(c.id);
        Bookmark b = store.bookmark(r.user.id, n.id);
        if (b == null) {
            b = new Bookmark();
            b.id = store.newId("b");
            b.userId = r.user.id;
            b.titleId = n.id;
            b.createdAt = Store.now();
            store.bookmarks.add(b);
        }
        b.chapterId = c.id;
        b.vertical = s(num(r, "vertical_bookmark", 0));
        b.horizontal = s(num(r, "horizontal_bookmark", 0));
        b.updatedAt = Store.now();
        return m("bookmark", bookmarkInfo(b));
    }

    Object rateNovel(Req r) {
        Novel n = novel(need(r, "titleId"));
        int rating = num(r, "rating", 0);
        if (rating < 1 || rating > 5) throw new Fail("2000", "A rating is from 1 to 5");
        n.ratings.put(r.user.id, rating);
        return null;
    }

    Object comments(Req r, String key) {
        String id = need(r, key);
        if ("titleId".equals(key)) novel(id); else chapter(id);
        List<Map<String, Object>> out = new ArrayList<>();
        List<Comment> top = new ArrayList<>();
        for (Comment c : store.comments) {
            boolean match = "titleId".equals(key) ? id.equals(c.titleId) && c.chapterId == null : id.equals(c.chapterId);
            if (match && c.parentId == null && (r.user == null || !r.user.blocked.contains(c.userId))) top.add(c);
        }
        top.sort(Comparator.comparing((Comment c) -> c.created).reversed());
        for (Comment c : page(top, num(r, "page", 0))) out.add(commentInfo(c, r.user, true));
        return m("comments", out);
    }

    Map<String, Object> commentInfo(Comment c, User viewer, boolean withReplies) {
        User u = store.user(c.userId);
        List<Map<String, Object>> replies = new ArrayList<>();
        if (withReplies) {
            for (Comment x : store.comments) if (c.id.equals(x.parentId)) replies.add(commentInfo(x, viewer, false));
        }
        return m("content", c.content, "created", c.created, "anonymous", c.anonymous,
            "displayName", c.anonymous || u == null ? "Anonymous" : u.displayName, "profileImg", "",
            "subComments", replies, "isSelf", viewer != null && viewer.id.equals(c.userId),
            "isSubscribed", u != null && u.subscribed, "encodedId", c.id, "encodedUserId", c.anonymous ? null : c.userId);
    }

    Object makeComment(Req r) {
        Comment c = new Comment();
        c.id = store.newId("k");
        c.userId = r.user.id;
        c.chapterId = str(r, "chapterId");
        c.titleId = str(r, "titleId");
        if (c.chapterId != null && !c.chapterId.isEmpty()) {
            Novel n = store.novelOfChapter(chapter(c.chapterId).id);
            c.titleId = n.id;
        } else {
            c.chapterId = null;
            novel(c.titleId);
        }
        c.content = need(r, "content");
        c.anonymous = flag(r, "anonymous");
        c.created = Store.now();
        store.comments.add(c);
        Novel n = store.novel(c.titleId);
        if (!n.author.equals(r.user.id)) store.notify(n.author, "comment", "New comment", c.content, n.id, "novel");
        return null;
    }

    Object replyComment(Req r) {
        Comment parent = store.comment(need(r, "commentId"));
        if (parent == null) throw new Fail("3004", "Comment not found");
        Comment c = new Comment();
        c.id = store.newId("k");
        c.userId = r.user.id;
        c.parentId = parent.id;
        c.titleId = parent.titleId;
        c.chapterId = parent.chapterId;
        c.content = need(r, "content");
        c.anonymous = flag(r, "anonymous");
        c.created = Store.now();
        store.comments.add(c);
        if (!parent.userId.equals(r.user.id)) {
            store.notify(parent.userId, "reply_comment", "New reply", c.content, parent.chapterId != null ? parent.chapterId : parent.titleId,
                parent.chapterId != null ? "chapter" : "novel");
        }
        return null;
    }

    Object topSupporters(Req r) {
        Novel n = novel(need(r, "titleId"));
        List<Map<String, Object>> out = new ArrayList<>();
        n.supporters.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> {
            User u = store.user(e.getKey());
            if (u != null) out.add(m("encodedId", u.id, "username", u.displayName, "totalAmount", s(e.getValue()), "profileImg", ""));
        });
        return m("topSupporters", out);
    }

    // ---- J29: reports ----

    Object reportReasons(Req r) {
        return m("noticeMsg", store.reportNotice, "reportCategories", store.reportCategories,
            "reportReasons", store.reportReasons, "reportTypes", store.reportTypes);
    }

    Object report(Req r, String what) {
        if ("user".equals(what)) target(r, "userId"); else need(r, "titleId");
        need(r, "reason");
        Map<String, Object> report = m("what", what, "by", r.user == null ? null : r.user.id, "at", Store.now());
        for (String k : r.body.keySet()) report.put(k, str(r, k));
        store.reports.add(report);
        return null;
    }

    // ---- J30, J32: support an author, wallet, rewards ----

    Object rewardDenominations(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Reward d : store.rewards) {
            list.add(m("ncoins", s(d.cost), "giftName", d.giftName, "cost", s(d.cost), "encodedId", d.id,
                "gifUrl", d.gifUrl, "iconUrl", d.iconUrl));
        }
        Article t = store.rewardTerms;
        return m("rewardDenominations", list,
            "termsConditions", m("prologue", t.prologue, "content", m("heading", t.heading, "line", t.line), "footer", t.footer),
            "gifUrl", "");
    }

    Object supportAuthor(Req r) {
        Store.Reward reward = null;
        for (Store.Reward d : store.rewards) if (d.id.equals(str(r, "rewardDenominationId"))) reward = d;
        if (reward == null) throw new Fail("3004", "Gift not found");
        Novel n = novel(need(r, "titleId"));
        User a = author(n);
        if (a.id.equals(r.user.id)) throw new Fail("3003", "You cannot support yourself");
        if (!store.spend(r.user, reward.cost, n.title, "Gift: " + reward.giftName, n.id)) {
            throw new Fail("3001", "Not enough coins, please top up",
                m("transferSuccess", false, "isSuccess", false, "wallet", wallet(r.user)));
        }
        a.rewards += reward.cost;
        store.record(a, "reward", "+" + reward.cost, n.title, "Gift from " + r.user.displayName, n.id);
        a.history.get(0).by = r.user.id;
        n.supporters.merge(r.user.id, reward.cost, Integer::sum);
        store.notify(a.id, "reward", "New gift", r.user.displayName + " sent you " + reward.giftName, n.id, "novel");
        return m("transferSuccess", true, "isSuccess", true, "gifUrl", reward.gifUrl, "wallet", wallet(r.user));
    }

    List<Map<String, Object>> history(User u, String type, int page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Txn t : u.history) {
            if (type == null || type.isEmpty() || type.equals(t.type)) {
                out.add(m("amount", t.amount, "title", t.title, "desc", t.desc, "date", t.date));
            }
        }
        return page(out, page);
    }

    Object myWallet(Req r) {
        int page = num(r, "page", 0);
        return m("currentPage", s(page), "walletBalance", s(r.user.coins + r.user.bonus),
            "history", history(r.user, str(r, "transaction_type"), page), "bonusExpiryDesc", "");
    }

    Object myReward(Req r) {
        int page = num(r, "page", 0);
        Map<String, Integer> byNovel = new LinkedHashMap<>();
        for (Store.Txn t : r.user.history) {
            if ("reward".equals(t.type) && t.titleId != null) byNovel.merge(t.titleId, Integer.parseInt(t.amount.substring(1)), Integer::sum);
        }
        List<Map<String, Object>> top = new ArrayList<>();
        byNovel.forEach((id, sum) -> {
            Novel n = store.novel(id);
            if (n != null) top.add(m("novelTitle", n.title, "novelTitleUuid", n.id, "totalReward", sum, "coverImage", n.cover));
        });
        return m("currentPage", s(page), "rewardBalance", s(r.user.rewards), "topRewardNovel", top,
            "history", history(r.user, "reward", page), "bonusExpiryDesc", "");
    }

    // ---- J33: notifications ----

    List<Notice> mine(User u) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : store.notifications) if (u.id.equals(n.user) || n.user == null) out.add(n);
        return out;
    }

    Object notifications(Req r) {
        List<String> types = strings(r, "type");
        List<Map<String, Object>> out = new ArrayList<>();
        List<Notice> list = new ArrayList<>();
        for (Notice n : mine(r.user)) if (types.isEmpty() || types.contains(n.type)) list.add(n);
        for (Notice n : page(list, num(r, "page", 0))) {
            out.add(m("type", n.type, "title", n.title, "content", n.content, "read", n.read, "createdAt", n.createdAt,
                "encodedTargetId", n.targetId, "contentType", n.contentType, "encodedId", n.id));
        }
        return m("notifications", out);
    }

    Object notificationCount(Req r) {
        int count = 0;
        for (Notice n : mine(r.user)) if (!n.read) count++;
        return m("notificationCount", count);
    }

    /** An empty or missing list means all of the user's notifications. */
    Object updateNotifications(Req r, boolean remove) {
        List<String> ids = strings(r, "notifications");
        for (Notice n : mine(r.user)) {
            if (!ids.isEmpty() && !ids.contains(n.id)) continue;
            if (remove) store.notifications.remove(n); else n.read = true;
        }
        return null;
    }

    Object notificationDetail(Req r) {
        String id = need(r, "notificationId");
        for (Notice n : mine(r.user)) {
            if (n.id.equals(id)) {
                n.read = true;
                return m("notificationInfo", m("userId", r.user.id, "type", n.type, "title", n.title, "content", n.content,
                    "read", true, "status", "A", "createdAt", n.createdAt, "encodedId", n.id));
            }
        }
        throw new Fail("3004", "Notification not found");
    }

    // ---- J34-J38: writer tools ----

    Object myNovel(Req r) {
        User u = target(r, "userId");
        List<String> statuses = strings(r, "publishStatus");
        boolean self = u == r.user;
        List<Novel> list = new ArrayList<>();
        for (Novel n : store.novels) {
            if (!n.author.equals(u.id) || (!self && !Store.published(n))) continue;
            if (statuses.isEmpty() || statuses.contains(n.publishStatus)) list.add(n);
        }
        int page = num(r, "page", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Novel n : page(list, page)) out.add(novelInfo(n, r.user));
        return m("currentPage", s(page), "novelList", out);
    }

    private List<String> tagFields(Req r) {
        List<String> tags = new ArrayList<>();
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (e.getKey().startsWith("tags") && !e.getValue().trim().isEmpty()) tags.add(e.getValue().trim());
        }
        return tags;
    }

    private void genreAndLanguage(Req r, Novel n) {
        String genre = str(r, "genreId");
        if (genre != null && !genre.isEmpty()) {
            if (store.genre(genre) == null) throw new Fail("2000", "Unknown genre");
            n.genre = genre;
        }
        String lang = str(r, "language");
        if (lang != null && !lang.isEmpty()) n.language = lang;
    }

    Object addNovel(Req r) {
        Novel n = new Novel();
        n.id = store.newId("n");
        n.uuid = n.id;
        n.title = need(r, "title");
        n.description = str(r, "description");
        n.author = r.user.id;
        n.publishStatus = "DF";
        genreAndLanguage(r, n);
        n.tags = tagFields(r);
        if (r.files.contains("coverPage")) n.cover = "images/cover/" + n.id + "/" + store.newId("i") + ".png";
        n.created = n.updated = Store.now();
        store.novels.add(n);
        if (!"writer".equals(r.user.userType)) r.user.userType = "writer";
        return m("encodedId", n.id);
    }

    Object editNovel(Req r) {
        Novel n = ownNovel(r, need(r, "titleId"));
        if (str(r, "title") != null && !str(r, "title").isEmpty()) n.title = str(r, "title");
        if (str(r, "description") != null) n.description = str(r, "description");
        genreAndLanguage(r, n);
        if (str(r, "publishStatus") != null && !str(r, "publishStatus").isEmpty()) n.publishStatus = str(r, "publishStatus");
        if (str(r, "status") != null && !str(r, "status").isEmpty()) n.status = str(r, "status");
        List<String> tags = tagFields(r);
        if (!tags.isEmpty()) n.tags = tags;
        if (r.files.contains("coverPage")) n.cover = "images/cover/" + n.id + "/" + store.newId("i") + ".png";
        n.updated = Store.now();
        return null;
    }

    private void chapterFields(Req r, Chapter c, String dateKey, String statusKey) {
        c.name = need(r, "chapterName");
        c.data = need(r, "data");
        c.authorThought = str(r, "authorThought");
        String status = str(r, statusKey);
        c.publishStatus = status == null || status.isEmpty() ? "DF" : status;
        String date = str(r, dateKey);
        c.publishDate = date == null || date.isEmpty() ? Store.now() : date;
        c.updated = Store.now();
    }

    private void announce(Novel n, Chapter c, boolean wasVisible) {
        if (wasVisible || !Store.visible(c)) return;
        n.updated = Store.now();
        for (User u : store.users) {
            if (!u.id.equals(n.author) && (u.collection.contains(n.id) || u.following.contains(n.author))) {
                store.notify(u.id, "new_chapter", n.title, c.name, n.id, "novel");
            }
        }
    }

    Object addChapter(Req r) {
        Novel n = ownNovel(r, need(r, "titleId"));
        Chapter c = new Chapter();
        c.id = store.newId("c");
        c.created = Store.now();
        chapterFields(r, c, "publishDate", "publishStatus");
        double last = 0;
        for (Chapter x : n.chapters) last = Math.max(last, x.position);
        c.position = last + 1;
        n.chapters.add(c);
        announce(n, c, false);
        Map<String, Object> info = chapterInfo(c, r.user, n.chapters.size() - 1);
        info.remove("index");
        info.put("data", c.data);
        return m("chapter", info, "autoUnlock", r.user.autoUnlock.contains(n.id));
    }

    private Chapter ownChapter(Req r, String id) {
        Chapter c = chapter(id);
        ownNovel(r, store.novelOfChapter(c.id).id);
        return c;
    }

    Object editChapterForm(Req r) {
        Chapter c = ownChapter(r, need(r, "chapterId"));
        Novel n = store.novelOfChapter(c.id);
        Map<String, Object> info = chapterInfo(c, r.user, Store.sorted(n).indexOf(c));
        info.put("data", c.data);
        return m("chapter", info);
    }

    Object editChapter(Req r) {
        Chapter c = ownChapter(r, need(r, "chapterId"));
        boolean wasVisible = Store.visible(c);
        chapterFields(r, c, "publish_date", "publish_status");
        c.version++;
        announce(store.novelOfChapter(c.id), c, wasVisible);
        return null;
    }

    Object sortChapter(Req r) {
        JsonElement e = r.body.get("chapters");
        if (e == null || !e.isJsonArray()) throw new Fail("2000", "The field chapters is required");
        JsonArray list = e.getAsJsonArray();
        for (JsonElement x : list) ownChapter(r, x.getAsJsonObject().get("id").getAsString());
        for (JsonElement x : list) {
            JsonObject o = x.getAsJsonObject();
            store.chapter(o.get("id").getAsString()).position = o.get("position").getAsDouble();
        }
        return null;
    }

    Object deleteChapter(Req r) {
        List<String> ids = strings(r, "chapter_ids");
        if (ids.isEmpty()) throw new Fail("2000", "The field chapter_ids is required");
        for (String id : ids) ownChapter(r, id);
        for (String id : ids) {
            Novel n = store.novelOfChapter(id);
            n.chapters.removeIf(c -> c.id.equals(id));
            store.bookmarks.removeIf(b -> id.equals(b.chapterId));
        }
        return null;
    }

    // ---- J39: help, feedback, terms ----

    Object helpCenter(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Help h : store.helpCenter) out.add(m("section", h.section, "data", m("heading", h.heading, "line", h.line)));
        return m("helpCenter", out);
    }

    Object feedback(Req r) {
        need(r, "content");
        Map<String, Object> f = m("by", r.user == null ? null : r.user.id, "at", Store.now());
        for (String k : r.body.keySet()) f.put(k, str(r, k));
        store.feedback.add(f);
        return null;
    }

    static Map<String, Object> article(Article a) {
        return m("title", a.title, "prologue", a.prologue, "subTitle", a.subTitle, "content", m("heading", a.heading, "line", a.line));
    }

    Object terms(Req r) {
        return m("termsConditions", article(store.terms), "privacyPolicy", article(store.privacy));
    }

    // ---- Legacy form API (.../v2/, field m=): answers LegacyApiResponse without the envelope ----

    Object legacy(Req r) {
        synchronized (this) {
            String token = r.form.getOrDefault("token", r.form.get("authToken"));
            r.user = store.userForToken(token != null && !token.isEmpty() ? token : r.token);
            Function<Req, Object> method = legacyMethods.get(r.form.get("m"));
            if (method == null) return m("status", "FAIL", "message", "Unknown method " + r.form.get("m"), "code", "404");
            try {
                return method.apply(r);
            } catch (Fail f) {
                return m("status", "FAIL", "message", f.getMessage(), "code", f.code);
            }
        }
    }

    Object legacyBookmarks(Req r) {
        User u = loggedIn(r);
        List<Bookmark> marks = new ArrayList<>();
        for (Bookmark b : store.bookmarks) if (b.userId.equals(u.id)) marks.add(b);
        marks.sort(Comparator.comparing((Bookmark b) -> b.updatedAt).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Bookmark b : marks) {
            Novel n = store.novel(b.titleId);
            Chapter c = store.chapter(b.chapterId);
            if (n == null || c == null) continue;
            out.add(m("title_id", n.id, "title", n.title, "author_name", author(n).displayName, "description", n.description,
                "language", n.language, "lastUpdated", n.updated, "publish_status", n.publishStatus, "status", n.status,
                "ratings", Double.parseDouble(Store.rating(n)), "views", n.hits, "total_chapters", store.readable(n).size(),
                "total_comments", commentCount(n), "chapter_id", c.id, "chapter_name", c.name, "cover_image", n.cover,
                "is_unlock", Store.isUnlocked(u, c) ? 1 : 0));
        }
        return m("status", "SUCCESS", "bookmarks", out, "message", "", "code", "200");
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> out = m("status", "SUCCESS", "message", "", "code", "200");
        out.putAll(m(kv));
        return out;
    }

    static Map<String, Object> error(String message) {
        return m("status", "ERROR", "message", message, "code", "400");
    }

    /** A novel in the old API's shape (NovelsItem). */
    Map<String, Object> legacyNovel(Novel n) {
        Store.Genre g = store.genre(n.genre);
        return m("title_id", n.id, "title", n.title, "author_name", author(n).displayName, "description", n.description,
            "language", n.language, "lastUpdated", n.updated, "publish_status", n.publishStatus, "status", n.status,
            "ratings", Double.parseDouble(Store.rating(n)), "views", n.hits, "total_chapters", store.readable(n).size(),
            "total_comments", commentCount(n), "cover_image", n.cover, "genre", m("name", g == null ? "" : g.name));
    }

    // The home sections as dashboard rows: a section of authors is a T12 row, any other a T1 row of its novels.
    Object legacyDashboard(Req r) {
        String fcm = str(r, "fcmToken");
        if (fcm != null && !fcm.isEmpty()) store.deviceTokens.add(fcm);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Section sec : store.sections) {
            Map<String, Object> row = m("name", sec.name, "description", sec.description == null ? "" : sec.description, "id", sec.id,
                "icon_image", "", "background_color", "#FFFFFF", "background_image", sec.backgroundImage);
            if (!sec.authors.isEmpty()) {
                List<Map<String, Object>> authors = new ArrayList<>();
                for (String id : sec.authors) {
                    User a = store.user(id);
                    if (a != null) authors.add(m("user_id", a.id, "author_name", a.displayName, "total_followers", followers(a).size(), "icon_image", ""));
                }
                row.put("db_type", "T12");
                row.put("promote_authors", authors);
            } else {
                List<Map<String, Object>> titles = new ArrayList<>();
                for (String id : "CR".equals(sec.type) ? continueReading(r.user) : sec.novels) {
                    Novel n = store.novel(id);
                    if (n == null || !"P".equals(n.publishStatus)) continue;
                    titles.add(m("uuid", n.id, "title", n.title, "description", n.description, "images", List.of(m("1", n.cover)),
                        "banners", List.of(m("1", n.cover)), "author_name", author(n).displayName, "share", true));
                }
                row.put("db_type", "T1");
                row.put("titles", titles);
            }
            list.add(row);
        }
        // Then the legacy dashboard's own rows (the meet-up and talent contest sign-ups), shown by their image.
        for (Section row : store.dashboardRows) {
            list.add(m("name", row.name, "description", row.description, "id", row.id, "db_type", row.type, "background_image", row.backgroundImage));
        }
        return ok("list", list);
    }

    Object legacyUpdateToken(Req r) {
        User u = loggedIn(r);
        u.deviceToken = need(r, "fcmToken");
        store.deviceTokens.add(u.deviceToken);
        return ok();
    }

    Object legacyInjectUser(Req r) {
        need(r, "deviceId");
        store.deviceTokens.add(need(r, "fcmToken"));
        return ok();
    }

    // A device's push token (devicetoken from the push service, m=updatehuaweitoken after a legacy login), kept on the user when signed in.
    Object legacyDeviceToken(Req r, String key) {
        String token = need(r, key);
        store.deviceTokens.add(token);
        if (r.user != null) r.user.deviceToken = token;
        return ok();
    }

    // The subscription state the server holds for the user who sends back a Play receipt.
    Object legacySubscriptionRestore(Req r) {
        User u = loggedIn(r);
        JsonObject receipt = JsonParser.parseString(need(r, "receipt")).getAsJsonObject();
        String productId = receipt.has("productId") ? receipt.get("productId").getAsString() : store.subscription.productId;
        return ok("response", List.of(m("productId", productId, "isExpired", !u.subscribed)));
    }

    Object legacyEmailVerified(Req r) {
        // The View screens read verifyCode, the legacy dashboard email_verified.
        int verified = loggedIn(r).emailVerified ? 1 : 0;
        return ok("verifyCode", verified, "email_verified", verified);
    }

    Map<String, Object> legacyComment(Comment c, int type) {
        User u = store.user(c.userId);
        List<Map<String, Object>> replies = new ArrayList<>();
        if (type == 0) for (Comment x : store.comments) if (c.id.equals(x.parentId)) replies.add(legacyComment(x, 1));
        return m("id", c.id, "username", c.anonymous || u == null ? "Anonymous" : u.displayName, "created", c.created,
            "content", c.content, "profile_image", "", "subscriber", u != null && u.subscribed,
            "userId", c.anonymous || u == null ? "" : u.id, "parent_id", c.parentId, "commentType", type, "sub_comments", replies);
    }

    Object legacyComments(Req r, boolean ofChapter) {
        String id = ofChapter ? chapter(need(r, "chapter_id")).id : novel(need(r, "title_id")).id;
        List<Comment> top = new ArrayList<>();
        for (Comment c : store.comments) {
            boolean match = ofChapter ? id.equals(c.chapterId) : id.equals(c.titleId) && c.chapterId == null;
            if (match && c.parentId == null && (r.user == null || !r.user.blocked.contains(c.userId))) top.add(c);
        }
        top.sort(Comparator.comparing((Comment c) -> c.created).reversed());
        int block = num(r, "block", num(r, "nextblock", 0));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : page(top, block)) out.add(legacyComment(c, 0));
        return ok("comments", out, "nextload", (block + 1) * PAGE_SIZE < top.size());
    }

    Object legacyPostComment(Req r, boolean onChapter) {
        User u = loggedIn(r);
        Comment c = new Comment();
        c.id = store.newId("k");
        c.userId = u.id;
        c.content = need(r, "comment");
        c.created = Store.now();
        if (onChapter) {
            c.chapterId = chapter(need(r, "chapter_id")).id;
            c.titleId = store.novelOfChapter(c.chapterId).id;
            c.parentId = str(r, "refer_chapter_comment_id");
        } else {
            c.titleId = novel(need(r, "title_id")).id;
            c.parentId = str(r, "parent_id") != null ? str(r, "parent_id") : str(r, "refer_comment_id");
        }
        if (c.parentId != null && c.parentId.isEmpty()) c.parentId = null;
        if (c.parentId != null && store.comment(c.parentId) == null) return error("Comment not found");
        store.comments.add(c);
        return ok();
    }

    Object legacyChapters(Req r) {
        Novel n = novel(need(r, "id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Chapter c : store.readable(n)) {
            out.add(m("uuid", c.id, "chapterName", c.name, "is_unlock", c.coins > 0,
                "unlock_success", Store.isUnlocked(r.user, c), "unlock_price", s(c.coins), "unlock_discount", "0"));
        }
        return ok("title_image", n.cover, "title", n.title, "total_chapters", out.size(), "chapters", out);
    }

    Object legacyUnlockChapter(Req r) {
        User u = loggedIn(r);
        Chapter c = chapter(need(r, "chapterUuid"));
        Novel n = store.novelOfChapter(c.id);
        if (Store.isUnlocked(u, c) || u.id.equals(n.author)) return error("The chapter has been unlocked");
        if (!store.spend(u, c.coins, n.title, c.name, n.id)) return error("531: Not enough coins to unlock this chapter, please top up");
        unlock(u, c);
        if ("1".equals(str(r, "isAutoUnlock"))) u.autoUnlock.add(n.id);
        return ok("unlock_amount", c.coins, "wallet_balance", u.coins + u.bonus);
    }

    // The reader's chapter: its text when unlocked, with its neighbours and whether they are unlocked already.
    Object legacyChapterContent(Req r) {
        Chapter c = chapter(need(r, "chapterUuid"));
        Novel n = store.novelOfChapter(c.id);
        User u = r.user;
        boolean owner = u != null && u.id.equals(n.author);
        List<Chapter> list = owner ? Store.sorted(n) : store.readable(n);
        int i = list.indexOf(c);
        if (i < 0) return error("Chapter not found");
        if (!owner) autoUnlock(u, n, c);
        if (!owner && !Store.isUnlocked(u, c)) return error("Please unlock this chapter to read it");
        Chapter prev = i > 0 ? list.get(i - 1) : null, next = i + 1 < list.size() ? list.get(i + 1) : null;
        // The reader reads both keys on every chapter: an end of the list is sent empty, as JSON null would be dropped.
        return ok("uuid", c.id, "total_chapters", list.size(), "previous_chapter_uuid", prev == null ? "" : prev.id,
            "next_chapter_uuid", next == null ? "" : next.id, "content", c.data, "chapter_name", c.name, "position", i + 1,
            "isSubscriber", u != null && u.subscribed, "isNextChapterLockByAuthor", false, "isPremiumTitle", n.exclusive,
            "nextChapterUnlockSuccess", next == null || owner || Store.isUnlocked(u, next)
                || (u != null && u.autoUnlock.contains(n.id) && u.coins + u.bonus >= next.coins), "nextChapterPreview", next == null ? "" : preview(next),
            "nextChapterUnlockPrice", next == null ? "0" : s(next.coins), "nextChapterUnlockDiscount", "0",
            "previousChapterUnlockSuccess", prev == null || owner || Store.isUnlocked(u, prev));
    }

    List<Novel> inLanguage(String lang) {
        List<Novel> out = new ArrayList<>();
        for (Novel n : publishedNovels()) if (lang == null || lang.isEmpty() || lang.equals(n.language)) out.add(n);
        return out;
    }

    // "unlock" ranks by chapters unlocked, any other category by reads.
    Object legacyChart(Req r) {
        String category = need(r, "category");
        List<Novel> all = inLanguage(str(r, "lang"));
        Comparator<Novel> by = "unlock".equals(category)
            ? Comparator.comparingInt((Novel n) -> n.chapters.stream().mapToInt(c -> c.unlocks).sum())
            : Comparator.comparingInt((Novel n) -> n.hits);
        all.sort(by.reversed());
        List<Map<String, Object>> novels = new ArrayList<>();
        for (Novel n : page(all, 0)) novels.add(legacyNovel(n));
        return ok("result", List.of(m("category", category, "novels", novels)));
    }

    Object legacyRanking(Req r) {
        List<Novel> all = publishedNovels();
        sort(all, "popular");
        List<Map<String, Object>> out = new ArrayList<>();
        int rank = 1;
        for (Novel n : page(all, 0)) {
            Map<String, Object> x = legacyNovel(n);
            x.put("rank", s(rank++));
            out.add(x);
        }
        return ok("novels", out);
    }

    // Only the categories that hold a published novel in the language.
    Object legacyGenres(Req r) {
        List<Novel> novels = inLanguage(str(r, "lang"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Genre g : store.genres) {
            if (novels.stream().anyMatch(n -> g.id.equals(n.genre))) out.add(m("id", g.id, "name", g.name));
        }
        return ok("genres", out);
    }

    Object legacySearch(Req r) {
        String k = need(r, "keyword").toLowerCase(Locale.ROOT);
        List<Novel> found = new ArrayList<>();
        for (Novel n : publishedNovels()) {
            if (n.title.toLowerCase(Locale.ROOT).contains(k) || author(n).displayName.toLowerCase(Locale.ROOT).contains(k)) found.add(n);
        }
        int block = num(r, "block", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Novel n : page(found, block)) out.add(legacyNovel(n));
        return ok("novels", out, "nextload", (block + 1) * PAGE_SIZE < found.size());
    }

    Object legacyRewards(Req r) {
        User u = loggedIn(r);
        int page = num(r, "page", 0);
        List<Store.Txn> rewards = new ArrayList<>();
        Set<String> novelIds = new java.util.LinkedHashSet<>();
        for (Store.Txn t : u.history) {
            if (!"reward".equals(t.type)) continue;
            rewards.add(t);
            if (t.titleId != null) novelIds.add(t.titleId);
        }
        List<Map<String, Object>> novels = new ArrayList<>(), out = new ArrayList<>();
        for (String id : novelIds) if (store.novel(id) != null) novels.add(legacyNovel(store.novel(id)));
        for (Store.Txn t : page(rewards, page)) out.add(m("title", t.title, "description", t.desc, "amount", t.amount, "date", t.date,
            "transaction_id", s(u.history.size() - 1 - u.history.indexOf(t)), "type", "RECEIVED"));
        // The legacy rewards screen reads the same answer under its own names, with each novel's total.
        List<Map<String, Object>> top = new ArrayList<>();
        for (String id : novelIds) {
            int total = 0;
            for (Store.Txn t : rewards) if (id.equals(t.titleId)) total += Integer.parseInt(t.amount.substring(1));
            if (store.novel(id) != null) top.add(m("title", store.novel(id).title, "total_reward_points", s(total), "title_image", ""));
        }
        top.sort((a, b) -> Integer.parseInt((String) b.get("total_reward_points")) - Integer.parseInt((String) a.get("total_reward_points")));
        return ok("nextPage", (page + 1) * PAGE_SIZE < rewards.size(), "totalRewards", s(u.rewards), "rewardsNovel", novels, "rewards", out,
            "next_page", (page + 1) * PAGE_SIZE < rewards.size(), "total_rewards", s(u.rewards), "top_3_rewarded_novels", top.subList(0, Math.min(3, top.size())));
    }

    // The gift terms as the HTML page the legacy tip-info and reward terms screens load.
    Object legacyRewardTerms(Req r) {
        Article t = store.rewardTerms;
        StringBuilder html = new StringBuilder("<html><body><p>").append(t.prologue).append("</p>");
        for (int i = 0; i < t.heading.size(); i++) html.append("<h3>").append(t.heading.get(i)).append("</h3><p>").append(i < t.line.size() ? t.line.get(i) : "").append("</p>");
        return html.append("<p>").append(t.footer).append("</p></body></html>").toString();
    }

    // One reward of the user's, by the transaction id the rewards list gives (its place counted from the oldest).
    Object legacyRewardDetails(Req r) {
        User u = loggedIn(r);
        int tid = num(r, "tid", -1);
        if (tid < 0 || tid >= u.history.size() || !"reward".equals(u.history.get(u.history.size() - 1 - tid).type)) throw new Fail("404", "Reward not found");
        Store.Txn t = u.history.get(u.history.size() - 1 - tid);
        User by = t.by == null ? null : store.user(t.by);
        return ok("reward_details", m("amount", t.amount, "display_name", by == null ? "" : by.displayName, "title", t.title,
            "transaction_date", t.date, "reward_userid", t.by));
    }

    Object legacyTopTipping(Req r) {
        Novel n = novel(str(r, "titleId") != null ? str(r, "titleId") : need(r, "title_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        n.supporters.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> {
            User u = store.user(e.getKey());
            if (u != null) out.add(m("userId", u.id, "name", u.displayName, "userImg", u.profileImage, "total", s(e.getValue()),
                "tipper_id", u.id, "display_name", u.displayName, "profile_image", u.profileImage));
        });
        Map<String, Object> own = null;
        if (r.user != null && n.supporters.containsKey(r.user.id)) {
            own = m("userId", r.user.id, "name", r.user.displayName, "userImg", r.user.profileImage, "total", s(n.supporters.get(r.user.id)),
                "display_name", r.user.displayName, "profile_image", r.user.profileImage);
        }
        // The legacy fans screen (BookDetailActivity's fans button) reads the same lists under its own names.
        return ok("supporters", out, "userHistory", own, "tipped_history", out, "user_history", own);
    }

    // The help centre sends feedback and an email; the legacy feedback screen sends content, an email or a mobile number, and a trace.
    Object legacyFeedback(Req r) {
        Map<String, Object> f = m("by", r.user == null ? null : r.user.id, "at", Store.now(), "feedback",
            str(r, "content") != null ? need(r, "content") : need(r, "feedback"), "email", str(r, "mobile") != null ? str(r, "email") : need(r, "email"));
        for (String k : List.of("phone", "mobile", "deviceInfo", "trace", "purchaseHistory")) f.put(k, str(r, k));
        store.feedback.add(f);
        return ok();
    }

    // Saves one field of the writer's own novel; type names the field.
    Object legacySaveTitle(Req r) {
        User u = loggedIn(r);
        String titleId = str(r, "title_id");
        // The legacy JSON edit screen names the novel "uuid" and sends the changed field by name.
        if (titleId == null && str(r, "uuid") != null) {
            Novel n = ownNovel(r, str(r, "uuid"));
            if (str(r, "title") != null) n.title = str(r, "title");
            if (str(r, "description") != null) n.description = str(r, "description");
            if (str(r, "publish_status") != null) n.publishStatus = str(r, "publish_status");
            n.updated = Store.now();
            return ok("uuid", n.id);
        }
        if (titleId == null || titleId.isEmpty()) {
            Novel n = new Novel();
            n.id = store.newId("t");
            n.uuid = n.id;
            n.author = u.id;
            n.title = need(r, "title");
            n.description = need(r, "description");
            n.genre = str(r, "genre_id") != null ? str(r, "genre_id") : need(r, "category");
            n.language = str(r, "language") != null ? str(r, "language") : u.language;
            n.publishStatus = "DF";
            n.created = n.updated = Store.now();
            store.novels.add(n);
            return ok("title_id", n.id, "uuid", n.id);
        }
        Novel n = ownNovel(r, titleId);
        String value = need(r, "value");
        switch (need(r, "type")) {
            case "title": n.title = value; break;
            case "description": n.description = value; break;
            case "category": n.genre = value; break;
            case "language": n.language = value; break;
            case "status": n.status = value; break;
            case "publish_status": n.publishStatus = value; break;
            case "un_publish": n.publishStatus = "DF"; break;
            default: return error("Unknown field " + str(r, "type"));
        }
        n.updated = Store.now();
        return ok();
    }

    Object legacyPrintedBooks(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.PrintedBook b : store.printedBooks) {
            out.add(m("printedBookId", b.id, "title", b.title, "authorName", b.authorName, "genre", b.genre, "imageUrl", b.imageUrl,
                "isPreOrder", b.isPreOrder, "oriCost", b.oriCost, "preCost", b.preCost, "qty", 0));
        }
        return ok("printedBooks", out);
    }

    Object legacyShippingAddresses(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Address a : loggedIn(r).addresses) {
            out.add(m("shippingAddressId", a.id, "fullName", a.fullName, "address1", a.address1, "address2", a.address2, "city", a.city,
                "state", a.state, "postcode", a.postcode, "country", a.country, "phone", a.phone, "email", a.email));
        }
        return ok("shippingAddresses", out);
    }

    // Saves the address form: a known shippingAddressId is updated, any other is added; the saved address comes back.
    Object legacySetShippingAddress(Req r) {
        User u = loggedIn(r);
        Store.Address a = null;
        for (Store.Address x : u.addresses) if (x.id.equals(str(r, "shippingAddressId"))) a = x;
        if (a == null) {
            a = new Store.Address();
            a.id = store.newId("a");
            u.addresses.add(a);
        }
        a.fullName = need(r, "fullName"); a.address1 = need(r, "address1"); a.address2 = str(r, "address2"); a.city = need(r, "city");
        a.state = need(r, "state"); a.postcode = need(r, "postcode"); a.country = need(r, "country"); a.phone = need(r, "phone"); a.email = need(r, "email");
        return ok("shippingAddresses", List.of(m("shippingAddressId", a.id, "fullName", a.fullName, "address1", a.address1, "address2", a.address2,
            "city", a.city, "state", a.state, "postcode", a.postcode, "country", a.country, "phone", a.phone, "email", a.email)));
    }

    // The cart's price from the server's own prices; the amount the app shows must agree.
    double cartTotal(String cartJson) {
        double total = 0;
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(cartJson).getAsJsonObject().entrySet()) {
            Store.PrintedBook b = store.printedBook(e.getKey());
            if (b == null) throw new Fail("3004", "Printed book not found");
            total += e.getValue().getAsInt() * (b.isPreOrder ? b.preCost : b.oriCost);
        }
        return total;
    }

    Object legacyPaymentInfo(Req r) {
        User u = loggedIn(r);
        String cart = need(r, "cart");
        double amount = Double.parseDouble(need(r, "amount"));
        double shipping = amount - cartTotal(cart);
        if (shipping < 0) return error("The amount does not cover the books in the cart");
        Store.Order o = new Store.Order();
        o.id = store.newId("o");
        o.userId = u.id;
        o.refNo = "NP" + o.id;
        o.bankCode = need(r, "bankCode");
        o.amount = amount;
        o.shippingFee = shipping;
        o.status = "PENDING";
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(cart).getAsJsonObject().entrySet()) o.books.put(e.getKey(), e.getValue().getAsInt());
        store.orders.add(o);
        return ok("paymentInfo", m("merchantCode", "NP0001", "paymentId", o.bankCode, "currency", "MYR", "refNo", o.refNo,
            "amount", String.format(Locale.US, "%.2f", amount), "prodDesc", "Printed books", "userName", u.displayName,
            "userEmail", u.email, "remark", "", "lang", "UTF-8", "backendURL", "v2/"));
    }

    Object legacyConfirmOrder(Req r) {
        User u = loggedIn(r);
        String refNo = need(r, "refNo");
        for (Store.Order o : store.orders) {
            if (o.refNo.equals(refNo) && o.userId.equals(u.id) && "PENDING".equals(o.status)) {
                o.status = "CONFIRMED";
                o.date = Store.now();
                return ok();
            }
        }
        return error("Order not found");
    }

    Object legacyOrders(Req r) {
        User u = loggedIn(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Order o : store.orders) {
            if (!o.userId.equals(u.id) || "PENDING".equals(o.status)) continue;
            List<Map<String, Object>> books = new ArrayList<>();
            o.books.forEach((id, qty) -> {
                Store.PrintedBook b = store.printedBook(id);
                books.add(m("printedBookId", id, "title", b.title, "authorName", b.authorName, "genre", b.genre, "imageUrl", b.imageUrl,
                    "isPreOrder", b.isPreOrder, "oriCost", b.oriCost, "preCost", b.preCost, "qty", qty));
            });
            out.add(m("orderId", o.id, "refNo", o.refNo, "orderDate", o.date, "totalAmount", o.amount, "orderStatus", o.status, "books", books));
        }
        return ok("orders", out);
    }

    // The writer's own novels, every publish status, for the legacy my-novels list.
    Object legacyWriterNovels(Req r) {
        User u = loggedIn(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Novel n : store.novels) {
            if (!n.author.equals(u.id)) continue;
            out.add(m("uuid", n.id, "title", n.title, "description", n.description, "language", n.language, "status", n.status,
                "created", n.created, "updated", n.updated, "publish_status", n.publishStatus, "views", n.hits,
                "total_comments", commentCount(n), "ratings", Double.parseDouble(Store.rating(n)), "images", List.of(m("1", n.cover))));
        }
        return ok("novels", out);
    }

    // Each chapter of the writer's novel with its unique readers, grouped by the day it was published.
    Object legacyUniqueReaders(Req r) {
        loggedIn(r);
        Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<>();
        for (Chapter c : Store.sorted(ownNovel(r, need(r, "uuid")))) {
            byDay.computeIfAbsent(c.publishDate.substring(0, 10), d -> new ArrayList<>())
                .add(m("chapter_name", c.name, "publish_date", c.publishDate, "unique_readers", s(c.readers.size())));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        byDay.forEach((day, chapters) -> out.add(m("date", day, "chapters", chapters)));
        return ok("data", out);
    }

    // The legacy JSON detail screen names the novel "uuid" and reads the chapters as "list".
    Object legacyWriterChapters(Req r) {
        loggedIn(r);
        boolean json = str(r, "uuid") != null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Chapter c : Store.sorted(ownNovel(r, json ? str(r, "uuid") : need(r, "title_id")))) {
            out.add(json ? m("uuid", c.id, "created", c.created, "updated", c.updated, "chapter_title", c.name, "publish_status", c.publishStatus)
                : m("chapter_id", c.id, "chapter_name", c.name, "publish_status", c.publishStatus));
        }
        return ok(json ? "list" : "chapters", out);
    }

    // The writer's new order: each chapter of the request takes the position it was given.
    // The legacy list screen posts {"list":[{"uuid","position"}]}, the newer one a "request" of chapter_id and position.
    Object legacyChapterPositions(Req r) {
        loggedIn(r);
        boolean list = r.body.has("list");
        for (JsonElement e : list ? r.body.getAsJsonArray("list") : JsonParser.parseString(need(r, "request")).getAsJsonObject().getAsJsonArray("chapters")) {
            JsonObject p = e.getAsJsonObject();
            Chapter c = chapter(p.get(list ? "uuid" : "chapter_id").getAsString());
            ownNovel(r, store.novelOfChapter(c.id).id);
            c.position = p.get("position").getAsInt() + 1;
        }
        return m("status", "SUCCESS", "message", "The chapter order is saved", "code", "200");
    }

    Object legacyDeleteChapters(Req r) {
        loggedIn(r);
        for (JsonElement e : JsonParser.parseString(need(r, "request")).getAsJsonObject().getAsJsonArray("chapter_ids")) {
            Chapter c = chapter(e.getAsString());
            ownNovel(r, store.novelOfChapter(c.id).id).chapters.remove(c);
        }
        return m("status", "SUCCESS", "message", "The chapter is deleted", "code", "200");
    }

    // ---- Legacy: a novel's detail page (NovelPageViewModel) ----

    Object legacyDetails(Req r) {
        String legacyId = str(r, "id");
        Novel n = novel(legacyId != null ? legacyId : need(r, "title_id"));
        User a = author(n), viewer = r.user;
        List<Map<String, Object>> top = new ArrayList<>(), related = new ArrayList<>(), comments = new ArrayList<>();
        List<Novel> theirs = new ArrayList<>();
        for (Novel x : publishedNovels()) if (x.author.equals(a.id) && x != n) theirs.add(x);
        sort(theirs, "popular");
        for (Novel x : theirs) top.add(legacyNovel(x));
        for (Novel x : publishedNovels()) if (x != n && x.genre != null && x.genre.equals(n.genre)) related.add(legacyNovel(x));
        for (Comment c : store.comments) {
            if (n.id.equals(c.titleId) && c.chapterId == null && c.parentId == null && comments.size() < 3
                && (viewer == null || !viewer.blocked.contains(c.userId))) comments.add(legacyComment(c, 0));
        }
        List<Novel> ranked = publishedNovels();
        sort(ranked, "popular");
        int rewards = 0;
        for (int v : n.supporters.values()) rewards += v;
        List<Chapter> chapters = store.readable(n);
        // "Read now" opens this chapter: the reader's bookmarked one, else the first.
        Bookmark mark = viewer == null ? null : store.bookmark(viewer.id, n.id);
        Chapter start = mark != null && chapters.contains(store.chapter(mark.chapterId)) ? store.chapter(mark.chapterId) : chapters.isEmpty() ? null : chapters.get(0);
        Store.Genre g = store.genre(n.genre);
        Map<String, Object> d = legacyNovel(n);
        d.put("images", m("1", n.cover));
        d.put("chapter", start == null ? null : m("chapter_id", start.id, "chapter_name", start.name));
        d.put("genre", m("id", n.genre, "name", g == null ? "" : g.name));
        d.put("authorDetail", m("author_name", a.displayName, "number_of_followers", followers(a).size(), "profile_image", "",
            "top_novels", top, "user_id", a.id));
        d.put("rank", ranked.contains(n) ? s(ranked.indexOf(n) + 1) : "--");
        d.put("total_rewards", s(rewards));
        d.put("isFollowing", viewer != null && viewer.following.contains(a.id));
        d.put("isBlocked", viewer != null && viewer.blocked.contains(a.id));
        d.put("comments", comments);
        d.put("relatedBooks", related);
        return legacyId != null ? legacyBook(n, d, start) : ok("novelDetail", d);
    }

    // The older detail page (BookDetailActivity) sends id, not title_id, and reads the same details as "novels", under its own names.
    @SuppressWarnings("unchecked")
    Object legacyBook(Novel n, Map<String, Object> d, Chapter start) {
        Map<String, Object> a = (Map<String, Object>) d.remove("authorDetail");
        List<Map<String, Object>> lists = new ArrayList<>((List<Map<String, Object>>) a.get("top_novels"));
        lists.addAll((List<Map<String, Object>>) d.get("relatedBooks"));
        for (Map<String, Object> x : lists) {
            Novel o = novel((String) x.get("title_id"));
            x.putAll(m("uuid", o.id, "image", o.cover, "images", m("1", o.cover), "premium_title", o.exclusive, "share", true,
                "genre", m("id", o.genre, "name", ((Map<String, Object>) x.get("genre")).get("name"))));
        }
        for (Map<String, Object> c : (List<Map<String, Object>>) d.get("comments")) c.put("number_of_replies", ((List<?>) c.get("sub_comments")).size());
        d.putAll(m("uuid", n.id, "author", a, "isbn", "", "publisher", m("name", ""), "premium", m("id", n.exclusive ? 1 : 0),
            "publication_date", n.created == null ? "" : n.created, "premium_title", n.exclusive, "share", true,
            "chapter", start == null ? m("uuid", "", "chapterName", "") : m("uuid", start.id, "chapterName", start.name)));
        return ok("novels", d);
    }

    Object legacyView(Req r) {
        Novel n = novel(need(r, "title_id"));
        n.hits++;
        if (r.user != null) n.readers.add(r.user.id);
        return ok();
    }

    Object legacyRating(Req r) {
        User u = loggedIn(r);
        Novel n = novel(need(r, "title_id"));
        int rating = num(r, "rating", 0);
        if (rating < 1 || rating > 5) return error("A rating is from 1 to 5");
        n.ratings.put(u.id, rating);
        return ok();
    }

    Object legacyFollow(Req r, boolean follow) {
        User u = loggedIn(r);
        User other = store.user(str(r, "userId") != null ? str(r, "userId") : need(r, "user_id"));
        if (other == null) return error("User not found");
        if (other == u) return error("You cannot follow yourself");
        if (!follow) u.following.remove(other.id);
        else if (u.following.add(other.id)) {
            store.notify(other.id, "following", "New follower", u.displayName + " started following you", u.id, "user");
        }
        return ok();
    }

    // "iscollections" asks whether the novel is collected; "collection" adds it.
    Object legacyCollection(Req r, boolean add) {
        User u = loggedIn(r);
        Novel n = novel(need(r, "title_id"));
        if (add) u.collection.add(n.id);
        return ok("isInCollection", u.collection.contains(n.id), "is_collection", u.collection.contains(n.id));
    }

    // ---- Legacy: profiles and the account (ProfileViewModel, AccountViewModel) ----

    // The legacy list screen (userId): a user's novels, or the novels in their collection.
    Object legacyUserTitles(Req r, boolean collection) {
        User u = store.user(need(r, "userId"));
        if (u == null) return error("User not found");
        List<Map<String, Object>> out = new ArrayList<>();
        if (collection) for (String id : u.collection) { if (store.novel(id) != null) out.add(legacyNovel(store.novel(id))); }
        else for (Novel n : store.novels) if (n.author.equals(u.id) && (Store.published(n) || u == r.user)) out.add(legacyNovel(n));
        for (Map<String, Object> n : out) n.putAll(m("uuid", n.get("title_id"), "cover_pages", java.util.Collections.singletonList(n.get("cover_image"))));
        return ok("data", m(collection ? "collections" : "novels", out));
    }

    Object legacyProfile(Req r) {
        User viewer = r.user;
        User u = store.user(str(r, "userId") != null ? str(r, "userId") : need(r, "user_id"));
        if (u == null) return error("User not found");
        List<Map<String, Object>> novels = new ArrayList<>(), collection = new ArrayList<>(), following = new ArrayList<>();
        for (Novel n : store.novels) if (n.author.equals(u.id) && (Store.published(n) || u == viewer)) novels.add(legacyNovel(n));
        for (String id : u.collection) if (store.novel(id) != null) collection.add(legacyNovel(store.novel(id)));
        // The legacy profile screens open a novel by its uuid and show its first cover page.
        for (Map<String, Object> n : novels) n.putAll(m("uuid", n.get("title_id"), "cover_pages", java.util.Collections.singletonList(n.get("cover_image"))));
        for (Map<String, Object> n : collection) n.putAll(m("uuid", n.get("title_id"), "cover_pages", java.util.Collections.singletonList(n.get("cover_image"))));
        for (String id : u.following) {
            User f = store.user(id);
            if (f != null) following.add(m("user_id", f.id, "username", f.username, "display_name", f.displayName, "profile_image", f.profileImage,
                "number_of_followers", followers(f).size()));
        }
        Map<String, Object> p = m("username", u.username, "display_name", u.displayName, "profile_image", u.profileImage, "about", u.about,
            "novels", novels, "collections", collection, "followings", following, "number_of_novels", novels.size(),
            "number_of_followers", followers(u).size(), "number_of_followings", following.size(),
            "number_of_collections", collection.size(), "isSubscribed", u.subscribed,
            "isFollowing", viewer != null && viewer.following.contains(u.id));
        if (u == viewer) p.put("wallet_amount", u.coins + u.bonus);
        return ok("profile", p, "isBlocked", viewer != null && viewer.blocked.contains(u.id));
    }

    // ---- Legacy: sign-in, sign-up and the forgotten password (loginactivity) ----

    Object legacySignIn(Req r) {
        User u = store.userByName(need(r, "username"));
        if (u == null || u.password == null || !u.password.equals(str(r, "password"))) return error("Incorrect username or password");
        return ok("token", store.newToken(u), "subscribed", u.subscribed,
            "user", m("username", u.username, "name", u.displayName, "image", u.profileImage, "userId", u.id));
    }

    // The legacy Facebook login (users/facebook) finds or makes the user as loginFacebook does, and answers as users/signin.
    @SuppressWarnings("unchecked")
    Object legacyFacebookLogin(Req r) {
        r.body.addProperty("facebookId", need(r, "facebook_id"));
        Map<String, Object> login = (Map<String, Object>) thirdParty(r, "facebook");
        User u = store.user((String) ((Map<String, Object>) login.get("user")).get("encodedId"));
        return ok("token", login.get("accessToken"), "subscribed", u.subscribed,
            "user", m("name", u.displayName, "referral_code", u.id, "userId", u.id));
    }

    Object legacySignUp(Req r) {
        String username = need(r, "username"), email = need(r, "email");
        if (store.userByName(username) != null || store.userByName(email) != null) return error("This username or email is already registered");
        User u = new User();
        u.id = store.newId("u");
        u.username = username;
        u.email = email;
        u.password = need(r, "password");
        u.displayName = username;
        u.questionId = need(r, "question_id");
        u.answer = need(r, "answer");
        u.createdAt = Store.now();
        store.users.add(u);
        return ok("token", store.newToken(u), "user", m("username", u.username, "name", u.displayName,
            "referral_code", u.id, "userId", u.id));
    }

    Object legacyQuestion(Req r) {
        User u = store.userByName(need(r, "username"));
        if (u == null) return error("No account with this username or email");
        String question = questionText(u.questionId);
        return question == null ? error("This account has no security question") : ok("question", question);
    }

    // A right answer sets a new password, which the message gives the user.
    Object legacyCheckAnswer(Req r) {
        User u = store.userByName(need(r, "username"));
        String answer = str(r, "answer");
        if (u == null || u.answer == null || answer == null || !u.answer.trim().equalsIgnoreCase(answer.trim())) return error("The answer is not correct");
        u.password = UUID.randomUUID().toString().substring(0, 8);
        u.updatedAt = Store.now();
        store.sessions.values().removeIf(s -> s.userId.equals(u.id));
        return ok("message", "Your new password is " + u.password);
    }

    Object legacyBlock(Req r, boolean block) {
        User u = loggedIn(r);
        User other = store.user(need(r, "user_id"));
        if (other == null) return error("User not found");
        if (other == u) return error("You cannot block yourself");
        if (block) {
            u.blocked.add(other.id);
            u.following.remove(other.id);
        } else {
            u.blocked.remove(other.id);
        }
        return ok();
    }

    Object legacyCollections(Req r) {
        User u = loggedIn(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : u.collection) if (store.novel(id) != null) out.add(legacyNovel(store.novel(id)));
        return ok("collections", out);
    }

    // The legacy dashboard's banner call (a bare POST to dashboard/adhoc) reads a plain list; a "DB" banner opens its db_object.
    List<Map<String, Object>> legacyAdhoc() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Banner b : store.banners) {
            boolean url = "url".equals(b.dbType);
            out.add(m("name", b.name, "start", "", "end", "", "position", out.size() + 1, "image", b.image, "url", url ? b.target : "",
                "created", "", "adhoc_type", url ? "URL" : "DB", "db_object", m("id", b.target, "type", "novel".equals(b.dbType) ? "title" : b.dbType)));
        }
        return out;
    }

    Map<String, Object> legacyUserProfile(User u) {
        return m("display_name", u.displayName, "birthday", u.birthday, "gender", u.gender, "email", u.email,
            "mobile_no", u.mobileNo, "profile_image", u.profileImage, "about", u.about);
    }

    // "about" alone, or "profile": a JSON object of the fields to change.
    Object legacyChangeProfile(Req r) {
        User u = loggedIn(r);
        if (str(r, "about") != null) u.about = str(r, "about");
        String profile = str(r, "profile");
        // The legacy JSON callers (no m field: the path names the method) send the fields at the top level; "{}" only fetches.
        if (profile == null && !r.body.has("m")) profile = r.body.toString();
        if (profile != null) {
            JsonObject p = JsonParser.parseString(profile).getAsJsonObject();
            if (p.has("email")) {
                String email = p.get("email").getAsString();
                User other = store.userByName(email);
                if (other != null && other != u) return error("This email is already used by another account");
                if (!email.equalsIgnoreCase(u.email)) u.emailVerified = false;
                u.email = email;
            }
            if (p.has("display_name") && !p.get("display_name").getAsString().isEmpty()) u.displayName = p.get("display_name").getAsString();
            if (p.has("mobile_no")) u.mobileNo = p.get("mobile_no").getAsString();
            if (p.has("gender")) u.gender = p.get("gender").getAsString();
            if (p.has("birthday")) u.birthday = p.get("birthday").getAsString();
        }
        u.updatedAt = Store.now();
        Map<String, Object> p = legacyUserProfile(u);
        if (r.body.has("m")) return ok("profile", p);
        // The legacy screen reads every key with getString, the photo under image; the account keeps no last name.
        p.put("last_name", "");
        p.put("image", u.profileImage);
        p.replaceAll((k, v) -> v == null ? "" : v);
        return ok("profile", p);
    }

    // A Play purchase of coins, sent as its JSON; each purchase token is credited once.
    Object legacyTopUp(Req r) {
        User u = loggedIn(r);
        r.body.addProperty("receiptData", need(r, "receipt"));
        String product = receipt(r).get("productId").getAsString();
        for (Store.TopUp t : store.topUps) {
            if (t.productId.equals(product)) {
                u.coins += t.coins;
                store.addBonus(u, t.bonus);
                store.record(u, "topup", "+" + (t.coins + t.bonus), "Top up", t.coins + " coins", null);
                return ok("topup_amount", s(t.coins + t.bonus), "wallet_amount", u.coins + u.bonus,
                    "recharge_value", Double.parseDouble(t.cost.replaceAll("[^0-9.]", "")));
            }
        }
        return error("Unknown top-up product");
    }

    Object legacyChangePassword(Req r) {
        User u = store.userByName(need(r, "username"));
        if (u == null || u != loggedIn(r)) return error("User not found");
        if (u.password != null && !u.password.equals(str(r, "old_password"))) return error("The current password is not correct");
        u.password = need(r, "new_password");
        return ok();
    }

    // The verification mail's link is taken as followed: the address counts as verified.
    Object legacyVerifyEmail(Req r) {
        User u = loggedIn(r);
        if (u.email == null || u.email.isEmpty()) return error("There is no email address to verify");
        u.emailVerified = true;
        return ok();
    }

    Object legacyLinkedAccounts(Req r) {
        User u = loggedIn(r);
        List<Map<String, Object>> out = new ArrayList<>();
        if (u.googleId != null) out.add(m("acc_type", "G", "first_name", u.displayName, "username", u.googleId));
        if (u.facebookId != null) out.add(m("acc_type", "F", "first_name", u.displayName, "username", u.facebookId));
        // The View settings read the list under linkedAccData, the legacy ones under data.
        return ok("linkedAccData", m("linkedAccounts", out), "data", m("linkedAccounts", out));
    }

    Object legacyLinkAccount(Req r) {
        User u = loggedIn(r);
        String id = need(r, "id");
        for (User x : store.users) {
            if (x != u && (id.equals(x.googleId) || id.equals(x.facebookId))) return error("This account is linked to another user");
        }
        switch (need(r, "acc_type")) {
            case "G": u.googleId = id; break;
            case "F": u.facebookId = id; break;
            default: return error("Unknown account type");
        }
        return ok();
    }

    Object legacyUnlinkAccount(Req r) {
        User u = loggedIn(r);
        String id = need(r, "username");
        if (id.equals(u.googleId)) u.googleId = null;
        else if (id.equals(u.facebookId)) u.facebookId = null;
        else return error("This account is not linked");
        return ok();
    }

    Object legacyProfileImage(Req r) {
        User u = loggedIn(r);
        // The View settings send the picture as "image", the legacy settings as "file".
        if (!r.files.contains("image") && !r.files.contains("file")) return error("No image was sent");
        u.profileImage = "images/profile/" + u.id + "/" + store.newId("p") + ".png";
        return ok("image", u.profileImage);
    }

    // ---- Legacy: the writer's chapter editor, novel page and unlock report; the featured page ----

    Object legacyWriterChapter(Req r) {
        loggedIn(r);
        // The legacy JSON edit screen names the chapter "uuid" and reads its fields by the names below.
        Chapter c = ownChapter(r, str(r, "uuid") != null ? str(r, "uuid") : need(r, "chapter_id"));
        return ok("chapter_id", c.id, "chapter_name", c.name, "content", c.data, "uuid", c.id, "created", c.created,
            "updated", c.updated, "chapter_title", c.name, "publish_status", c.publishStatus);
    }

    // A new chapter goes last; a chapter_id saves over that chapter.
    Object legacySaveChapter(Req r) {
        loggedIn(r);
        // The legacy JSON editors name the novel title_uuid, the chapter uuid, and its name and text title and content.
        if (str(r, "title_uuid") != null) {
            r.body.addProperty("title_id", str(r, "title_uuid"));
            r.body.addProperty("chapterName", str(r, "title"));
            r.body.addProperty("data", str(r, "content"));
            if (str(r, "uuid") != null) r.body.addProperty("chapter_id", str(r, "uuid"));
        }
        Novel n = ownNovel(r, need(r, "title_id"));
        String id = str(r, "chapter_id");
        Chapter c;
        boolean wasVisible = false;
        if (id == null || id.isEmpty()) {
            c = new Chapter();
            c.id = store.newId("c");
            c.created = Store.now();
            double last = 0;
            for (Chapter x : n.chapters) last = Math.max(last, x.position);
            c.position = last + 1;
            n.chapters.add(c);
        } else {
            c = ownChapter(r, id);
            wasVisible = Store.visible(c);
            c.version++;
        }
        String thought = c.authorThought;
        chapterFields(r, c, "publish_date", "publish_status");
        if (c.authorThought == null) c.authorThought = thought;
        announce(n, c, wasVisible);
        return ok("chapter_id", c.id, "uuid", c.id);
    }

    Object legacyAuthorThought(Req r) {
        return ok("author_thought", chapter(need(r, "chapterUuid")).authorThought);
    }

    Object legacySaveAuthorThought(Req r) {
        loggedIn(r);
        ownChapter(r, need(r, "chapterUuid")).authorThought = str(r, "authorThought");
        return ok();
    }

    // The chapter waits, hidden from readers, until its date ("yyyy-MM-dd HH:mm:ss").
    Object legacySchedulePublish(Req r) {
        loggedIn(r);
        Chapter c = ownChapter(r, need(r, "chapterId"));
        c.publishDate = need(r, "schedule_date");
        c.publishStatus = "S";
        return ok("schedule_date", c.publishDate);
    }

    Object legacyWriterNovel(Req r) {
        loggedIn(r);
        Novel n = ownNovel(r, str(r, "uuid") != null ? str(r, "uuid") : need(r, "title_id"));
        Map<String, Object> out = legacyNovel(n);
        out.put("images", List.of(m("1", n.cover, "is_template", "0")));
        out.put("keyword", String.join(",", n.tags));
        return out;
    }

    // The legacy View screens send the novel as title_uuid and the picture as "file", with no token.
    Object legacyCoverImage(Req r) {
        boolean legacy = str(r, "title_uuid") != null;
        if (!legacy) loggedIn(r);
        Novel n = legacy ? novel(need(r, "title_uuid")) : ownNovel(r, need(r, "title_id"));
        if (!r.files.contains(legacy ? "file" : "image")) return error("No image was sent");
        n.cover = "images/cover/" + n.id + "/" + store.newId("i") + ".png";
        n.updated = Store.now();
        return ok("cover_image", n.cover, "path", n.cover);
    }

    Object legacyDeleteNovel(Req r) {
        loggedIn(r);
        // The legacy JSON detail screen names the novel "uuid".
        Novel n = ownNovel(r, str(r, "uuid") != null ? str(r, "uuid") : need(r, "title_id"));
        store.novels.remove(n);
        store.bookmarks.removeIf(b -> n.id.equals(b.titleId));
        for (User u : store.users) u.collection.remove(n.id);
        return ok();
    }

    static boolean gift(Store.Txn t) {
        return "spend".equals(t.type) && t.desc.startsWith("Gift: ");
    }

    // Unlocks are the coins spent on the novel's chapters (not gifts), by the day they were spent.
    Object legacyMonthlyUnlocks(Req r) {
        loggedIn(r);
        Novel n = ownNovel(r, need(r, "title_id"));
        String month = str(r, "date");
        if (month == null || month.isEmpty()) month = Store.now().substring(0, 7);
        Map<String, Integer> byDay = new java.util.TreeMap<>();
        String first = "";
        for (User u : store.users) {
            for (Store.Txn t : u.history) {
                if (!"spend".equals(t.type) || gift(t) || !n.id.equals(t.titleId)) continue;
                String day = t.date.substring(0, 10);
                if (first.isEmpty() || day.compareTo(first) < 0) first = day;
                if (day.startsWith(month)) byDay.merge(day, 1, Integer::sum);
            }
        }
        java.time.YearMonth ym = java.time.YearMonth.parse(month);
        List<Map<String, Object>> days = new ArrayList<>();
        int monthTotal = 0;
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            String day = ym.atDay(d).toString();
            int count = byDay.getOrDefault(day, 0);
            monthTotal += count;
            days.add(m("date", day, "unlocks", count));
        }
        int all = 0;
        for (Chapter c : n.chapters) all += c.unlocks;
        return ok("unlockData", days, "totalUnlocksMonth", monthTotal, "totalUnlocksAllTime", all,
            "dateRange", ym.format(java.time.format.DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)), "firstDateUnlock", first);
    }

    Object legacyBanners(Req r) {
        if (!r.body.has("m")) return legacyAdhoc();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Banner b : store.banners) out.add(m("image", b.image, "type", b.dbType, "target", b.target, "name", b.name));
        return ok("banners", out);
    }

    Object legacyFeatured(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Section sec : store.sections) {
            List<Map<String, Object>> novels = new ArrayList<>();
            for (String id : sec.novels) if (store.novel(id) != null && Store.published(store.novel(id))) novels.add(legacyNovel(store.novel(id)));
            if (!novels.isEmpty()) out.add(m("list_id", sec.id, "list_name", sec.name, "type", sec.type, "novels", novels));
        }
        return ok("featured", out);
    }

    // A featured list in full (list_id), or a predefined one: "free" (no chapter costs coins, in the app's language) or
    // "indonesia" (novels in Indonesian, or in Malay for an Indonesian reader).
    Object legacyTitlesList(Req r) {
        String listId = str(r, "list_id"), type = str(r, "type"), lang = str(r, "language");
        if (str(r, "id") != null) return legacySectionTitles(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Section sec : store.sections) {
            if (!sec.id.equals(listId)) continue;
            for (String id : sec.novels) if (store.novel(id) != null && Store.published(store.novel(id))) out.add(legacyNovel(store.novel(id)));
        }
        if (listId == null || listId.isEmpty()) {
            String want = "indonesia".equals(type) ? ("en".equals(lang) || "ms".equals(lang) ? "id" : "ms") : lang;
            for (Novel n : publishedNovels()) {
                boolean free = true;
                for (Chapter c : store.readable(n)) free &= c.coins == 0;
                if (n.language.equals(want) && (free || !"free".equals(type))) out.add(legacyNovel(n));
            }
        }
        return ok("novels", out);
    }

    // The legacy lists' sort: 0 random, 1 title, 2 author, 3 latest, 4 popular.
    void legacySort(List<Novel> novels, int sort) {
        switch (sort) {
            case 0: java.util.Collections.shuffle(novels); break;
            case 1: novels.sort(Comparator.comparing((Novel n) -> n.title.toLowerCase(Locale.ROOT))); break;
            case 2: novels.sort(Comparator.comparing((Novel n) -> author(n).displayName.toLowerCase(Locale.ROOT))); break;
            case 3: novels.sort(Comparator.comparing((Novel n) -> n.updated).reversed()); break;
            case 4: novels.sort(Comparator.comparingInt((Novel n) -> n.hits).reversed()); break;
        }
    }

    // One dashboard row in full (DashboardTitlesListActivity): sort 0 random, 1 title, 2 author, 3 latest, 4 popular; paged by block.
    Object legacySectionTitles(Req r) {
        Section sec = null;
        for (Section x : store.sections) if (x.id.equals(str(r, "id"))) sec = x;
        if (sec == null) return error("List not found");
        List<Novel> novels = new ArrayList<>();
        for (String id : sec.novels) if (store.novel(id) != null && Store.published(store.novel(id))) novels.add(store.novel(id));
        legacySort(novels, num(r, "sort", 0));
        int block = num(r, "block", 0);
        List<Map<String, Object>> titles = new ArrayList<>();
        for (Novel n : page(novels, block)) {
            List<Chapter> chapters = store.readable(n);
            Store.Genre g = store.genre(n.genre);
            titles.add(m("uuid", n.id, "title", n.title, "description", n.description, "ratings", Double.parseDouble(Store.rating(n)),
                "chapter", chapters.isEmpty() ? m("uuid", "", "chapterName", "") : m("uuid", chapters.get(0).id, "chapterName", chapters.get(0).name),
                "genre", m("id", n.genre, "name", g == null ? "" : g.name), "premium", m("id", n.exclusive ? 1 : 0),
                "images", List.of(m("1", n.cover)), "banners", List.of(m("1", n.cover)), "author_name", author(n).displayName));
        }
        return ok("dashboard_category_title", sec.name, "nextload", (block + 1) * PAGE_SIZE < novels.size(), "titles", titles);
    }

    // One genre's novels in its language (CategoryActivity, ShareAfterReadActivity): sort 0 random, 1 title, 2 author, 3 latest, 4 popular; paged by block.
    Object legacyRelatedBooks(Req r) {
        String genre = need(r, "genre_id"), lang = str(r, "language");
        List<Novel> novels = new ArrayList<>();
        for (Novel n : publishedNovels()) if (genre.equals(n.genre) && (lang == null || lang.isEmpty() || lang.equals(n.language))) novels.add(n);
        legacySort(novels, num(r, "sort", 0));
        int block = num(r, "block", 0);
        List<Map<String, Object>> titles = new ArrayList<>();
        for (Novel n : page(novels, block)) {
            Store.Genre g = store.genre(n.genre);
            titles.add(m("uuid", n.id, "title", n.title, "description", n.description, "ratings", Double.parseDouble(Store.rating(n)),
                "genre", m("id", n.genre, "name", g == null ? "" : g.name), "images", List.of(m("1", n.cover)), "author_name", author(n).displayName,
                "total_hits", s(n.hits), "total_chapters", store.readable(n).size(), "premium_title", n.exclusive, "share", true));
        }
        return ok("total", novels.size(), "nextload", (block + 1) * PAGE_SIZE < novels.size(), "titles", titles);
    }

    // The legacy free list (DashboardFreeNovelsListActivity): premium_id 1 keeps the novels whose chapters are all free, in the language asked;
    // sort in the screen's order 0 latest, 1 title, 2 author, 3 random, 4 popular; paged by block.
    Object legacyFreeNovels(Req r) {
        List<Novel> novels = new ArrayList<>();
        for (Novel n : inLanguage(str(r, "language"))) {
            boolean free = true;
            for (Chapter c : store.readable(n)) free &= c.coins == 0;
            if (free || num(r, "premium_id", 0) != 1) novels.add(n);
        }
        switch (num(r, "sort", 0)) {
            case 0: novels.sort(Comparator.comparing((Novel n) -> n.updated).reversed()); break;
            case 1: novels.sort(Comparator.comparing((Novel n) -> n.title.toLowerCase(Locale.ROOT))); break;
            case 2: novels.sort(Comparator.comparing((Novel n) -> author(n).displayName.toLowerCase(Locale.ROOT))); break;
            case 3: java.util.Collections.shuffle(novels); break;
            case 4: novels.sort(Comparator.comparingInt((Novel n) -> n.hits).reversed()); break;
        }
        int block = num(r, "block", 0);
        List<Map<String, Object>> titles = new ArrayList<>();
        for (Novel n : page(novels, block)) {
            List<Chapter> chapters = store.readable(n);
            Store.Genre g = store.genre(n.genre);
            titles.add(m("uuid", n.id, "title", n.title, "description", n.description, "ratings", Double.parseDouble(Store.rating(n)),
                "chapter", chapters.isEmpty() ? m("uuid", "", "chapterName", "") : m("uuid", chapters.get(0).id, "chapterName", chapters.get(0).name),
                "genre", m("id", n.genre, "name", g == null ? "" : g.name), "premium", m("id", n.exclusive ? 1 : 0), "images", List.of(m("1", n.cover)),
                "banners", List.of(m("1", n.cover)), "author_name", author(n).displayName));
        }
        return ok("nextload", (block + 1) * PAGE_SIZE < novels.size(), "novels", titles);
    }

    // The legacy wallet: the balance, the bonus part of it and the coin history, a page at a time.
    Object legacyWallet(Req r) {
        User u = loggedIn(r);
        int page = num(r, "page", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Txn t : page(u.history, page)) {
            Map<String, Object> row = m("type", t.type.toUpperCase(Locale.ROOT), "amount", t.amount, "anim_id", "", "date", t.date,
                "transaction_id", s(u.history.size() - u.history.indexOf(t)));
            // A spend is a sent gift, a chapter unlock (its description is the chapter's name) or a claimed deal.
            if (gift(t)) {
                row.put("type", "SENT REWARD");
                row.put("reward_info", m("title", t.title));
            } else if ("spend".equals(t.type) && !t.desc.startsWith("Deal for ")) {
                row.put("type", "UNLOCKED");
                row.put("unlock_info", m("title", t.title, "chapter_name", t.desc, "title_uuid", t.titleId));
            }
            out.add(row);
        }
        return ok("balance", s(u.coins + u.bonus), "bonus_amount", s(u.bonus), "expiry", u.bonusExpiry,
            "next_page", (page + 1) * PAGE_SIZE < u.history.size(), "coins_info", out);
    }

    // The gifts a reader can send, in pages of six, with the reader's balance.
    Object legacyGifts(Req r) {
        User u = loggedIn(r);
        novel(need(r, "titleId"));
        List<List<Map<String, Object>>> pages = new ArrayList<>();
        for (int i = 0; i < store.rewards.size(); i++) {
            Store.Reward d = store.rewards.get(i);
            if (i % 6 == 0) pages.add(new ArrayList<>());
            pages.get(pages.size() - 1).add(m("coins_amount", s(d.cost), "gift_name", d.giftName, "msg", "Send " + d.giftName,
                "img_url", d.iconUrl, "id", d.id));
        }
        return ok("deno", pages, "wallet_amount", u.coins + u.bonus);
    }

    // Sends the gift animId to the novel's author: its coins leave the reader's wallet for the author's rewards.
    Object legacyTransfer(Req r) {
        User u = loggedIn(r);
        Novel n = novel(need(r, "titleId"));
        User a = author(n);
        if (!a.id.equals(str(r, "receiver")) || a.id.equals(u.id)) return error("This author cannot receive your gift");
        Store.Reward gift = null;
        for (Store.Reward d : store.rewards) if (d.id.equals(str(r, "animId"))) gift = d;
        if (gift == null) return error("Gift not found");
        if (!store.spend(u, gift.cost, n.title, "Gift: " + gift.giftName, n.id)) return error("Insufficient coins");
        a.rewards += gift.cost;
        store.record(a, "reward", "+" + gift.cost, n.title, "Gift from " + u.displayName, n.id);
        a.history.get(0).by = u.id;
        n.supporters.merge(u.id, gift.cost, Integer::sum);
        return ok("transfer_amount", s(gift.cost), "new_wallet_amount", u.coins + u.bonus);
    }

    // Redeems a premium pass code: once per reader, up to the code's limit of readers; a redeemed pass subscribes the reader.
    Object legacyVoucherVerify(Req r) {
        User u = loggedIn(r);
        Store.Voucher v = null;
        for (Store.Voucher x : store.vouchers) if (x.code.equalsIgnoreCase(need(r, "code").trim())) v = x;
        int result = v == null ? -2 : v.usedBy.contains(u.id) ? -7 : v.usedBy.size() >= v.limit ? -5 : 1;
        if (result != 1) return ok("result_status", result, "price", "", "duration", "", "expiry_date", "", "activated_datetime", "", "pass_name", "");
        v.usedBy.add(u.id);
        u.subscribed = true;
        return ok("result_status", result, "price", String.valueOf(v.price), "duration", v.days + " days", "pass_name", v.passName,
            "expiry_date", java.time.LocalDate.now().plusDays(v.days).toString(), "activated_datetime", Store.now());
    }

    Object legacyRemoveCollection(Req r) {
        loggedIn(r).collection.remove(need(r, "title_id"));
        return ok();
    }

    // Removes the reader's bookmarks of the novel, or of its one chapter when chapter_id is given.
    Object legacyRemoveBookmark(Req r) {
        User u = loggedIn(r);
        String title = need(r, "title_id"), chapter = str(r, "chapter_id");
        store.bookmarks.removeIf(b -> b.userId.equals(u.id) && b.titleId.equals(title) && (chapter == null || chapter.isEmpty() || chapter.equals(b.chapterId)));
        return ok();
    }

    // A user's followers, or the users they follow.
    Object legacyFollowList(Req r, boolean followersOf) {
        User u = store.user(need(r, "user_id"));
        if (u == null) return error("User not found");
        List<Map<String, Object>> out = new ArrayList<>();
        List<User> users = new ArrayList<>();
        if (followersOf) users.addAll(followers(u));
        else for (String id : u.following) if (store.user(id) != null) users.add(store.user(id));
        for (User f : users) out.add(m("user_id", f.id, "display_name", f.displayName, "profile_image", f.profileImage));
        return ok("users", out);
    }

    // The reader's place: m=bookmark keeps the chapter and page read; m=isbookmark says whether this chapter is the one kept.
    Object legacyBookmark(Req r, boolean keep) {
        User u = loggedIn(r);
        Novel n = novel(need(r, "title_id"));
        Chapter c = chapter(need(r, "chapter_id"));
        Bookmark b = store.bookmark(u.id, n.id);
        if (!keep) return ok("is_bookmark", b != null && c.id.equals(b.chapterId));
        if (b == null) {
            b = new Bookmark();
            b.id = store.newId("b");
            b.userId = u.id;
            b.titleId = n.id;
            b.createdAt = Store.now();
            store.bookmarks.add(b);
        }
        b.chapterId = c.id;
        b.horizontal = s(num(r, "page_no", 0));
        b.updatedAt = Store.now();
        return ok();
    }

    // A chapter read, counted once per reader (the user, or the device when logged out); "repeated" when counted before.
    Object legacyReadTrack(Req r) {
        Novel n = novel(need(r, "titleId"));
        Chapter c = chapter(need(r, "chapterId"));
        String reader = r.user != null ? r.user.id : need(r, "deviceId");
        n.readers.add(reader);
        return ok("repeated", !c.readers.add(reader));
    }

    // ---- Legacy info pages (HTML), event sign-ups, coin denominations and history, telco subscription ----

    // The help centre's questions and answers as the HTML page the legacy help and FAQ screens show.
    String helpPage() {
        StringBuilder html = new StringBuilder("<html><body>");
        for (Store.Help h : store.helpCenter) {
            html.append("<h2>").append(h.section).append("</h2>");
            for (int i = 0; i < h.heading.size(); i++) html.append("<h3>").append(h.heading.get(i)).append("</h3><p>").append(h.line.get(i)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    String articlePage(Article a) {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(a.title).append("</h1><p>").append(a.prologue).append("</p>");
        for (int i = 0; i < a.heading.size(); i++) html.append("<h3>").append(a.heading.get(i)).append("</h3><p>").append(a.line.get(i)).append("</p>");
        return html.append("</body></html>").toString();
    }

    Object eventDates(String event) {
        Store.Event e = store.events.get(event);
        return ok("start", e.start, "end", e.end);
    }

    // Signs the reader up once; the sign-up is kept with the event.
    Object eventSignUp(Req r, String event) {
        User u = loggedIn(r);
        Store.Event e = store.events.get(event);
        for (Map<String, Object> s : e.signUps) if (u.id.equals(s.get("userId"))) return error("You have already registered");
        e.signUps.add(m("userId", u.id, "name", need(r, "name"), "authorName", str(r, "author_name"), "email", need(r, "email"), "phone", need(r, "phone"), "at", Store.now()));
        return ok();
    }

    Object legacyDenominations(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.TopUp t : store.topUps) {
            out.add(m("coins_amount", t.coins, "coins_costs", t.cost, "extra_message", t.extraMessages, "product_id", t.productId));
        }
        return ok("deno", out);
    }

    // The reader's top-ups, newest first, from the wallet history.
    Object legacyCoinsActivity(Req r) {
        User u = loggedIn(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Txn t : u.history) {
            if (t.type.equals("topup")) out.add(m("type", t.type.toUpperCase(Locale.ROOT), "amount", t.amount, "date", t.date, "transaction_id", s(u.history.size() - u.history.indexOf(t))));
        }
        return ok("transactions", out);
    }

    // The carrier texts a new six-digit code to the number; only the latest code counts.
    Object telcoSendOtp(Req r) {
        store.otps.put(need(r, "msisdn"), String.format(Locale.US, "%06d", new java.security.SecureRandom().nextInt(1000000)));
        return ok();
    }

    Object telcoVerifyOtp(Req r) {
        String msisdn = need(r, "msisdn");
        if (!need(r, "code").equals(store.otps.get(msisdn))) return m("status", "FAIL", "message", "The code is not correct", "code", "400");
        store.otps.remove(msisdn);
        store.verifiedMsisdns.add(msisdn);
        return ok();
    }

    // Charges the subscription to a number whose owner confirmed it by code: to the signed-in reader, the number's
    // account, or a new account for the number.
    Object telcoSubscribe(Req r) {
        String msisdn = need(r, "msisdn");
        if (!store.verifiedMsisdns.remove(msisdn)) return error("Please verify your mobile number first");
        if (!store.carrierChargesAcceptedForTest.contains(msisdn)) return error("The carrier declined the charge");
        User u = r.user;
        for (User x : store.users) if (u == null && msisdn.equals(x.mobileNo)) u = x;
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.id = store.newId("u");
            u.username = msisdn;
            u.displayName = msisdn;
            u.createdAt = Store.now();
            store.users.add(u);
        }
        u.mobileNo = msisdn;
        u.subscribed = true;
        return ok("result_status", 0, "token", store.newToken(u), "is_new_user", isNew, "userId", u.id);
    }
}
