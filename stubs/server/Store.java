// Stand-in for the app's API server: the data it keeps, seeded from stubs/server/seed.json.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class Genre { String id, name; }
    public static class Lang { String lang, langName; }
    public static class Key { String key, name; }
    public static class KeyText { String key, text; }
    public static class Question { String id, text; }

    public static class User {
        String id, username, email, password, displayName, questionId, answer;
        String userType = "normal", gender, birthday, mobileNo, about, language = "en", country;
        String googleId, facebookId, deviceToken, createdAt, updatedAt, profileImage = "", bonusExpiry = "";
        int coins, bonus, rewards;
        boolean subscribed, emailVerified;
        Set<String> following = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        Set<String> collection = new LinkedHashSet<>(), unlocked = new LinkedHashSet<>();
        Set<String> autoUnlock = new LinkedHashSet<>(), claimedDeals = new LinkedHashSet<>();
        List<String> searchHistory = new ArrayList<>();
        List<Txn> history = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        transient boolean answerVerified;
    }

    public static class Txn { String type, amount, title, desc, date, titleId, by; }

    public static class Chapter {
        String id, name, data, authorThought, publishStatus = "P", publishDate, created, updated;
        int coins, version = 1;
        double position;
        Set<String> readers = new LinkedHashSet<>(), unlockedBy = new LinkedHashSet<>();
        int unlocks;
    }

    public static class Novel {
        String id, uuid, title, description, author, genre, language = "en", status = "S", publishStatus = "P";
        String cover = "", created, updated;
        boolean exclusive;
        int hits;
        List<String> tags = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
        Map<String, Integer> ratings = new LinkedHashMap<>();
        Map<String, Integer> supporters = new LinkedHashMap<>();
        Set<String> readers = new LinkedHashSet<>();
    }

    public static class Comment {
        String id, userId, titleId, chapterId, parentId, content, created;
        boolean anonymous;
    }

    public static class SubSection { String id, name, type; List<String> novels = new ArrayList<>(); }

    public static class Section {
        String id, type, name, description, backgroundImage = "";
        List<String> novels = new ArrayList<>(), authors = new ArrayList<>();
        List<SubSection> subSections = new ArrayList<>();
        int isAutoList;
    }

    public static class Banner { String id, name, image = "", type, dbType, target; int clicks; }
    public static class Popup { String id, image = "", targetType, targetId; int clicks; }
    public static class TopUp { String id, productId, cost, extraMessages, promoBonus; int coins, bonus; }
    public static class Reward { String id, giftName, iconUrl = "", gifUrl = ""; int cost; }
    public static class Deal { String id, novel; int originalCost, discountPercent; List<String> chapters = new ArrayList<>(); }
    public static class Help { String section; List<String> heading = new ArrayList<>(), line = new ArrayList<>(); }
    public static class Article { String title, prologue, subTitle, footer; List<String> heading = new ArrayList<>(), line = new ArrayList<>(); }

    public static class Notice {
        String id, user, type, title, content, targetId, contentType, createdAt;
        boolean read;
    }

    public static class Subscription {
        String productId, title, billingInfo, extraInfo;
        List<String> heading = new ArrayList<>(), line = new ArrayList<>(), image = new ArrayList<>();
    }

    public static class Voucher { String code, passName; int days, limit; double price; List<String> usedBy = new ArrayList<>(); }
    public static class PrintedBook { String id, title, authorName, genre, imageUrl = ""; boolean isPreOrder; double oriCost, preCost; }
    public static class Event { String start, end; transient List<Map<String, Object>> signUps = new ArrayList<>(); }
    public static class Address { String id, fullName, address1, address2, city, state, postcode, country, phone, email; }
    public static class Order { String id, userId, refNo, date, status, bankCode; double amount, shippingFee; Map<String, Integer> books = new LinkedHashMap<>(); }

    public static class Bookmark { String id, userId, titleId, chapterId, vertical = "0", horizontal = "0", createdAt, updatedAt; }
    public static class Session { String token, userId; long expiresAt; }

    // Everything the seed file may hold; the rest of the state starts empty.
    List<Genre> genres = new ArrayList<>();
    List<Lang> languages = new ArrayList<>();
    List<Key> genders = new ArrayList<>(), publishStatus = new ArrayList<>(), novelStatus = new ArrayList<>(), sortingTypes = new ArrayList<>();
    List<String> notificationTypes = new ArrayList<>();
    List<Question> securityQuestions = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Novel> novels = new ArrayList<>();
    List<Section> sections = new ArrayList<>();
    List<Section> dashboardRows = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Popup> popupBanners = new ArrayList<>();
    List<TopUp> topUps = new ArrayList<>();
    List<String> topUpTerms = new ArrayList<>();
    List<Reward> rewards = new ArrayList<>();
    Article rewardTerms = new Article();
    List<Deal> deals = new ArrayList<>();
    String dealsTitle;
    List<Help> helpCenter = new ArrayList<>();
    Article terms = new Article(), privacy = new Article(), about = new Article();
    String reportNotice;
    List<KeyText> reportCategories = new ArrayList<>(), reportReasons = new ArrayList<>(), reportTypes = new ArrayList<>();
    List<Notice> notifications = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    Subscription subscription = new Subscription();
    String adsInterval = "0";
    List<PrintedBook> printedBooks = new ArrayList<>();
    List<Voucher> vouchers = new ArrayList<>();
    Map<String, Event> events = new HashMap<>();

    transient Map<String, Session> sessions = new HashMap<>();
    transient List<Bookmark> bookmarks = new ArrayList<>();
    transient List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>(), pushTraces = new ArrayList<>();
    transient Set<String> deviceTokens = new LinkedHashSet<>(), usedReceipts = new LinkedHashSet<>(), topUpSessions = new LinkedHashSet<>();
    transient Map<String, Integer> searchCounts = new HashMap<>();
    transient List<Order> orders = new ArrayList<>();
    transient Map<String, String> otps = new HashMap<>();
    transient Set<String> verifiedMsisdns = new LinkedHashSet<>();
    // The carrier billing stand-in: it declines every charge, except to a number a test itself accepts.
    transient Set<String> carrierChargesAcceptedForTest = new LinkedHashSet<>();
    transient int nextId = 1000;
    transient long tokenTtlMillis = Long.getLong("server.tokenTtlSeconds", 86400L) * 1000L;

    static Store load(String path) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        Store s = new Gson().fromJson(json, Store.class);
        for (User u : s.users) if (u.createdAt == null) u.createdAt = now();
        for (Novel n : s.novels) {
            if (n.uuid == null) n.uuid = n.id;
            if (n.created == null) n.created = now();
            if (n.updated == null) n.updated = n.created;
            int pos = 1;
            for (Chapter c : n.chapters) {
                if (c.position == 0) c.position = pos;
                pos++;
                if (c.created == null) c.created = n.created;
                if (c.updated == null) c.updated = c.created;
                if (c.publishDate == null) c.publishDate = c.created;
            }
        }
        for (Comment c : s.comments) if (c.created == null) c.created = now();
        for (Notice n : s.notifications) if (n.createdAt == null) n.createdAt = now();
        return s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    // Sessions: a token lives tokenTtlMillis; an expired one can still be swapped by extendLogin.
    String newToken(User u) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.userId = u.id;
        s.expiresAt = System.currentTimeMillis() + tokenTtlMillis;
        sessions.put(s.token, s);
        return s.token;
    }

    User userForToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis()) return null;
        return user(s.userId);
    }

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    User userByName(String name) {
        if (name == null) return null;
        for (User u : users) {
            if (name.equalsIgnoreCase(u.username) || name.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    Novel novel(String id) {
        if (id == null) return null;
        for (Novel n : novels) if (id.equals(n.id) || id.equals(n.uuid)) return n;
        return null;
    }

    Chapter chapter(String id) {
        Novel n = novelOfChapter(id);
        if (n == null) return null;
        for (Chapter c : n.chapters) if (c.id.equals(id)) return c;
        return null;
    }

    Novel novelOfChapter(String chapterId) {
        for (Novel n : novels) for (Chapter c : n.chapters) if (c.id.equals(chapterId)) return n;
        return null;
    }

    Genre genre(String id) {
        for (Genre g : genres) if (g.id.equals(id)) return g;
        return null;
    }

    Bookmark bookmark(String userId, String titleId) {
        for (Bookmark b : bookmarks) if (b.userId.equals(userId) && b.titleId.equals(titleId)) return b;
        return null;
    }

    PrintedBook printedBook(String id) {
        for (PrintedBook b : printedBooks) if (b.id.equals(id)) return b;
        return null;
    }

    Comment comment(String id) {
        for (Comment c : comments) if (c.id.equals(id)) return c;
        return null;
    }

    // Chapters a reader may see: published ones, and scheduled ones whose date has come.
    static boolean visible(Chapter c) {
        return "P".equals(c.publishStatus)
            || ("S".equals(c.publishStatus) && c.publishDate != null && c.publishDate.compareTo(now()) <= 0);
    }

    static boolean published(Novel n) {
        return !"DF".equals(n.publishStatus);
    }

    List<Chapter> readable(Novel n) {
        List<Chapter> out = new ArrayList<>();
        for (Chapter c : sorted(n)) if (visible(c)) out.add(c);
        return out;
    }

    static List<Chapter> sorted(Novel n) {
        List<Chapter> out = new ArrayList<>(n.chapters);
        out.sort((a, b) -> Double.compare(a.position, b.position));
        return out;
    }

    static String rating(Novel n) {
        if (n.ratings.isEmpty()) return "0";
        double sum = 0;
        for (int r : n.ratings.values()) sum += r;
        return String.format(java.util.Locale.US, "%.1f", sum / n.ratings.size());
    }

    static boolean isUnlocked(User u, Chapter c) {
        return c.coins <= 0 || (u != null && u.unlocked.contains(c.id));
    }

    // Spending takes bonus coins first, then bought coins; returns false when the wallet is short.
    boolean spend(User u, int amount, String title, String desc, String titleId) {
        if (u.coins + u.bonus < amount) return false;
        int fromBonus = Math.min(u.bonus, amount);
        u.bonus -= fromBonus;
        u.coins -= amount - fromBonus;
        record(u, "spend", "-" + amount, title, desc, titleId);
        return true;
    }

    // A top-up's bonus coins are kept for 90 days from the day they are added.
    void addBonus(User u, int amount) {
        u.bonus += amount;
        if (amount > 0) u.bonusExpiry = java.time.LocalDate.now().plusDays(90).toString();
    }

    void record(User u, String type, String amount, String title, String desc, String titleId) {
        Txn t = new Txn();
        t.type = type;
        t.amount = amount;
        t.title = title;
        t.desc = desc;
        t.date = now();
        t.titleId = titleId;
        u.history.add(0, t);
    }

    void notify(String userId, String type, String title, String content, String targetId, String contentType) {
        Notice n = new Notice();
        n.id = newId("m");
        n.user = userId;
        n.type = type;
        n.title = title;
        n.content = content;
        n.targetId = targetId;
        n.contentType = contentType;
        n.createdAt = now();
        notifications.add(0, n);
    }
}
