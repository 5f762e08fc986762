// Stand-in for the backend's two fortune endpoints, POST /api/auth/paipan (the eight-character
// chart with its readings) and POST /api/auth/meiriyuncheng (today's fortune lines). The calendar
// work is the served lunar package's (cn.6tail:lunar); the readings are plain sentences chosen by
// the five-element relations of the computed chart.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nlf.calendar.EightChar;
import com.nlf.calendar.JieQi;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.eightchar.DaYun;
import com.nlf.calendar.util.LunarUtil;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the answers of two fortune requests from one birth time. birth parses the birthday
 * parameter and turns a lunar date or a solar one into a lunar-calendar date. A leap month is
 * passed as a negative month. It refuses with code 1007 when the birthday is empty, malformed or
 * not a real time. paipan reads the chart's stems, branches, hidden stems and related names from
 * the lunar library. It then weighs the five element groups around the day stem's element,
 * counting the month branch twice, and calls the chart strong when the same and generating groups
 * together reach 4. That verdict, the two favoured elements and the least frequent element choose
 * fixed sentences in readings and yearly. meiriyuncheng chooses today's lines by the group of
 * today's day stem as seen from the birth day stem, and both use today's date in Backend.ZONE.
 */
final class Fortune {
    private static final Pattern TIME = Pattern.compile("(\\d{1,4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2})(?::(\\d{1,2}))?(?::(\\d{1,2}))?)?");
    /** The five elements in generating order: each generates the next and controls the one after. */
    private static final String ELEMENTS = "木火土金水";
    private static final String[] GROUPS = {"比劫", "食伤", "财星", "官杀", "印星"};
    private static final String[] COLORS = {"绿色", "红色", "黄色", "白色", "黑色"};
    private static final String[] DIRECTIONS = {"东方", "南方", "中央", "西方", "北方"};
    private static final String[] OBJECTS = {"绿植", "红绳", "陶瓷摆件", "金属饰物", "水晶"};
    private static final String[] ORGANS = {"肝胆", "心脏与血液循环", "脾胃", "肺与呼吸道", "肾与泌尿系统"};
    private static final String[] TRADES = {"教育、文化、林木", "能源、餐饮、传媒", "地产、建筑、农业", "金融、机械、法律",
            "物流、贸易、水利"};
    private static final String[] NATURES = {"仁厚正直，积极向上", "热情开朗，行动果断", "稳重守信，包容踏实", "刚毅果决，重义明理",
            "聪慧灵活，善于变通"};

    private Fortune() {
    }

    // ---------------------------------------------------------------- the birth time

