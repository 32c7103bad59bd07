/*
 * Runs the whole backend for one user in memory. answer() sends each request path to a handler,
 * which reads the JSON config d, changes the balances and counters, and builds a ret_code 1 reply;
 * any handler may instead throw Refused. Rewards go through offers: a handler makes a single id,
 * or a direct/ad pair with offerPair, and hands the ids to the app. claim() later pays one of
 * them, drops its twin and runs the offer's follow-up. Counters fed by add() drive task status,
 * clock-in days and withdraw rules, and reason() decides each withdrawal.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The user's state on the stand-in server and the answer to each path. Cash is kept in cents.
 * Rewards are offers with a result id: paying one pays it once (its direct/with-ad twin is dropped
 * with it); a second claim, an unknown id, an ad reward claimed without an ad request id, or a
 * withdrawal the balance, rules or daily times do not allow is refused with ret_code 0.
 * Task and withdraw rule progress comes from counters: event-log actions (e.g.
 * "video_action_video_play") and "ad", "ball_round", "box", "gold", "clock_day".
 */
final class Game {

    static final String REPORT = "/equipment/report";

    /** A refusal; its message becomes msg_desc. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private record Offer(String kind, int cash, int coins, boolean ad, String twin, Runnable after) {
    }

    private final JsonObject d;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Offer> offers = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, String[]> taskOffers = new HashMap<>();
    private final Set<String> tasksDone = new HashSet<>();
    private final Set<String> clockDone = new HashSet<>();
    private final Map<String, Integer> withdrawn = new HashMap<>();
    private final JsonArray records = new JsonArray();
    private final String equipmentId;

    int cash;
    int coins;
    boolean audit;
    boolean wxBound;
    private int clockDays;
    private boolean clockedToday;
    private boolean newUserPaid;
    private boolean cashWithdrawn;
    private long registerTime;
    private int seq;
    private int curLap;
    private String[] ballIds;
    private int boxesOpened;
    private String boxId;
    private String goldId;
    private int danmuOffset;

    Game(JsonObject data, String baseUrl) {
        d = data;
        base = baseUrl;
        JsonObject start = d.getAsJsonObject("start");
        cash = start.get("cash").getAsInt();
        coins = start.get("coins").getAsInt();
        audit = start.get("audit").getAsInt() == 1;
        wxBound = start.get("wx_bound").getAsInt() == 1;
        clockDays = start.get("clock_days").getAsInt();
        equipmentId = "eq" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", 0);
        o.addProperty("msg_desc", message);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", 1);
        o.addProperty("msg_desc", "成功");
        return o;
    }

    /** The answer to a path, or null for an unknown one; parts is the unpacked data split on commas. */
    JsonObject answer(String path, JsonObject req, String[] parts) {
        String adv = s(req, "adv_requestid");
        switch (path) {
            case REPORT: return report();
            case "/applog/event": add(s(req, "action"), 1); return ok();
            case "/userinfo/ansky": return ok();
            case "/userinfo/mbpri": return permission(s(req, "permissionPlace"));
            case "/answer/profit": return newUser();
            case "/video/initadv": add("initadv", 1); return ok();
            case "/video/accountinfo": return account();
            case "/video/guideinfo": return guide();
            case "/video/ballinfo": return ballInfo();
            case "/video/balljump": return ballJump(parts[0]);
            case "/video/ballround": return ballRound(req.get("cur_lap").getAsInt());
            case "/video/ballprofit": return ballProfit(claim(parts[0], adv, "ball"));
            case "/video/boxinfo": return boxInfo();
            case "/video/boxprofit": return boxProfit(parts[0], adv);
            case "/video/danmulist": return danmu();
            case "/task/list": return taskList();
            case "/task/profitinfo": return taskOffer(s(req, "taskcode"));
            case "/task/profit": return taskProfit(claim(parts[0], adv, "task"));
            case "/clockin/list": return clockList();
            case "/clockin/profit": return clockProfit(parts[0]);
            case "/withdraw/info": return withdrawInfo();
            case "/withdraw/rules": return withdrawRules(amount(s(req, "amountid")));
            case "/withdraw/wx": return withdraw(amount(s(req, "amountid")), req.get("profit").getAsInt());
            case "/withdraw/list": return with(ok(), "data", records);
            case "/image/types": return imageTypes();
            case "/image/images": return images(s(req, "type_name"), req.get("pageno").getAsInt());
            default: return null;
        }
    }

