// Backend stand-in (stubs/server): the tool endpoints under /function/ — weather and gold prices
// from a deterministic model of the date and place, history-today / idiom / pinyin lookups in small
// built-in tables, IP and phone-number classification, the hot lists made from the server's own
// state, coupon platforms, and uploads (object-storage STS credentials and multipart upload_file).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FunctionApi extends Api {
    static final String BUCKET = "kit-upload";
    static final String OSS_HOST = "oss.example";
    static final String DIR = "upload/";

    FunctionApi(Store store, ChatSocket chat) {
        super(store, chat);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/function/weather", this::weather);
        routes.put("/function/gold_price_now", r -> goldNow());
        routes.put("/function/gold_price_history", r -> goldHistory(r.integer("days", 30)));
        routes.put("/function/history_today", r -> historyToday(r.integer("month", 0), r.integer("day", 0)));
        routes.put("/function/chengyu_query", r -> chengyu(r.str("keyword").trim()));
        routes.put("/function/pinyin_convert", r -> pinyin(r.str("text")));
        routes.put("/function/ip_query", this::ipQuery);
        routes.put("/function/phone_attribution", r -> phone(r.str("phone")));
        routes.put("/function/top_search_database", r -> topSearch());
        routes.put("/function/god_coupon", r -> ok(s.couponPlatforms.deepCopy()));
        routes.put("/function/coupon_center", r -> couponCenter());
        routes.put("/function/oss_sts", this::sts);
        routes.put("/function/upload_file", this::uploadFile);
    }

    static JsonObject okData() {
        JsonObject d = new JsonObject();
        d.addProperty("ok", true);
        d.addProperty("msg", "查询成功");
        return d;
    }

    static JsonObject notOk(String msg) {
        JsonObject d = new JsonObject();
        d.addProperty("ok", false);
        d.addProperty("msg", msg);
        return d;
    }

    /** A stable pseudo-random number in [0,1) for a key. */
    static double unit(String key) {
        String h = Store.sha256(key).substring(0, 8);
        return Long.parseLong(h, 16) / (double) 0x100000000L;
    }

    // ------------------------------------------------------------------ weather

    private static final int[] MONTH_MEAN = {5, 7, 11, 16, 21, 25, 29, 29, 25, 20, 14, 8};
    private static final String[][] SKY = {{"d100", "晴"}, {"d200", "晴间多云"}, {"d300", "多云"}, {"d400", "阴"},
            {"d310", "阵雨"}, {"d600", "雷阵雨"}, {"d500", "雾"}, {"d410", "雪"}};

    private static String[] sky(String place, String day, int temp) {
        double u = unit("sky:" + place + day);
        int i = u < 0.3 ? 0 : u < 0.5 ? 1 : u < 0.68 ? 2 : u < 0.8 ? 3 : u < 0.92 ? 4 : u < 0.96 ? 5 : 6;
        if (i == 4 && temp <= 1) i = 7;
        return SKY[i];
    }

    private Object weather(Req r) {
        String place = r.has("district") ? r.str("district")
                : String.format(Locale.US, "%.1f,%.1f", r.number("latitude", 31.1), r.number("longitude", 121.4));
        if (place.trim().isEmpty()) return ok(notOk("未获取到位置"));
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat isoFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        JsonArray days = new JsonArray();
        List<int[]> ranges = new ArrayList<>();
        for (int d = 0; d < 15; d++) {
            Calendar dc = (Calendar) c.clone();
            dc.add(Calendar.DAY_OF_MONTH, d);
            String key = dayFmt.format(dc.getTime());
            int mean = MONTH_MEAN[dc.get(Calendar.MONTH)] + (int) Math.round((unit("t:" + place + key) - 0.5) * 8);
            int spread = 4 + (int) (unit("s:" + place + key) * 6);
            int high = mean + spread / 2, low = mean - spread / 2;
            ranges.add(new int[]{low, high});
            JsonObject o = new JsonObject();
            o.addProperty("tempHigh", high);
            o.addProperty("tempLow", low);
            o.addProperty("dailySymbol", sky(place, key, mean)[0]);
            o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dc.getTime()));
            days.add(o);
        }
        JsonArray hourly = new JsonArray();
        int currentTemp = 0;
        for (int h = 0; h < 24; h++) {
            Calendar hc = (Calendar) c.clone();
            hc.add(Calendar.HOUR_OF_DAY, h);
            int[] range = ranges.get(hc.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR) ? 0 : 1);
            int hour = hc.get(Calendar.HOUR_OF_DAY);
            // warmest around 14:00, coolest around 05:00
            double phase = Math.cos((hour - 14) / 24.0 * 2 * Math.PI);
            int temp = (int) Math.round((range[0] + range[1]) / 2.0 + phase * (range[1] - range[0]) / 2.0);
            if (h == 0) currentTemp = temp;
            boolean night = hour < 6 || hour >= 19;
            String[] sk = sky(place, dayFmt.format(hc.getTime()), temp);
            JsonObject o = new JsonObject();
            o.addProperty("temperature", temp);
            o.addProperty("cap", sk[1]);
            o.addProperty("symbol", (night ? "n" : "d") + sk[0].substring(1));
            o.addProperty("timeStr", isoFmt.format(hc.getTime()));
            hourly.add(o);
        }
        int hourNow = c.get(Calendar.HOUR_OF_DAY);
        boolean night = hourNow < 6 || hourNow >= 19;
        String[] now = sky(place, dayFmt.format(c.getTime()), currentTemp);
        JsonObject cur = new JsonObject();
        cur.addProperty("currentTemperature", String.valueOf(currentTemp));
        JsonObject skycode = new JsonObject();
        skycode.addProperty("children", now[1]);
        cur.add("skycode", skycode);
        cur.addProperty("shortCap", now[1]);
        cur.addProperty("symbol", (night ? "n" : "d") + now[0].substring(1));
        cur.addProperty("isNight", night);
        int wind = 1 + (int) (unit("w:" + place + dayFmt.format(c.getTime())) * 5);
        cur.addProperty("windDesc", wind + "级");
        int aqi = 20 + (int) (unit("a:" + place + dayFmt.format(c.getTime())) * 130);
        cur.addProperty("aqi", String.valueOf(aqi));
        cur.addProperty("aqiSeverity", aqi <= 50 ? "优" : aqi <= 100 ? "良" : "轻度污染");
        int uv = now[0].startsWith("d1") || now[0].startsWith("d2") ? (night ? 0 : 5) : 2;
        cur.addProperty("uvDesc", uv >= 5 ? "中等" : "弱");
        JsonObject d = okData();
        d.addProperty("district", place);
        d.add("currentCondition", cur);
        d.add("hourly", hourly);
        d.add("days", days);
        return ok(d);
    }

    // ------------------------------------------------------------------ gold

    /** The model's gold price (yuan per gram) on the day that is dayIndex days after the epoch. */
    static double goldPrice(long dayIndex) {
        double base = 560 + 0.08 * (dayIndex - 20000);
        double wave = 18 * Math.sin(dayIndex / 29.0) + 7 * Math.sin(dayIndex / 7.3);
        double noise = (unit("gold:" + dayIndex) - 0.5) * 6;
        return Math.round((base + wave + noise) * 100) / 100.0;
    }

    static long today() {
        Calendar c = Calendar.getInstance();
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
    }

    private static JsonObject quote(double price, double before, String time) {
        JsonObject o = new JsonObject();
        double diff = Math.round((price - before) * 100) / 100.0;
        o.addProperty("price", Math.round(price * 100) / 100.0);
        o.addProperty("change_type", diff > 0 ? 1 : diff < 0 ? 2 : 0);
        o.addProperty("change_value", diff);
        o.addProperty("change_pct", before == 0 ? 0 : Math.round(diff / before * 10000) / 100.0);
        o.addProperty("update_time", time);
        return o;
    }

    private Object goldNow() {
        long day = today();
        double p = goldPrice(day), y = goldPrice(day - 1);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonObject d = new JsonObject();
        d.add("basic_gold", quote(p, y, time));
        JsonObject brands = new JsonObject();
        // retail brands add their own premium per gram over the base price
        brands.add("laofengxiang", quote(p + 420, y + 420, time));
        brands.add("zhoushensheng", quote(p + 428, y + 428, time));
        brands.add("laomiao", quote(p + 416, y + 416, time));
        d.add("brands", brands);
        d.addProperty("server_time", Store.now());
        return ok(d);
    }

    private Object goldHistory(int days) {
        if (days <= 0 || days > 366) return fail(BAD_REQUEST, "天数不正确");
        long day = today();
        JsonArray labels = new JsonArray();
        JsonArray data = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("MM-dd", Locale.US);
        for (long i = day - days + 1; i <= day; i++) {
            labels.add(f.format(new Date(i * 86400000L)));
            data.add(goldPrice(i));
        }
        JsonObject d = new JsonObject();
        d.add("labels", labels);
        d.add("data", data);
        d.addProperty("mode", "day");
        return ok(d);
    }

    // ------------------------------------------------------------------ small tables

    private static final String[][] HISTORY = {
            {"1", "1", "1912", "中华民国成立"}, {"1", "1", "1999", "欧元正式启用"},
            {"2", "14", "1946", "第一台通用电子计算机 ENIAC 公开亮相"}, {"3", "10", "1876", "贝尔首次通过电话传出声音"},
            {"4", "12", "1961", "加加林完成人类首次载人航天飞行"}, {"5", "4", "1919", "五四运动爆发"},
            {"6", "1", "2003", "三峡大坝开始蓄水"}, {"7", "1", "1997", "香港回归祖国"},
            {"7", "20", "1969", "阿波罗 11 号登月，人类首次踏上月球"}, {"8", "6", "1991", "万维网首个网站上线"},
            {"9", "9", "1976", "毛泽东逝世"}, {"10", "1", "1949", "中华人民共和国成立"},
            {"10", "15", "2003", "神舟五号发射，杨利伟成为中国首位航天员"}, {"11", "11", "1918", "第一次世界大战停战协定签署"},
            {"12", "17", "1903", "莱特兄弟完成首次有动力飞行"}, {"12", "20", "1999", "澳门回归祖国"},
            {"12", "26", "1893", "毛泽东诞辰"}, {"3", "14", "1879", "爱因斯坦诞辰"},
            {"4", "24", "1970", "东方红一号卫星发射成功"}, {"9", "28", "1928", "弗莱明发现青霉素"},
    };

    private Object historyToday(int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > 31) return fail(BAD_REQUEST, "日期不正确");
        JsonArray a = new JsonArray();
        for (String[] h : HISTORY) {
            if (Integer.parseInt(h[0]) != month || Integer.parseInt(h[1]) != day) continue;
            JsonObject o = new JsonObject();
            o.addProperty("year", h[2]);
            o.addProperty("title", h[3]);
            o.addProperty("month", month);
            o.addProperty("day", day);
            o.addProperty("image_url", "");
            a.add(o);
        }
        return ok(a.size() == 0 ? "这一天暂无收录的事件" : "成功", a);
    }

    private static final String[][] IDIOMS = {
            {"画蛇添足", "huà shé tiān zú", "hstz", "比喻做了多余的事，反而不恰当。", "《战国策·齐策二》", "这段话已经很清楚了，再加解释就是画蛇添足。"},
            {"守株待兔", "shǒu zhū dài tù", "szdt", "比喻死守经验，不知变通，或妄想不劳而获。", "《韩非子·五蠹》", "机会要自己争取，不能守株待兔。"},
            {"亡羊补牢", "wáng yáng bǔ láo", "wybl", "比喻出了问题以后想办法补救，免得继续受损失。", "《战国策·楚策四》", "现在改正还来得及，亡羊补牢，犹未为晚。"},
            {"井底之蛙", "jǐng dǐ zhī wā", "jdzw", "比喻见识狭窄的人。", "《庄子·秋水》", "多出去看看，别做井底之蛙。"},
            {"对牛弹琴", "duì niú tán qín", "dntq", "比喻对不懂道理的人讲道理，白费口舌。", "《理惑论》", "跟他讲这些简直是对牛弹琴。"},
            {"胸有成竹", "xiōng yǒu chéng zhú", "xycz", "比喻做事之前已有通盘的考虑。", "宋·晁补之诗", "他对这次考试胸有成竹。"},
            {"一鼓作气", "yī gǔ zuò qì", "ygzq", "比喻趁劲头大的时候鼓起干劲，一口气把工作做完。", "《左传·庄公十年》", "我们一鼓作气爬上了山顶。"},
            {"卧薪尝胆", "wò xīn cháng dǎn", "wxcd", "形容人刻苦自励，发奋图强。", "《史记·越王勾践世家》", "他卧薪尝胆，终于取得了成功。"},
            {"刻舟求剑", "kè zhōu qiú jiàn", "kzqj", "比喻拘泥成例，不知道跟着情势的变化而改变看法或办法。", "《吕氏春秋·察今》", "情况变了还用老办法，无异于刻舟求剑。"},
            {"掩耳盗铃", "yǎn ěr dào líng", "yedl", "比喻自己欺骗自己，明明掩盖不了的事偏要设法掩盖。", "《吕氏春秋·自知》", "隐瞒错误就是掩耳盗铃。"},
            {"叶公好龙", "yè gōng hào lóng", "yghl", "比喻口头上说爱好某事物，实际上并不真爱好。", "汉·刘向《新序·杂事》", "说喜欢读书却从不翻书，真是叶公好龙。"},
            {"半途而废", "bàn tú ér fèi", "btef", "比喻做事情不能坚持到底，中途停顿。", "《礼记·中庸》", "学习贵在坚持，不能半途而废。"},
    };

    private Object chengyu(String kw) {
        if (kw.isEmpty()) return ok(notOk("请输入要查询的成语"));
        JsonArray list = new JsonArray();
        for (String[] i : IDIOMS) {
            if (!(i[0].contains(kw) || i[1].replace(" ", "").contains(kw) || stripTone(i[1]).replace(" ", "").contains(kw) || i[2].equalsIgnoreCase(kw) || i[3].contains(kw))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("word", i[0]);
            o.addProperty("pinyin", i[1]);
            o.addProperty("abbr", i[2]);
            o.addProperty("explanation", i[3]);
            o.addProperty("source", i[4]);
            o.addProperty("example", i[5]);
            list.add(o);
        }
        if (list.size() == 0) return ok(notOk("未找到相关成语"));
        JsonObject d = okData();
        d.addProperty("total", list.size());
        d.add("list", list);
        return ok(d);
    }

    private static final Map<Character, String> PINYIN = new HashMap<>();

    static {
        String table = "我wǒ 你nǐ 他tā 她tā 它tā 们men 的de 是shì 不bù 了le 在zài 有yǒu 人rén 这zhè 中zhōng 大dà 来lái "
                + "上shàng 国guó 个gè 到dào 说shuō 和hé 地dì 也yě 子zǐ 时shí 道dào 出chū 而ér 要yào 于yú 就jiù 下xià 得dé "
                + "可kě 生shēng 会huì 自zì 着zhe 去qù 之zhī 过guò 家jiā 学xué 对duì 小xiǎo 多duō 然rán 心xīn 天tiān 好hǎo "
                + "年nián 日rì 月yuè 水shuǐ 火huǒ 山shān 风fēng 雨yǔ 花huā 草cǎo 书shū 工gōng 具jù 箱xiāng 拼pīn 音yīn "
                + "汉hàn 字zì 查chá 询xún 爱ài 朋péng 友yǒu 早zǎo 晚wǎn 吃chī 饭fàn 喝hē 茶chá 开kāi 关guān 门mén 手shǒu "
                + "机jī 电diàn 话huà 网wǎng 络luò 快kuài 乐lè 新xīn 春chūn 夏xià 秋qiū 冬dōng 东dōng 南nán 西xī 北běi "
                + "京jīng 海hǎi 一yī 二èr 三sān 四sì 五wǔ 六liù 七qī 八bā 九jiǔ 十shí 百bǎi 千qiān 万wàn 明míng 白bái "
                + "星xīng 光guāng 夜yè 航háng 美měi 丽lì 语yǔ 文wén 字zì 世shì 界jiè 欢huān 迎yíng 谢xiè 请qǐng 问wèn";
        for (String item : table.split(" ")) PINYIN.put(item.charAt(0), item.substring(1));
    }

    private static String stripTone(String s) {
        String from = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜü";
        String to = "aaaaeeeeiiiioooouuuuvvvvv";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            int i = from.indexOf(c);
            sb.append(i >= 0 ? to.charAt(i) : c);
        }
        return sb.toString();
    }

    private Object pinyin(String text) {
        if (text.trim().isEmpty()) return ok(notOk("请输入汉字"));
        if (text.length() > 30) return ok(notOk("最多 30 个字"));
        StringBuilder full = new StringBuilder(), plain = new StringBuilder(), initials = new StringBuilder();
        List<Character> unknown = new ArrayList<>();
        for (char c : text.toCharArray()) {
            String py = PINYIN.get(c);
            if (full.length() > 0) {
                full.append(' ');
                plain.append(' ');
            }
            if (py == null) {
                full.append(c);
                plain.append(c);
                if (Character.isLetterOrDigit(c)) initials.append(Character.toLowerCase(c));
                if (c >= 0x4e00 && c <= 0x9fff) unknown.add(c);
            } else {
                full.append(py);
                plain.append(stripTone(py));
                initials.append(stripTone(py).charAt(0));
            }
        }
        JsonObject d = okData();
        if (!unknown.isEmpty()) d.addProperty("msg", "部分汉字未收录：" + unknown);
        d.addProperty("text", text);
        d.addProperty("full_pinyin", full.toString());
        d.addProperty("full_pinyin_no_tone", plain.toString());
        d.addProperty("initials", initials.toString());
        return ok(d);
    }

    private static final String[][] KNOWN_IPS = {
            {"114.114.114.114", "中国", "江苏", "南京", "114DNS"}, {"223.5.5.5", "中国", "浙江", "杭州", "阿里云"},
            {"223.6.6.6", "中国", "浙江", "杭州", "阿里云"}, {"119.29.29.29", "中国", "北京", "北京", "腾讯云"},
            {"180.76.76.76", "中国", "北京", "北京", "百度云"}, {"8.8.8.8", "美国", "", "", "Google"},
            {"1.1.1.1", "美国", "", "", "Cloudflare"},
    };

    private Object ipQuery(Req r) {
        String ip = r.str("ip").trim();
        if (ip.isEmpty()) ip = "127.0.0.1";
        String[] parts = ip.split("\\.");
        int[] o = new int[4];
        if (parts.length != 4) return ok(notOk("IP 地址格式不正确"));
        try {
            for (int i = 0; i < 4; i++) {
                o[i] = Integer.parseInt(parts[i]);
                if (o[i] < 0 || o[i] > 255) return ok(notOk("IP 地址格式不正确"));
            }
        } catch (NumberFormatException e) {
            return ok(notOk("IP 地址格式不正确"));
        }
        String country = "", province = "", city = "", isp = "", address;
        if (o[0] == 127) address = "本机地址";
        else if (o[0] == 10 || (o[0] == 172 && o[1] >= 16 && o[1] <= 31) || (o[0] == 192 && o[1] == 168)) address = "局域网";
        else if (o[0] == 100 && o[1] >= 64 && o[1] <= 127) address = "运营商共享地址";
        else if (o[0] == 169 && o[1] == 254) address = "链路本地地址";
        else if (o[0] >= 224) address = o[0] < 240 ? "组播地址" : "保留地址";
        else {
            String[] known = null;
            for (String[] k : KNOWN_IPS) if (k[0].equals(ip)) known = k;
            if (known == null) return ok(notOk("暂无该 IP 的归属信息"));
            country = known[1];
            province = known[2];
            city = known[3];
            isp = known[4];
            address = (country + " " + province + " " + city).trim().replaceAll(" +", " ");
        }
        JsonObject d = okData();
        d.addProperty("ip", ip);
        d.addProperty("address", address);
        d.addProperty("country", country);
        d.addProperty("province", province);
        d.addProperty("city", city);
        d.addProperty("isp", isp);
        return ok(d);
    }

    private Object phone(String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) return fail(BAD_REQUEST, "手机号格式不正确");
        String p3 = phone.substring(0, 3), p4 = phone.substring(0, 4);
        String carrier;
        if (p4.equals("1349")) carrier = "中国卫通";
        else if (p3.equals("170") || p3.equals("171") || p3.equals("162") || p3.equals("165") || p3.equals("167")) carrier = "虚拟运营商";
        else if ("134 135 136 137 138 139 147 148 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(p3)) carrier = "中国移动";
        else if ("130 131 132 145 146 155 156 166 175 176 185 186 196".contains(p3)) carrier = "中国联通";
        else if ("133 149 153 173 174 177 180 181 189 190 191 193 199".contains(p3)) carrier = "中国电信";
        else if (p3.equals("192")) carrier = "中国广电";
        else carrier = "未知";
        JsonObject d = okData();
        d.addProperty("phone", phone);
        d.addProperty("carrier", carrier);
        d.addProperty("province", "");
        d.addProperty("city", "");
        d.addProperty("postal", "");
        d.addProperty("area_code", "");
        return ok(d);
    }

    // ------------------------------------------------------------------ lists from state

    private JsonObject section(String title, int c1, int c2, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("logo", "https://cdn.toolbox.example/upload/top_search/" + Math.abs(title.hashCode()) + ".png");
        JsonArray jb = new JsonArray();
        jb.add(c1);
        jb.add(c2);
        o.add("jianbian", jb);
        o.add("data", data);
        return o;
    }

    private static JsonObject row(String title, String hot, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("hot", hot);
        o.addProperty("url", url);
        return o;
    }

    private Object topSearch() {
        List<Store.Post> posts = new ArrayList<>();
        for (Store.Post p : s.posts.values()) if (!p.deleted && p.secret == 0) posts.add(p);
        posts.sort(ShequApi.byScore());
        JsonArray hotPosts = new JsonArray();
        for (Store.Post p : posts.subList(0, Math.min(20, posts.size()))) {
            String t = p.content.length() > 30 ? p.content.substring(0, 30) : p.content;
            hotPosts.add(row(t, String.valueOf(p.views + 5 * p.likes.size()), "https://www.app.example/s/" + p.id));
        }
        List<Map.Entry<String, Integer>> kws = new ArrayList<>(s.searchCounts.entrySet());
        kws.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray words = new JsonArray();
        for (Map.Entry<String, Integer> e : kws.subList(0, Math.min(20, kws.size()))) {
            words.add(row(e.getKey(), String.valueOf(e.getValue()), "https://www.app.example/search?keyword=" + e.getKey()));
        }
        JsonArray topicRows = new JsonArray();
        for (Store.Topic t : s.topics.values()) topicRows.add(row(t.title, String.valueOf(t.views), "https://www.app.example/topic/" + t.id));
        JsonObject d = new JsonObject();
        JsonObject home = new JsonObject();
        home.addProperty("img", "https://cdn.toolbox.example/upload/dayhot_wallpaper.jpg");
        home.addProperty("logo", "https://cdn.toolbox.example/upload/top_search/logo.png");
        home.addProperty("title", "今日热榜");
        home.addProperty("url", "https://www.app.example/");
        d.add("home", home);
        JsonArray jsonNew = new JsonArray();
        jsonNew.add(section("社区热帖", 0xFFFF7A45, 0xFFFF4D4F, hotPosts));
        JsonArray jsonChinese = new JsonArray();
        jsonChinese.add(section("热门搜索", 0xFF36CFC9, 0xFF1890FF, words));
        JsonArray jsonDev = new JsonArray();
        jsonDev.add(section("热门话题", 0xFF9254DE, 0xFF597EF7, topicRows));
        d.add("json_new", jsonNew);
        d.add("json_chinese", jsonChinese);
        d.add("json_developer", jsonDev);
        return ok(d);
    }

    private Object couponCenter() {
        JsonArray categories = new JsonArray();
        JsonObject list = new JsonObject();
        SimpleDateFormat f = new SimpleDateFormat("MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        for (int d = 0; d < 7; d++) {
            String day = f.format(c.getTime());
            categories.add(day);
            JsonArray coupons = new JsonArray();
            int n = s.couponPlatforms.size();
            for (int i = 0; i < n; i++) {
                JsonObject p = s.couponPlatforms.get((i + d) % n).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("title", p.get("title").getAsString());
                o.addProperty("subtitle", day + " 可领");
                o.addProperty("icon", "https://cdn.toolbox.example/upload/shopping_discount/" + p.get("platformKey").getAsString() + ".png");
                o.addProperty("url", p.get("url").getAsString());
                coupons.add(o);
            }
            list.add(day, coupons);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject d = new JsonObject();
        d.add("categories", categories);
        d.add("list", list);
        return ok(d);
    }

    // ------------------------------------------------------------------ uploads

    private Object sts(Req r) {
        // Sign-up uploads its avatar before the account exists (u_token ""): that upload is anonymous.
        Store.User me = r.params.containsKey("u_token") && r.str("u_token").isEmpty() ? null : need(r);
        long owner = me == null ? 0 : me.id;
        String id = "STS." + Store.sha256("id:" + System.nanoTime()).substring(0, 20);
        String secret = Store.sha256("secret:" + id).substring(0, 30);
        String token = Store.sha256("token:" + id + System.nanoTime());
        long expiry = System.currentTimeMillis() + 15 * 60_000L;
        s.stsKeys.put(id, new String[]{secret, token, String.valueOf(owner), String.valueOf(expiry)});
        JsonObject d = new JsonObject();
        d.addProperty("accessKeyId", id);
        d.addProperty("accessKeySecret", secret);
        d.addProperty("securityToken", token);
        d.addProperty("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(new Date(expiry)));
        d.addProperty("bucketName", BUCKET);
        d.addProperty("userId", owner);
        d.addProperty("endpointHost", OSS_HOST);
        d.addProperty("dirPrefix", DIR);
        return ok(d);
    }

    private Object uploadFile(Req r) {
        Store.User me = need(r);
        JsonArray out = new JsonArray();
        int i = 0;
        for (Req.Part p : r.parts) {
            if (!"file".equals(p.name) && p.fileName == null) continue;
            if (p.bytes.length == 0) return fail(BAD_REQUEST, "文件为空");
            String type = p.contentType == null ? "application/octet-stream" : p.contentType;
            String ext = type.contains("png") ? "png" : type.contains("gif") ? "gif" : type.contains("webp") ? "webp" : "jpg";
            String hash = Store.sha256(p.bytes);
            String name = "time=" + System.currentTimeMillis() + "&id=" + me.id + "&n=" + (i++) + "&h=" + hash.substring(0, 8);
            String path = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(name.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "." + ext;
            s.objects.put(DIR + path, p.bytes);
            s.objectTypes.put(DIR + path, type);
            JsonObject o = new JsonObject();
            o.addProperty("file_name", p.fileName == null ? path : p.fileName);
            o.addProperty("file_type", type);
            o.addProperty("file_size", p.bytes.length / 1024 + "kb");
            o.addProperty("file_tmp_name", p.fileName == null ? path : p.fileName);
            o.addProperty("file_path", path);
            o.addProperty("hash", hash);
            out.add(o);
        }
        if (out.size() == 0) return fail(BAD_REQUEST, "没有收到文件");
        return ok("上传成功", out);
    }
}
