// Stand-in for the app's backend: in-memory state seeded from data/seed.json and the answers to each URL the app calls.
package stub.backend;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

final class Api {
    static final class User {
        int id, gold, inviter;
        String nickname, gender, mobile, avatar, change, token, invite, wx;
        boolean isNew;
    }

    static final class Video {
        int id, uid, liked, forwards, plays, comments, status;
        String description, cover, url, created;
    }

    static final int PAGE = 10;
    static final SecureRandom RANDOM = new SecureRandom();
    static File data;
    static Map<Integer, User> users;
    static Map<Integer, Video> videos;
    static Map<String, String> codes;
    static Set<List<Integer>> likes, follows, downloads, coined;
    static Map<Integer, String> jpushIds, alipayIds;
    static List<Map<String, Object>> operations, uploads, advEvents, profiles;
    static Map<String, byte[]> uploaded;
    static List<Map<String, Object>> advs;
    static Map<String, Object> version, setting;
    static String domain;
    static int coin, indexCalls;

    @SuppressWarnings("unchecked")
    static synchronized void load(File dir) throws Exception {
        data = dir;
        Map<String, Object> seed = (Map<String, Object>) Json.parse(Files.readString(new File(dir, "seed.json").toPath()));
        users = new LinkedHashMap<>();
        videos = new LinkedHashMap<>();
        codes = new HashMap<>();
        likes = new LinkedHashSet<>();
        follows = new LinkedHashSet<>();
        downloads = new LinkedHashSet<>();
        coined = new LinkedHashSet<>();
        jpushIds = new LinkedHashMap<>();
        alipayIds = new LinkedHashMap<>();
        operations = new ArrayList<>();
        uploads = new ArrayList<>();
        advEvents = new ArrayList<>();
        profiles = new ArrayList<>();
        uploaded = new HashMap<>();
        indexCalls = 0;
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = num(m.get("id"));
            u.nickname = (String) m.get("nickname");
            u.gender = (String) m.get("gender");
            u.mobile = (String) m.get("mobile");
            u.avatar = (String) m.get("avatar");
            u.gold = num(m.get("gold_count"));
            u.change = (String) m.get("change_count");
            u.token = (String) m.get("token");
            u.invite = (String) m.get("invite_code");
            u.wx = (String) m.get("wx");
            users.put(u.id, u);
        }
        for (Object o : (List<Object>) seed.get("videos")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Video v = new Video();
            v.id = num(m.get("id"));
            v.uid = num(m.get("uid"));
            v.description = (String) m.get("description");
            v.cover = (String) m.get("header_image");
            v.url = (String) m.get("video_url");
            v.plays = num(m.get("play_num"));
            v.forwards = num(m.get("forwards"));
            v.comments = num(m.get("comments"));
            v.created = (String) m.get("create_time");
            v.status = 1;
            videos.put(v.id, v);
        }
        for (Object o : (List<Object>) seed.get("follows")) follows.add(ints((List<Object>) o));
        for (Object o : (List<Object>) seed.get("likes")) likes.add(ints((List<Object>) o));
        for (List<Integer> l : likes) videos.get(l.get(1)).liked++;
        advs = (List<Map<String, Object>>) seed.get("advs");
        version = (Map<String, Object>) seed.get("version");
        setting = (Map<String, Object>) seed.get("setting");
        domain = (String) seed.get("domain");
        coin = num(seed.get("coin"));
    }

    static int num(Object o) { return o == null ? 0 : ((Number) o).intValue(); }

    static List<Integer> ints(List<Object> l) { return List.of(num(l.get(0)), num(l.get(1))); }

    static int intParam(Backend.Request r, String key, int def) {
        try { return Integer.parseInt(r.param(key).trim()); } catch (Exception e) { return def; }
    }

    static Map<String, Object> result(int code, String msg, Object data) { return Json.obj("code", code, "msg", msg, "data", data); }

    static Object[] json(Object o) { return reply("200 OK", "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }

    static Object[] reply(String status, String type, byte[] body) { return new Object[] {status, type, body}; }

    static Object[] handle(Backend.Request r) throws Exception {
        String p = r.path;
        if (p.startsWith("/media/")) {
            String name = p.substring(7);
            byte[] b;
            synchronized (Api.class) { b = uploaded.get(name); }
            File f = new File(data, "media/" + name);
            if (b == null && name.matches("[\\w.-]+") && f.isFile()) b = Files.readAllBytes(f.toPath());
            if (b == null) return reply("404 Not Found", "text/plain", "not found".getBytes());
            return reply("200 OK", name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream", b);
        }
        synchronized (Api.class) {
            if (p.endsWith("/android/profile")) {
                byte[] body = r.body;
                if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                    body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                }
                profiles.add(Json.obj("host", r.host, "params", r.params, "body", body));
                return json(Json.obj("code", "000", "msg", "success", "device_id", Backend.md5(new String(body, StandardCharsets.ISO_8859_1))));
            }
            if (p.startsWith("/adv/")) {
                advEvents.add(Json.obj("event", p.substring(5), "id", intParam(r, "id", 0)));
                return reply("200 OK", "text/plain", "ok".getBytes());
            }
            if (p.startsWith("/api/")) return json(api(p.substring(5), r));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>拉手</title></head><body><h3>" + p + "</h3></body></html>";
        return reply("200 OK", "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static User byToken(String token) {
        for (User u : users.values()) if (token != null && token.equals(u.token)) return u;
        return null;
    }

    static Map<String, Object> user(User u, boolean self) {
        int follow = 0, fans = 0;
        for (List<Integer> f : follows) {
            if (f.get(0) == u.id) follow++;
            if (f.get(1) == u.id) fans++;
        }
        return Json.obj("id", u.id, "avatar", u.avatar, "gender", u.gender, "nickname", u.nickname,
                "mobile", self ? u.mobile : null, "gold_count", u.gold, "change_count", u.change,
                "token", self ? u.token : "", "invite_code", u.invite, "bind_mobile", u.mobile != null,
                "follow", follow, "fans", fans, "inviter", u.inviter, "is_new", u.isNew);
    }

    static Map<String, Object> video(Video v) {
        return Json.obj("id", v.id, "user", user(users.get(v.uid), false), "create_time", v.created, "delete_time", null,
                "update_time", v.created, "description", v.description, "header_image", v.cover, "liked", v.liked,
                "forwards", v.forwards, "video_url", v.url, "play_num", v.plays, "comments", v.comments);
    }

    static User newUser() {
        User u = new User();
        u.id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
        u.nickname = "拉手用户" + u.id;
        u.gender = "";
        u.avatar = "http://video-service.example/media/avatar1.png";
        u.change = "0.00";
        u.token = Backend.md5("token" + u.id + RANDOM.nextLong());
        u.invite = "LS" + (1000 + u.id);
        u.isNew = true;
        users.put(u.id, u);
        return u;
    }

    static Map<String, Object> page(List<Video> list, Backend.Request r) {
        int page = Math.max(1, intParam(r, "page", 1));
        List<Object> out = new ArrayList<>();
        for (int k = (page - 1) * PAGE; k < Math.min(list.size(), page * PAGE); k++) out.add(video(list.get(k)));
        return result(1, "", out);
    }

    static List<Video> videosWhere(java.util.function.Predicate<Video> f) {
        List<Video> l = new ArrayList<>();
        for (Video v : videos.values()) if (v.status == 1 && f.test(v)) l.add(v);
        return l;
    }

    static List<Video> videosOf(Set<List<Integer>> set, int uid) {
        List<Video> l = new ArrayList<>();
        for (List<Integer> e : set) if (e.get(0) == uid && videos.containsKey(e.get(1))) l.add(0, videos.get(e.get(1)));
        return l;
    }

    static Object api(String a, Backend.Request r) {
        User me = byToken(r.param("login_token"));
        String mobile = r.param("mobile");
        switch (a) {
            case "user/verify": {
                if (mobile == null || !mobile.matches("1\\d{10}")) return result(0, "手机号格式不正确", null);
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                codes.put(mobile, code);
                System.out.println("SMS code for " + mobile + ": " + code);
                return result(1, "发送成功", null);
            }
            case "user/loginbymobile": {
                String code = r.param("code");
                if (code == null || !code.equals(codes.get(mobile))) return result(0, "验证码错误", null);
                codes.remove(mobile);
                User u = null, wx = users.get(intParam(r, "wxid", 0));
                for (User x : users.values()) if (mobile.equals(x.mobile)) u = x;
                if (wx != null && wx.mobile != null) wx = null;
                if (u == null && wx != null) {
                    u = wx;
                    u.mobile = mobile;
                } else if (u == null) {
                    u = newUser();
                    u.mobile = mobile;
                } else if (wx != null) {
                    u.wx = wx.wx;
                    users.remove(wx.id);
                }
                Map<String, Object> res = user(u, true);
                u.isNew = false;
                return result(1, "登录成功", res);
            }
            case "user/loginbytoken":
                return me == null ? result(0, "登录已失效，请重新登录", null) : result(1, "", user(me, true));
            case "user/loginbywx": {
                String code = r.param("code");
                if (code == null || code.isEmpty()) return result(0, "微信授权失败", null);
                User u = null;
                for (User x : users.values()) if (code.equals(x.wx)) u = x;
                if (u == null) {
                    u = newUser();
                    u.nickname = "微信用户" + u.id;
                    u.wx = code;
                }
                Map<String, Object> res = user(u, true);
                if (u.mobile != null) u.isNew = false;
                return result(1, "登录成功", res);
            }
            case "user/getuser": {
                int uid = intParam(r, "uid", 0);
                User u = uid > 0 ? users.get(uid) : me;
                if (u == null) return result(0, uid > 0 ? "用户不存在" : "请先登录", null);
                return result(1, "", user(u, u == me));
            }
            case "video/getvideoforindex": {
                List<Video> all = videosWhere(v -> true);
                if (r.param("page") != null || all.isEmpty()) return page(all, r);
                List<Object> out = new ArrayList<>();
                int start = indexCalls++ * PAGE;
                for (int k = 0; k < Math.min(PAGE, all.size()); k++) out.add(video(all.get((start + k) % all.size())));
                return result(1, "", out);
            }
            case "video/getvideoforuser": {
                int uid = intParam(r, "uid", me == null ? 0 : me.id);
                return page(videosWhere(v -> v.uid == uid), r);
            }
            case "video/getvideoforfllow":
            case "video/getlike":
            case "video/getdownload": {
                if (me == null) return result(0, "请先登录", null);
                if (a.endsWith("getlike")) return page(videosOf(likes, me.id), r);
                if (a.endsWith("getdownload")) return page(videosOf(downloads, me.id), r);
                return page(videosWhere(v -> follows.contains(List.of(me.id, v.uid))), r);
            }
            case "video/byuser": {
                if (me == null) return result(0, "请先登录", null);
                List<Object> out = new ArrayList<>();
                for (Video v : videos.values()) {
                    if (v.uid == me.id) out.add(0, Json.obj("id", String.valueOf(v.id), "header_image", v.cover, "play_num", v.plays, "status", v.status));
                }
                int page = Math.max(1, intParam(r, "page", 1));
                return result(1, "", out.subList(Math.min(out.size(), (page - 1) * PAGE), Math.min(out.size(), page * PAGE)));
            }
            case "video/uploadVideo": {
                if (me == null) return result(0, "请先登录", null);
                if (r.body.length == 0) return result(0, "上传失败，请重试", null);
                Video v = new Video();
                v.id = videos.keySet().stream().max(Integer::compare).orElse(0) + 1;
                v.uid = me.id;
                v.description = "";
                v.cover = "http://video-service.example/media/cover1.png";
                v.url = "http://video-service.example/media/upload" + v.id + ".mp4";
                v.created = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
                v.status = 0;
                videos.put(v.id, v);
                uploaded.put("upload" + v.id + ".mp4", r.body);
                uploads.add(Json.obj("id", v.id, "uid", me.id, "size", r.body.length, "type", r.headers.get("content-type")));
                return result(1, "上传成功，等待审核", null);
            }
            case "video/like":
            case "video/checklike": {
                Video v = videos.get(intParam(r, "video", 0));
                if (v == null) return result(0, "视频不存在", null);
                if (me == null) return a.equals("video/checklike") ? result(1, "", Json.obj("isliked", false, "likecount", v.liked)) : result(0, "请先登录", null);
                List<Integer> key = List.of(me.id, v.id);
                String msg = "";
                if (a.equals("video/like")) {
                    boolean on = likes.add(key);
                    if (!on) likes.remove(key);
                    v.liked += on ? 1 : -1;
                    msg = on ? "点赞成功" : "已取消点赞";
                }
                return result(1, msg, Json.obj("isliked", likes.contains(key), "likecount", v.liked));
            }
            case "user/fllow":
            case "user/checkfllow": {
                int to = intParam(r, "to", 0);
                if (me == null) return a.equals("user/fllow") ? result(0, "请先登录", null) : result(1, "", Json.obj("isfllow", false));
                if (!users.containsKey(to)) return result(0, "用户不存在", null);
                List<Integer> key = List.of(me.id, to);
                if (a.equals("user/fllow")) {
                    if (to == me.id) return result(0, "不能关注自己", null);
                    boolean on = follows.add(key);
                    if (!on) follows.remove(key);
                    return result(1, on ? "关注成功" : "已取消关注", Json.obj("isfllow", on));
                }
                return result(1, "", Json.obj("isfllow", follows.contains(key)));
            }
            case "video/download": {
                Video v = videos.get(intParam(r, "video", 0));
                if (v == null) return result(0, "视频不存在", null);
                if (me != null) downloads.add(List.of(me.id, v.id));
                return result(1, "", null);
            }
            case "video/videocoin": {
                int vid = intParam(r, "video_id", 0);
                if (me == null || !videos.containsKey(vid)) return result(0, "", null);
                if (!coined.add(List.of(me.id, vid))) return result(0, "", null);
                me.gold += coin;
                return result(1, "观看视频奖励" + coin + "金币", null);
            }
            case "adv/index": {
                int type = intParam(r, "type", 0);
                for (Map<String, Object> m : advs) {
                    if (num(m.get("type")) != type) continue;
                    Map<String, Object> adv = new LinkedHashMap<>(m);
                    adv.putIfAbsent("delay", 0);
                    adv.put("clickUrl", List.of("http://app-server.example/adv/click?id=" + m.get("id")));
                    adv.put("monitorUrl", List.of("http://app-server.example/adv/monitor?id=" + m.get("id")));
                    return result(1, "", adv);
                }
                return result(0, "暂无广告", null);
            }
            case "adv/isshow":
                advEvents.add(Json.obj("event", "isshow", "id", intParam(r, "id", 0), "type", intParam(r, "type", 0)));
                return result(1, "", null);
            case "version/getnew":
                return result(1, "", version);
            case "system/setting":
                return result(1, "", setting);
            case "system/getdomain":
                return domain;
            case "user/saveoperate": {
                int vid = intParam(r, "video_id", 0);
                operations.add(Json.obj("uid", me == null ? 0 : me.id, "operate", r.param("operate"), "video_id", vid, "target_uid", intParam(r, "uid", 0)));
                if ("view_video".equals(r.param("operate")) && videos.containsKey(vid)) videos.get(vid).plays++;
                return result(1, "", null);
            }
            case "system/jpushid":
                jpushIds.put(me == null ? 0 : me.id, r.param("regid"));
                return result(1, "", null);
            case "alipay/getauthstring":
                return "apiname=com.alipay.account.auth&app_id=2021000000000001&app_name=mc&auth_type=AUTHACCOUNT"
                        + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000001"
                        + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + (me == null ? 0 : me.id) + "_" + System.currentTimeMillis()
                        + "&sign_type=RSA2";
            case "alipay/uploaduserid":
                if (me == null) return result(0, "请先登录", null);
                alipayIds.put(me.id, r.param("userid"));
                return result(1, "绑定成功", null);
            default:
                return result(0, "接口不存在", null);
        }
    }
}