    // ---- helpers

    private JsonObject cfg(String name) {
        return d.getAsJsonObject(name);
    }

    private static int i(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static String s(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject obj(Object... pairs) {
        return with(new JsonObject(), pairs);
    }

    /** Adds name/value pairs to o. */
    private static JsonObject with(JsonObject o, Object... pairs) {
        for (int k = 0; k < pairs.length; k += 2) {
            String name = (String) pairs[k];
            if (pairs[k + 1] instanceof JsonElement e) {
                o.add(name, e);
            } else if (pairs[k + 1] instanceof Number n) {
                o.addProperty(name, n);
            } else {
                o.addProperty(name, (String) pairs[k + 1]);
            }
        }
        return o;
    }

    private static String yuan(int cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    private static String shortYuan(int cents) {
        // Unlike yuan, trailing zeros are dropped: 150 cents gives "1.5" here but "1.50" from
        // yuan, and 100 cents gives "1".
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    private int count(String key) {
        return "clock_day".equals(key) ? clockDays : counts.getOrDefault(key, 0);
    }

    void add(String key, int n) {
        counts.merge(key, n, Integer::sum);
        // The check runs after every counter update, not only ad claims, so any add can count the
        // day. For example, with ads_needed 0 the first add of anything raises clockDays by one.
        // clockedToday then blocks further increments.
        if (!clockedToday && count("ad") >= i(cfg("clockin"), "ads_needed")) {
            clockedToday = true;
            clockDays++;
        }
    }

    private String newId(String prefix) {
        return prefix + (++seq) + Integer.toHexString(random.nextInt(0x10000));
    }

    private String[] offerPair(String kind, int cash, int adCash, int adCoins, Runnable after) {
        String general = newId("g");
        String ad = newId("a");
        offers.put(general, new Offer(kind, cash, 0, false, ad, after));
        offers.put(ad, new Offer(kind, adCash, adCoins, true, general, after));
        return new String[]{general, ad};
    }

    /**
     * The checks run in order: already paid, then unknown id or wrong kind, then an ad offer with
     * an empty adv_requestid. Only when all pass are the id and its twin moved to paid, so after
     * the direct id of a pair is claimed, the ad id is refused as already claimed.
     */
    private Offer claim(String id, String adv, String kind) {
        if (paid.contains(id)) {
            throw new Refused("该奖励已领取，请勿重复领取");
        }
        Offer offer = offers.get(id);
        if (offer == null || !offer.kind().equals(kind)) {
            throw new Refused("奖励不存在或已失效");
        }
        if (offer.ad() && adv.isEmpty()) {
            throw new Refused("请观看完整广告后领取");
        }
        offers.remove(id);
        paid.add(id);
        if (offer.twin() != null) {
            offers.remove(offer.twin());
            paid.add(offer.twin());
        }
        cash += offer.cash();
        coins += offer.coins();
        add("coins_earned", offer.coins());
        if (offer.ad()) {
            add("ad", 1);
        }
        if (offer.after() != null) {
            offer.after().run();
        }
        return offer;
    }

    // ---- start-up, balances, guide

    private JsonObject report() {
        if (registerTime == 0) {
            registerTime = System.currentTimeMillis();
        }
        JsonObject dev = cfg("device");
        return with(ok(), "equipmentid", equipmentId, "protocolUrl", base + "/protocol/privacy",
                "userOffProtocol", base + "/protocol/off", "appBusUrl", base, "isAudit", audit ? 1 : 0,
                "userPic", base + "/pic/avatar0.png", "registerTime", registerTime, "acsHost", s(dev, "acs_host"),
                "ps", s(dev, "ps"));
    }

    private JsonObject permission(String place) {
        int asked = count("perm:" + place);
        add("perm:" + place, 1);
        return with(ok(), "isshow", asked < i(cfg("permission"), "max_asks") ? "1" : "0");
    }

    private JsonObject newUser() {
        if (newUserPaid) {
            throw new Refused("新人红包已领取");
        }
        newUserPaid = true;
        cash += i(cfg("new_user"), "cash");
        coins += i(cfg("new_user"), "coins");
        return ok();
    }

    private JsonObject account() {
        JsonObject w = cfg("withdraw");
        return with(ok(), "account_amount", yuan(cash), "coin_amount", String.valueOf(coins),
                "account_tip", tip("cash", s(w, "account_tip")), "coin_tip", tip("coin", s(w, "coin_tip")));
    }

    /** The tip for the first amount of this kind that can be withdrawn now, else "". */
    private String tip(String kind, String template) {
        for (JsonElement e : cfg("withdraw").getAsJsonArray("amounts")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "kind").equals(kind) && reason(a) == null) {
                return String.format(template, shortYuan(i(a, "cents")));
            }
        }
        return "";
    }

    private JsonObject guide() {
        int tasks = claimable(d.getAsJsonArray("tasks"), tasksDone);
        int clocks = claimable(cfg("clockin").getAsJsonArray("tasks"), clockDone);
        JsonObject c = cfg("clockin");
        String guide = clocks > 0 ? s(c, "guide_claim")
                : clockedToday ? "" : String.format(s(c, "guide_todo"), i(c, "ads_needed") - count("ad"));
        return with(ok(), "task_num", tasks, "clockin_num", clocks, "clockin_guide", guide);
    }

    // ---- red ball, box, danmu

    private JsonObject ballInfo() {
        JsonObject b = cfg("ball");
        int toRound = i(b, "round_lap") - curLap;
        JsonObject o = with(ok(), "count_down", i(b, "count_down"), "round_lap", i(b, "round_lap"), "cur_lap", curLap,
                "to_round", toRound, "auto_pop", i(b, "auto_pop"), "toast", String.format(s(b, "toast"), toRound));
        return ballIds == null ? o : ballReward(o);
    }

    private JsonObject ballReward(JsonObject o) {
        JsonObject b = cfg("ball");
        return with(o, "general_resultid", ballIds[0], "adv_resultid", ballIds[1],
                "general_account_profit", yuan(i(b, "general_cash")), "account_amount", yuan(i(b, "ad_cash")),
                "coin_amount", String.valueOf(i(b, "ad_coins")), "to_play", i(b, "to_play"));
    }

    private JsonObject ballJump(String resultId) {
        if (ballIds == null || !ballIds[1].equals(resultId)) {
            throw new Refused(paid.contains(resultId) ? "该奖励已领取，请勿重复领取" : "奖励不存在或已失效");
        }
        return ballInfo();
    }

    private JsonObject ballRound(int lap) {
        JsonObject b = cfg("ball");
        if (ballIds != null) {
            throw new Refused("本轮红包还未领取");
        }
        if (lap != curLap) {
            throw new Refused("红包进度异常，请稍后再试");
        }
        curLap++;
        add("ball_lap", 1);
        JsonObject o = with(ok(), "cur_lap", curLap, "auto_pop", i(b, "auto_pop"));
        // Laps below round_lap pay lap_cash at once. The lap that reaches round_lap makes a pair
        // instead, whose follow-up resets curLap and ballIds. With round_lap 3, laps 1 and 2 pay
        // directly and lap 3 makes the pair.
        if (curLap < i(b, "round_lap")) {
            cash += i(b, "lap_cash");
            return with(o, "received", 1, "general_account_profit", yuan(i(b, "lap_cash")));
        }
        ballIds = offerPair("ball", i(b, "general_cash"), i(b, "ad_cash"), i(b, "ad_coins"), () -> {
            curLap = 0;
            ballIds = null;
            add("ball_round", 1);
        });
        return ballReward(with(o, "received", 0));
    }

    private JsonObject ballProfit(Offer offer) {
        int smallest = Integer.MAX_VALUE;
        for (JsonElement e : cfg("withdraw").getAsJsonArray("amounts")) {
            if (s(e.getAsJsonObject(), "kind").equals("cash")) {
                smallest = Math.min(smallest, i(e.getAsJsonObject(), "cents"));
            }
        }
        return with(ok(), "account_profit", offer.cash(), "coin_profit", offer.coins(),
                "withdraw_threemao", !cashWithdrawn && cash >= smallest ? 0 : 1);
    }

    private JsonObject boxInfo() {
        JsonObject b = cfg("box");
        if (boxId == null) {
            boxId = newId("x");
            offers.put(boxId, new Offer("box", 0, i(b, "coins"), true, null, () -> {
                boxesOpened++;
                boxId = null;
                add("box", 1);
            }));
        }
        return with(ok(), "is_show", boxesOpened < i(b, "per_day") ? 1 : 0, "count_down", i(b, "count_down"),
                "resultid", boxId);
    }

    private JsonObject boxProfit(String id, String adv) {
        if (boxesOpened >= i(cfg("box"), "per_day")) {
            throw new Refused("今日宝箱已全部开启，明天再来吧");
        }
        return with(ok(), "coin_profit", claim(id, adv, "box").coins());
    }

    private JsonObject danmu() {
        JsonArray lines = d.getAsJsonArray("danmu");
        JsonArray list = new JsonArray();
        for (int k = 0; k < lines.size(); k++) {
            int n = (danmuOffset + k) % lines.size();
            list.add(obj("content", lines.get(n).getAsString(), "icon", base + "/pic/avatar" + n + ".png"));
        }
        danmuOffset = (danmuOffset + 1) % Math.max(1, lines.size());
        return with(ok(), "danmu_list", list);
    }

    // ---- tasks and clock-in

    private JsonObject find(JsonArray list, String type) {
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), "type").equals(type)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("任务不存在");
    }