    /** The birth time from birthday ("yyyy-MM-dd HH:mm:ss", parts unpadded too), is_lunar and is_runyue. */
    private static Lunar birth(Backend.Call call) {
        Matcher m = TIME.matcher(call.param("birthday"));
        if (!m.matches()) {
            throw new Backend.Refusal("1007", call.param("birthday").isEmpty() ? "请先选择出生时间" : "出生时间格式不正确");
        }
        int[] t = new int[6];
        for (int i = 0; i < 6; i++) {
            t[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
        }
        try {
            if ("1".equals(call.param("is_lunar"))) {
                int month = "1".equals(call.param("is_runyue")) ? -t[1] : t[1];
                LocalDateTime.of(2000, 1, 1, t[3], t[4], t[5]);
                return Lunar.fromYmdHms(t[0], month, t[2], t[3], t[4], t[5]);
            }
            LocalDateTime.of(t[0], t[1], t[2], t[3], t[4], t[5]);
            return Solar.fromYmdHms(t[0], t[1], t[2], t[3], t[4], t[5]).getLunar();
        } catch (DateTimeException | IllegalArgumentException e) {
            throw new Backend.Refusal("1007", "出生时间不存在");
        }
    }

    private static int element(String ganOrZhi) {
        String element = LunarUtil.WU_XING_GAN.get(ganOrZhi);
        return ELEMENTS.indexOf(element != null ? element : LunarUtil.WU_XING_ZHI.get(ganOrZhi));
    }

    /** The group (index into GROUPS) of an element as seen from the day master's element. */
    private static int group(int dayMaster, int other) {
        return (other - dayMaster + 5) % 5;
    }

    private static JSONArray array(String... values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    // ---------------------------------------------------------------- the chart

    static Object paipan(Backend.Call call) {
        Lunar lunar = birth(call);
        EightChar chart = lunar.getEightChar();
        boolean male = !"0".equals(call.param("is_male"));
        String dayGan = chart.getDayGan();
        int me = element(dayGan);

        String[] gans = {chart.getYearGan(), chart.getMonthGan(), chart.getDayGan(), chart.getTimeGan()};
        String[] zhis = {chart.getYearZhi(), chart.getMonthZhi(), chart.getDayZhi(), chart.getTimeZhi()};
        List<List<String>> hidden = List.of(chart.getYearHideGan(), chart.getMonthHideGan(), chart.getDayHideGan(),
                chart.getTimeHideGan());
        List<List<String>> hiddenGods = List.of(chart.getYearShiShenZhi(), chart.getMonthShiShenZhi(),
                chart.getDayShiShenZhi(), chart.getTimeShiShenZhi());

        // Weights of the five groups: the other three stems and the four branches count one each,
        // the month branch (the season) once more.
        int[] weight = new int[5];
        for (int i = 0; i < 4; i++) {
            if (i != 2) {
                weight[group(me, element(gans[i]))]++;
            }
            weight[group(me, element(zhis[i]))] += i == 1 ? 2 : 1;
        }
        int support = weight[0] + weight[4];
        boolean strong = support >= 4;
        int[] favoured = strong ? new int[]{(me + 1) % 5, (me + 2) % 5} : new int[]{(me + 4) % 5, me};
        int weakest = 0;
        int[] elementCount = new int[5];
        for (int i = 0; i < 4; i++) {
            elementCount[element(gans[i])]++;
            elementCount[element(zhis[i])]++;
        }
        for (int i = 1; i < 5; i++) {
            if (elementCount[i] < elementCount[weakest]) {
                weakest = i;
            }
        }

        JSONObject answer = new JSONObject(true);
        answer.put("shishen", array(chart.getYearShiShenGan(), chart.getMonthShiShenGan(), chart.getTimeShiShenGan()));
        answer.put("tiangan", array(gans));
        answer.put("dizhi", array(zhis));
        answer.put("canggan", array(String.join("", hidden.get(0)), String.join("", hidden.get(1)),
                String.join("", hidden.get(2)), String.join("", hidden.get(3))));
        answer.put("changsheng", array(chart.getYearDiShi(), chart.getMonthDiShi(), chart.getDayDiShi(), chart.getTimeDiShi()));
        answer.put("nayin", array(chart.getYearNaYin(), chart.getMonthNaYin(), chart.getDayNaYin(), chart.getTimeNaYin()));
        answer.put("shishen1", array(String.join("", hiddenGods.get(0)), String.join("", hiddenGods.get(1)),
                String.join("", hiddenGods.get(2)), String.join("", hiddenGods.get(3))));
        answer.put("yinli", array(lunar.getYearInChinese() + "年", lunar.getMonthInChinese() + "月", lunar.getDayInChinese(),
                lunar.getTimeZhi() + "时", lunar.getYearInGanZhi() + "年", lunar.getMonthInGanZhi() + "月",
                lunar.getYearShengXiao(), lunar.getSolar().getXingZuo() + "座"));
        answer.put("minggong", chart.getMingGong());
        answer.put("taiyuan", chart.getTaiYuan());
        answer.put("xiyongshen", ELEMENTS.charAt(favoured[0]) + "、" + ELEMENTS.charAt(favoured[1]));
        answer.put("rizhuwangshuai", Backend.obj("wangshuai", strong ? "身强" : "身弱"));

        // Luck periods: the eight after the years before luck starts, each with its stem's ten god.
        DaYun[] periods = chart.getYun(male ? 1 : 0).getDaYun(9);
        JSONArray names = new JSONArray();
        JSONArray gods = new JSONArray();
        for (int i = 1; i < periods.length; i++) {
            names.add(periods[i].getGanZhi());
            gods.add(LunarUtil.SHI_SHEN_GAN.get(dayGan + periods[i].getGanZhi().substring(0, 1)));
        }
        LocalDate date = LocalDate.now(Backend.ZONE);
        String thisYear = Solar.fromYmd(date.getYear(), date.getMonthValue(), date.getDayOfMonth()).getLunar()
                .getYearInGanZhiExact();
        answer.put("dayun", Backend.obj("dayun", names, "shishen", gods,
                "liunian", periods[1].getLiuNian(1)[0].getGanZhi(), "liunian_nianzhu", thisYear,
                "qiyun", String.valueOf(periods[1].getStartYear())));

        // Eight solar terms from the last 节 before the birth.
        JSONArray terms = new JSONArray();
        JieQi term = lunar.getPrevJie();
        for (int i = 0; i < 8; i++) {
            Solar at = term.getSolar();
            terms.add(String.format("%s %d-%02d-%02d %02d:%02d", term.getName(), at.getYear(), at.getMonth(), at.getDay(),
                    at.getHour(), at.getMinute()));
            term = at.next(1).getLunar().getNextJieQi(true);
        }
        answer.put("jieqi", terms);

        answer.put("ziceneirong", readings(me, strong, favoured, weakest, weight, male, dayGan, thisYear));
        return answer;
    }

    private static JSONObject readings(int me, boolean strong, int[] favoured, int weakest, int[] weight, boolean male,
                                       String dayGan, String thisYear) {
        String nature = "日主" + dayGan + ELEMENTS.charAt(me) + "，" + NATURES[me] + "。";
        String trait = strong
                ? "命局身强，自主意识强，做事有魄力，但需防固执己见。"
                : "命局身弱，心思细腻，善于合作，但遇事易犹豫不决。";
        int spouse = male ? 2 : 3;
        String spouseText = weight[spouse] == 0
                ? "命中" + GROUPS[spouse] + "不显，感情来得较晚，宜主动经营。"
                : weight[spouse] >= 3 ? "命中" + GROUPS[spouse] + "旺，异性缘佳，宜专一以免感情纷扰。"
                : "命中" + GROUPS[spouse] + "适中，感情平稳，重在相互体谅。";
        String partner = "宜选择五行属" + ELEMENTS.charAt(favoured[0]) + "或" + ELEMENTS.charAt(favoured[1])
                + "旺的对象，彼此互补。";
        String career = weight[3] >= 2
                ? "官杀有力，适合在组织中任职，有管理与决策之才。"
                : weight[1] >= 2 ? "食伤显露，才华外放，适合技术、创作或自主创业。"
                : "命局平和，适合稳扎稳打，从专业技能做起。";
        String position = weight[3] == 0 ? "官星不显，宜凭专业立身，不必强求职位。" : "官星有根，中年后有望担任要职。";
        String careerSuggest = "宜从事" + TRADES[favoured[0]] + "等属" + ELEMENTS.charAt(favoured[0]) + "的行业，发展方向以"
                + DIRECTIONS[favoured[0]] + "为佳。";
        String wealth = weight[2] == 0 ? "财星不显，宜靠技能积累财富，忌投机。"
                : strong ? "身强能任财，正财稳定，偏财亦可期。" : "财多身弱，宜稳健理财，量力而行。";
        String ruin = weight[0] >= 3 ? "比劫较旺，易因朋友借贷或合伙破财。" : "破财之象不重，注意冲动消费即可。";
        String wealthSuggest = "可在" + DIRECTIONS[favoured[0]] + "求财，多用" + COLORS[favoured[0]] + "物品。";
        String health = "命局中" + ELEMENTS.charAt(weakest) + "最弱，需多注意" + ORGANS[weakest] + "的保养。";
        int yearGroup = group(me, element(thisYear.substring(0, 1)));
        String[] yearly = yearly(yearGroup);
        JSONObject contents = new JSONObject(true);
        contents.put("hunyin", Backend.obj("emotional_analysis", spouseText, "love_analysis", partner));
        contents.put("shiye", Backend.obj("career_analysis", career, "position_analysis", position, "suggest", careerSuggest));
        contents.put("caiyun", Backend.obj("wealth_analysis", wealth, "ruin_analysis", ruin, "suggest", wealthSuggest));
        contents.put("jiankang", Backend.obj("health_analysis", health));
        contents.put("kaiyunfangfa", Backend.obj("fortune_method", "喜用神为" + ELEMENTS.charAt(favoured[0]) + "、"
                + ELEMENTS.charAt(favoured[1]) + "，宜多用" + COLORS[favoured[0]] + "，佩戴"
                + OBJECTS[favoured[0]] + "，居所与办公宜朝" + DIRECTIONS[favoured[0]] + "。"));
        contents.put("xinggetedian", Backend.obj("personality_traits", trait, "suggest", strong
                ? "宜多听取他人意见，收敛锋芒。" : "宜增强自信，遇事果断决策。"));
        contents.put("riganxingge", Backend.obj("personality_traits", nature + trait, "suggest", "发挥" + NATURES[me].substring(0, 4)
                + "之长，" + (strong ? "以柔济刚。" : "借力而行。")));
        contents.put("liunianyunshi", Backend.obj("total", thisYear + "年逢" + GROUPS[yearGroup] + "，" + yearly[0],
                "wealth", yearly[1], "career", yearly[2], "health", yearly[3], "emotional", yearly[4]));
        return contents;
    }

    /** The year's total, wealth, career, health and love lines by the group of its stem. */
    private static String[] yearly(int group) {
        switch (group) {
            case 0:
                return new String[]{"人际活跃，宜合作共事。", "财运平平，防朋友借贷。", "同行竞争多，宜守不宜攻。",
                        "精力充沛，注意运动损伤。", "社交增多，单身者易结识新人。"};
            case 1:
                return new String[]{"才华得以发挥，创意丰富。", "凭技能得财，收入渐增。", "适合展示作品，争取表现。",
                        "注意作息，防思虑过度。", "表达顺畅，感情融洽。"};
            case 2:
                return new String[]{"财星临年，机会较多。", "正财稳定，偏财有得。", "事业与收入挂钩，宜把握时机。",
                        "忙碌奔波，注意饮食规律。", "男命感情运佳，已婚者家庭和睦。"};
            case 3:
                return new String[]{"压力与机遇并存，宜守规矩。", "开支增加，宜节制。", "有升迁或调动之机。",
                        "注意劳累与情绪紧张。", "女命感情运佳，宜珍惜缘分。"};
            default:
                return new String[]{"贵人相助，利学习进修。", "财运平稳，宜储蓄。", "得长辈提携，利考证升学。",
                        "身体康健，注意休息。", "感情平淡中见温情。"};
        }
    }

    // ---------------------------------------------------------------- today's fortune

    static Object meiriyuncheng(Backend.Call call) {
        String dayGan = birth(call).getEightChar().getDayGan();
        int me = element(dayGan);
        LocalDate date = LocalDate.now(Backend.ZONE);
        Lunar today = Solar.fromYmd(date.getYear(), date.getMonthValue(), date.getDayOfMonth()).getLunar();
        int group = group(me, element(today.getDayGan()));
        int lucky = group == 2 || group == 3 ? (me + 4) % 5 : group == 1 ? (me + 2) % 5 : (me + 1) % 5;
        String[] love = {"今日与朋友相聚较多，单身者可在聚会中留意身边人。", "今日表达欲强，适合向心仪的人坦露心意。",
                "今日异性缘佳，约会顺利。", "今日感情中略有压力，多些耐心沟通。", "今日感情平稳，适合陪伴家人。"};
        String[] career = {"今日同事间竞争明显，宜专注本职。", "今日灵感充沛，适合策划与创作。", "今日工作推进顺利，付出有回报。",
                "今日领导关注度高，谨言慎行。", "今日适合学习充电，易得前辈指点。"};
        String[] wealth = {"今日防冲动消费与借贷。", "今日可凭技能获得额外收入。", "今日财运亨通，正财偏财皆有。",
                "今日开支偏多，宜量入为出。", "今日财运平稳，宜储蓄。"};
        JSONObject lines = Backend.obj("love", love[group], "career", career[group], "fortune", wealth[group],
                "color", COLORS[lucky], "mascot", OBJECTS[lucky]);
        lines.put("shishen", LunarUtil.SHI_SHEN_GAN.get(dayGan + today.getDayGan()));
        return Backend.obj("meiriyuncheng", lines);
    }
}