    /** 1 go on, 2 claimable, 3 claimed. */
    private int status(JsonObject t, Set<String> done) {
        return done.contains(s(t, "type")) ? 3 : count(s(t, "counter")) >= i(t, "total") ? 2 : 1;
    }

    private int claimable(JsonArray list, Set<String> done) {
        int n = 0;
        for (JsonElement t : list) {
            n += status(t.getAsJsonObject(), done) == 2 ? 1 : 0;
        }
        return n;
    }

    private JsonObject taskList() {
        JsonObject g = cfg("gold");
        int left = i(g, "per_day") - count("gold");
        if (goldId == null && left > 0) {
            goldId = newId("y");
            offers.put(goldId, new Offer("task", 0, i(g, "coins"), true, null, () -> {
                goldId = null;
                add("gold", 1);
            }));
        }
        JsonObject gold = obj("taskType", "gold", "taskTitle", s(g, "title"), "remark", String.format(s(g, "remark"), left),
                "btnText", s(g, "btn"), "btnStatus", left > 0 ? 1 : 0, "taskToast", left > 0 ? "" : s(g, "none_left"),
                "totalProfit", "+" + i(g, "coins") + "元宝", "getCount", count("gold"), "totalCount", i(g, "per_day"),
                "isShow", 1, "resultid", goldId, "countDown", i(g, "count_down"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int status = status(t, tasksDone);
            rows.add(obj("taskType", s(t, "type"), "taskTitle", s(t, "title"), "remark", s(t, "remark"),
                    "btnText", s(d, status == 3 ? "task_done" : "task_btn"), "btnStatus", status,
                    "taskToast", status == 3 ? s(d, "task_done_toast") : "", "taskMark", s(t, "mark"),
                    "totalProfit", "+" + yuan(i(t, "cash")) + "元", "getCount", Math.min(count(s(t, "counter")), i(t, "total")),
                    "totalCount", i(t, "total"), "isShow", 1));
        }
        return with(ok(), "task_desc", String.format(s(d, "task_desc"), count("coins_earned")), "task_coin", gold,
                "tasks", rows);
    }

    private JsonObject taskOffer(String type) {
        JsonObject t = find(d.getAsJsonArray("tasks"), type);
        int status = status(t, tasksDone);
        if (status != 2) {
            throw new Refused(status == 3 ? "该奖励已领取，请勿重复领取" : "任务还未完成，完成后再来领取吧");
        }
        int adCash = i(t, "cash") * i(t, "ad_times");
        String[] ids = taskOffers.computeIfAbsent(type, k -> offerPair("task", i(t, "cash"), adCash, i(t, "ad_coins"), () -> {
            tasksDone.add(type);
            taskOffers.remove(type);
        }));
        return with(ok(), "general_resultid", ids[0], "adv_resultid", ids[1], "general_account_profit", yuan(i(t, "cash")),
                "account_amount", yuan(adCash), "coin_amount", String.valueOf(i(t, "ad_coins")));
    }

    private JsonObject taskProfit(Offer offer) {
        return with(ok(), "account_amount", yuan(offer.cash()), "coin_amount", String.valueOf(offer.coins()));
    }

    private JsonObject clockList() {
        JsonObject c = cfg("clockin");
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int status = status(t, clockDone);
            rows.add(obj("taskType", s(t, "type"), "taskTitle", s(t, "title"), "totalCount", i(t, "total"),
                    "getCount", Math.min(count(s(t, "counter")), i(t, "total")), "btnStatus", status,
                    "btnText", status == 3 ? s(c, "done") : s(c, "doing"),
                    "taskToast", status == 3 ? "该奖励已领取" : s(c, "todo_toast")));
        }
        return with(ok(), "clockin_days", clockDays, "adv_num", Math.min(count("ad"), i(c, "ads_needed")),
                "task_adv_num", i(c, "ads_needed"), "rules", s(c, "rules"), "tasks", rows);
    }

    private JsonObject clockProfit(String type) {
        JsonObject t = find(cfg("clockin").getAsJsonArray("tasks"), type);
        int status = status(t, clockDone);
        if (status != 2) {
            throw new Refused(status == 3 ? "该奖励已领取，请勿重复领取" : s(cfg("clockin"), "todo_toast"));
        }
        clockDone.add(type);
        cash += i(t, "cash");
        return with(ok(), "account_amount", yuan(i(t, "cash")) + "元");
    }

    // ---- withdraw

    private JsonObject amount(String id) {
        for (JsonElement e : cfg("withdraw").getAsJsonArray("amounts")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("提现金额不存在");
    }

    private int cost(JsonObject a) {
        // A coin amount costs cents × rate / 100 coins: 30 cents at rate 10000 costs 3000 coins. A
        // cash amount costs its cents.
        return s(a, "kind").equals("coin") ? i(a, "cents") * i(cfg("withdraw"), "rate") / 100 : i(a, "cents");
    }

    private int left(JsonObject a) {
        return i(a, "times") - withdrawn.getOrDefault(s(a, "id"), 0);
    }

    private boolean rulesMet(JsonObject a) {
        for (JsonElement r : a.getAsJsonArray("rules")) {
            if (count(s(r.getAsJsonObject(), "counter")) < i(r.getAsJsonObject(), "require")) {
                return false;
            }
        }
        return true;
    }

    /** Why this amount cannot be withdrawn now, or null. */
    private String reason(JsonObject a) {
        boolean coin = s(a, "kind").equals("coin");
        if (left(a) <= 0) {
            return "该金额今日提现次数已用完";
        } else if (!rulesMet(a)) {
            return "完成提现条件后才能提现哦";
        } else if ((coin ? coins : cash) < cost(a)) {
            return coin ? "元宝不足，看广告可得元宝" : "余额不足，刷视频可得红包";
        }
        return null;
    }

    /** An amount's profit is what it costs: cents of cash, or coins. */
    private JsonObject withdrawInfo() {
        JsonObject w = cfg("withdraw");
        JsonArray cashList = new JsonArray();
        JsonArray coinList = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("amounts")) {
            JsonObject a = e.getAsJsonObject();
            boolean coin = s(a, "kind").equals("coin");
            (coin ? coinList : cashList).add(obj("amountid", s(a, "id"), "amount", shortYuan(i(a, "cents")), "unit", "元",
                    "profit", cost(a), "title", s(a, "title"), "note", coin ? cost(a) + "元宝" : "",
                    "exchangeStatus", reason(a) == null ? 1 : 0, "remainingTimes", left(a), "select", 0));
        }
        JsonObject wx = w.getAsJsonObject("wx");
        JsonObject bind = obj("bindAppid", s(wx, "appid"), "bindStatus", wxBound ? 1 : 0,
                "username", wxBound ? s(wx, "username") : "", "userpic", wxBound ? base + "/pic/avatar0.png" : "");
        return with(ok(), "account", cash, "account_yuan", yuan(cash) + "元", "coin", coins,
                "coin_yuan", yuan(coins * 100 / i(w, "rate")) + "元", "focus", s(w, "focus"),
                "account_amounts", cashList, "coin_amounts", coinList, "wxBind", bind, "attention", w.get("attention"));
    }

    private JsonObject withdrawRules(JsonObject a) {
        JsonArray rules = new JsonArray();
        int met = 0;
        for (JsonElement e : a.getAsJsonArray("rules")) {
            JsonObject r = e.getAsJsonObject();
            int progress = Math.min(count(s(r, "counter")), i(r, "require"));
            met += progress >= i(r, "require") ? 1 : 0;
            rules.add(obj("rule_title", s(r, "title"), "rule_progress", progress, "rule_require", i(r, "require")));
        }
        String reason = reason(a);
        return with(ok(), "group_title", rules.isEmpty() ? "" : "提现" + shortYuan(i(a, "cents")) + "元需满足以下条件",
                "group_progress", met + "/" + rules.size(), "finish_status", reason == null ? 1 : 0,
                "btn_toast", reason == null ? "" : reason, "location_code", s(a, "location"), "rules", rules);
    }

    private JsonObject withdraw(JsonObject a, int profit) {
        if (!wxBound) {
            throw new Refused("请先绑定微信");
        }
        if (profit != 0 && profit != cost(a)) {
            throw new Refused("提现金额有误");
        }
        String reason = reason(a);
        if (reason != null) {
            throw new Refused(reason);
        }
        boolean coin = s(a, "kind").equals("coin");
        if (coin) {
            coins -= cost(a);
        } else {
            cash -= cost(a);
            cashWithdrawn = true;
        }
        withdrawn.merge(s(a, "id"), 1, Integer::sum);
        boolean audited = a.get("audit").getAsBoolean();
        records.asList().add(0, obj("withdraw", shortYuan(i(a, "cents")) + "元", "profit", i(a, "cents"), "paytype", "wx",
                "status", audited ? "待审核" : "提现成功", "issuccess", audited ? 0 : 1,
                "optime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()), "reason", ""));
        JsonObject w = cfg("withdraw");
        int bonus = i(w, "bonus_coins");
        coins += bonus;
        return with(ok(), "profit_amount", shortYuan(i(a, "cents")) + "元", "coin_amount", bonus > 0 ? "+" + bonus : "",
                "coin_msg", bonus > 0 ? s(w, "bonus_msg") : "");
    }

    void refuseLatest(String reason) {
        with(records.get(0).getAsJsonObject(), "status", "提现失败", "issuccess", 0, "reason", reason);
    }

    // ---- pictures

    private JsonObject imageTypes() {
        JsonArray types = new JsonArray();
        for (JsonElement e : cfg("pictures").getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("home")) {
                types.add(obj("type_id", s(c, "id"), "type_name", s(c, "name")));
            }
        }
        return with(ok(), "types", types);
    }

    private JsonObject images(String typeName, int page) {
        JsonObject p = cfg("pictures");
        for (JsonElement e : p.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "name").equals(typeName)) {
                JsonArray list = new JsonArray();
                int size = i(p, "page_size");
                // Page numbers start at 1, and page 0 is treated like page 1. With page_size 10
                // and count 15, page 2 lists images 11 to 15.
                for (int n = Math.max(0, page - 1) * size + 1; n <= Math.min(i(c, "count"), page * size); n++) {
                    String id = s(c, "id") + "-" + n;
                    list.add(obj("img_id", id, "img_name", typeName + " " + n, "img_url", base + "/pic/" + id + ".png"));
                }
                return with(ok(), "images", list);
            }
        }
        throw new Refused("分类不存在");
    }
}
