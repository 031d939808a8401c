/*
 * Holds fixed lookup data: English or Chinese labels chosen once from the default language
 * setting, a read-only map from bank name aliases to shorter bank keywords, a shared read-only
 * colour map, and a read-only map from document type names to the keywords that stand for them.
 * The three maps are built in static initializers that run in textual order when the class is
 * first loaded. Each initializer fills a fresh ChineseColorNameMap and then wraps it, so later
 * writes throw UnsupportedOperationException. A small helper formats the calling thread's id and
 * name into a tag.
 */
package app.classify;

import color.ChineseColorNameMap;
import gallery.cache.DefaultSettings;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 识别别名 文档类型
 */
public abstract class DocTypeLabels {
    /**
     * Read once at class load and fixed afterwards, so later changes to the settings do not switch
     * the labels below. The test is a substring check, so any language value containing "en", such
     * as "en-US", selects English.
     */
    public static final boolean isEnglish = DefaultSettings.DEFAULT_OPTIONS.language.contains("en");
    /**
     * Each label picks its English or Chinese text from isEnglish, which must stay declared above
     * these lines because static fields initialize in textual order.
     */
    public static final String last30DaysLabel = isEnglish ? "last 30 days" : "近30天";
    public static final String screenshotLabel = isEnglish ? "screenshot" : "截图";
    public static final String slideshowLabel = isEnglish ? "slideshow" : "幻灯片";
    public static final String screenCaptureLabel = isEnglish ? "Screen capture and recording" : "截屏录屏";

    /**
     * 银行名称别名与其关键字
     */
    public static final Map bankNames;
    static {
        // The map is created with the argument 0 and filled here. It is then published only
        // through the unmodifiable wrapper assigned to bankNames at the end of this block.
        AbstractMap map = new ChineseColorNameMap(0);
        // Keys are the spellings a user may write: full names, names with a national prefix, short
        // forms and nicknames. Several keys share one value, so a lookup through any alias of a
        // bank lands on the same keyword.
        map.put("工商银行", "工商");
        map.put("中国工商银行", "工商");
        map.put("工行", "工商");
        map.put("宇宙行", "工商");
        map.put("农业银行", "农业");
        map.put("中国农业银行", "农业");
        map.put("农行", "农业");
        map.put("中国银行", "中国银行");
        map.put("中行", "中国银行");
        map.put("建设银行", "建设");
        map.put("中国建设银行", "建设");
        map.put("建行", "建设");
        map.put("交通银行", "交通");
        map.put("中国交通银行", "交通");
        map.put("交行", "交通");
        map.put("邮储银行", "邮政");
        map.put("中国邮政储蓄银行", "邮政");
        map.put("邮政储蓄", "邮政");
        map.put("邮政银行", "邮政");
        map.put("邮储行", "邮政");
        map.put("招商银行", "招商");
        map.put("招行", "招商");
        map.put("浦发银行", "浦发");
        map.put("浦发", "浦发");
        map.put("中信银行", "中信");
        map.put("中信", "中信");
        map.put("光大银行", "光大");
        map.put("光大", "光大");
        map.put("阳光银行", "光大");
        map.put("华夏银行", "华夏");
        map.put("华夏", "华夏");
        map.put("民生银行", "民生");
        map.put("民生", "民生");
        map.put("兴业银行", "兴业");
        map.put("兴业", "兴业");
        map.put("广发银行", "广发");
        map.put("广发", "广发");
        map.put("平安银行", "平安");
        map.put("渤海银行", "渤海");
        map.put("浙商银行", "浙商");
        map.put("浙商", "浙商");

        // From here the table adds short two-character aliases and regional banks. Most regional
        // entries map a full name to that name with its trailing 银行 or 商业银行 removed. For example,
        // a five-character key ending in 银行 maps to its first three characters, and 乐山市商业银行 maps
        // to 乐山市.
        map.put("北行", "北京");
        map.put("上行", "上海");
        map.put("三峡银行", "三峡");
        map.put("农商银行", "农商");
        map.put("农村商业银行", "农商");
        map.put("农商", "农商");
        map.put("长江银行", "长江");
        map.put("微众银行", "微众");
        map.put("微众", "微众");
        map.put("农村信用社", "农村信用");
        map.put("农信", "农村信用");
        map.put("恒丰银行", "恒丰");
        // This is the only value in this map that holds two keywords. It joins them with a comma
        // rather than the hyphen that documentTypes uses.
        map.put("包商银行", "包商,包头");
        map.put("北京银行", "北京");
        map.put("天津银行", "天津");
        map.put("河北银行", "河北");
        map.put("保定银行", "保定");
        map.put("沧州银行", "沧州");
        map.put("承德银行", "承德");
        map.put("邯郸银行", "邯郸");
        map.put("衡水银行", "衡水");
        map.put("廊坊银行", "廊坊");
        map.put("秦皇岛银行", "秦皇岛");
        map.put("唐山银行", "唐山");
        map.put("邢台银行", "邢台");
        map.put("张家口银行", "张家口");
        map.put("晋商银行", "晋商");
        map.put("山西银行", "山西");
        map.put("蒙商银行", "蒙商");
        map.put("内蒙古银行", "内蒙古");
        map.put("鄂尔多斯银行", "鄂尔多斯");
        map.put("乌海银行", "乌海");
        map.put("盛京银行", "盛京");
        map.put("辽沈银行", "辽沈");
        map.put("大连银行", "大连");
        map.put("锦州银行", "锦州");
        map.put("鞍山银行", "鞍山");
        map.put("本溪银行", "本溪");
        map.put("朝阳银行", "朝阳");
        map.put("丹东银行", "丹东");
        map.put("抚顺银行", "抚顺");
        map.put("阜新银行", "阜新");
        map.put("葫芦岛银行", "葫芦岛");
        map.put("盘锦银行", "盘锦");
        map.put("铁岭银行", "铁岭");
        map.put("营口银行", "营口");
        map.put("吉林银行", "吉林");
        map.put("哈尔滨银行", "哈尔滨");
        map.put("龙江银行", "龙江");
        map.put("上海银行", "上海");
        map.put("江苏银行", "江苏");
        map.put("南京银行", "南京");
        map.put("苏州银行", "苏州");
        map.put("江苏长江商业银行", "江苏长江");
        map.put("杭州银行", "杭州");
        map.put("宁波银行", "宁波");
        map.put("宁波通商银行", "宁波通商");
        map.put("宁波东海银行", "宁波东海");
        map.put("湖州银行", "湖州");
        map.put("嘉兴银行", "嘉兴");
        map.put("金华银行", "金华");
        map.put("绍兴银行", "绍兴");
        map.put("台州银行", "台州");
        map.put("温州银行", "温州");
        map.put("浙江稠州商业银行", "浙江稠州");
        map.put("浙江民泰商业银行", "浙江民泰");
        map.put("浙江泰隆商业银行", "浙江泰隆");
        map.put("徽商银行", "徽商");
        map.put("福建海峡银行", "福建海峡");
        map.put("泉州银行", "泉州");
        map.put("厦门银行", "厦门");
        map.put("厦门国际银行", "厦门国际");
        map.put("江西银行", "江西");
        map.put("赣州银行", "赣州");
        map.put("九江银行", "九江");
        map.put("上饶银行", "上饶");
        map.put("齐鲁银行", "齐鲁");
        map.put("莱商银行", "莱商");
        map.put("青岛银行", "青岛");
        map.put("德州银行", "德州");
        map.put("东营银行", "东营");
        map.put("济宁银行", "济宁");
        map.put("临商银行", "临商");
        map.put("齐商银行", "齐商");
        map.put("日照银行", "日照");
        map.put("泰安银行", "泰安");
        map.put("威海银行", "威海");
        map.put("潍坊银行", "潍坊");
        map.put("烟台银行", "烟台");
        map.put("枣庄银行", "枣庄");
        map.put("中原银行", "中原");
        map.put("郑州银行", "郑州");
        map.put("湖南银行", "湖南");
        map.put("长沙银行", "长沙");
        map.put("汉口银行", "汉口");
        map.put("湖北银行", "湖北");
        map.put("广州银行", "广州");
        map.put("东莞银行", "东莞");
        map.put("广东华兴银行", "广东华兴");
        map.put("广东南粤银行", "广东南粤");
        map.put("珠海华润银行", "珠海华润");
        map.put("广西北部湾银行", "广西北部湾");
        map.put("桂林银行", "桂林");
        map.put("柳州银行", "柳州");
        map.put("海南银行", "海南");
        map.put("重庆三峡银行", "重庆三峡");
        map.put("重庆银行", "重庆");
        map.put("四川银行", "四川");
        map.put("成都银行", "成都");
        map.put("达州银行", "达州");
        map.put("长城华西银行", "长城华西");
        map.put("乐山市商业银行", "乐山市");
        map.put("泸州银行", "泸州");
        map.put("绵阳市商业银行", "绵阳市");
        map.put("四川天府银行", "四川天府");
        map.put("遂宁银行", "遂宁");
        map.put("雅安市商业银行", "雅安市");
        map.put("宜宾市商业银行", "宜宾市");
        map.put("自贡银行", "自贡");
        map.put("贵阳银行", "贵阳");
        map.put("贵州银行", "贵州");
        map.put("富滇银行", "富滇");
        map.put("曲靖市商业银行", "曲靖市");
        map.put("云南红塔银行", "云南红塔");
        map.put("西藏银行", "西藏");
        map.put("西安银行", "西安");
        map.put("长安银行", "长安");
        map.put("甘肃银行", "甘肃");
        map.put("兰州银行", "兰州");
        map.put("宁夏银行", "宁夏");
        map.put("石嘴山银行", "石嘴山");
        map.put("青海银行", "青海");
        map.put("新疆银行", "新疆");
        map.put("乌鲁木齐银行", "乌鲁木齐");
        map.put("昆仑银行", "昆仑");
        map.put("哈密市商业银行", "哈密市");
        map.put("新疆汇和银行", "新疆汇和");

        // Wrapping makes bankNames read-only to callers: put or remove through it throws
        // UnsupportedOperationException, while reads pass through to the filled map.
        bankNames = Collections.unmodifiableMap(map);
    }

    /**
     * Shared read-only colour map: Chinese colour words to their base colours. Writes to it throw
     * UnsupportedOperationException.
     */
    public static final Map colorNameMap = Collections.unmodifiableMap(new ChineseColorNameMap());

    /**
     * 类别与其代表文字
     */
    public static final Map documentTypes;
    static {
        // Same build pattern as bankNames: a fresh map created with argument 0, filled, then
        // wrapped. Keys are document type names; each value is one keyword or several joined by
        // '-'. For example, every lease-contract key below maps to the single character 租, while
        // 行驶证 maps to three keywords.
        AbstractMap map = new ChineseColorNameMap(0);
        map.put("租房合同", "租");
        map.put("房租合同", "租");
        map.put("房屋租赁合同", "租");
        map.put("租赁合同", "租");
        map.put("商品房合同", "房");
        map.put("采购合同", "购");
        map.put("出入境通行证", "出入境");
        map.put("营业执照", "营业");
        map.put("房产证", "房产-不动产");
        map.put("结婚证", "结婚");
        map.put("毕业证", "毕业-学位");
        map.put("行驶证", "行驶-车辆识别代号-发动机号码");
        map.put("驾照", "驾驶-准驾车型");
        map.put("驾驶证", "驾驶-准驾车型");
        map.put("户口", "户口-常住人口登记");
        // The value lists seven seat-class words joined by '-' rather than repeating the type name
        // itself.
        map.put("火车票", "一等座-二等座-硬座-硬卧-软卧-商务座-无座");
        map.put("护照", "护照-passport");
        map.put("退役证书", "退役");
        map.put("教师证", "教师");

        map.put("社保卡", "社保-社会保障-居民服务一卡通");
        map.put("社会保障卡", "社保-社会保障-居民服务一卡通");
        // Values may mix Chinese and English keywords, and an English keyword can contain a space,
        // as "Debit card" does. Only the hyphen separates keywords here.
        map.put("银行卡", "借记卡-储蓄卡-银行-银联-UnionPay-visa-Debit card-持卡人签名-服务网址-客服热线-本卡不得");
        map.put("彩票", "彩票");
        map.put("电影票", "影城-淘票票-电影-影票");
        map.put("机票", "航空-航班-登机牌-舱位");
        map.put("登机牌", "航空-航班-登机牌-舱位");
        map.put("奖状", "奖状-荣誉");
        map.put("荣誉证书", "奖状-荣誉");
        map.put("优待证", "优待");
        map.put("借条", "借-欠");
        map.put("欠条", "借-欠");
        map.put("居住证", "居住");
        map.put("出生证明", "出生");
        map.put("处方", "处方");
        map.put("立案", "立案");
        map.put("营养成分表", "营养成分");
        map.put("收支明细", "收支-明细");
        map.put("港澳通行证", "港澳通行证");
        map.put("台湾通行证", "台湾通行证");
        map.put("劳动合同", "劳动-聘用-试用");
        map.put("借款合同", "借");
        map.put("购房合同", "房");
        map.put("房屋买卖合同", "房");
        map.put("车位合同", "车");
        map.put("购车合同", "车");
        map.put("买卖合同", "卖-买");
        map.put("劳务合同", "劳");
        map.put("装修合同", "装修");
        map.put("购销合同", "购");
        map.put("聘用合同", "录-聘");
        map.put("车库合同", "车");
        map.put("贷款合同", "借-贷");
        map.put("赠与协议", "赠与协议");
        map.put("实习证明", "实习");
        map.put("就业协议", "就业-聘用-岗位");
        map.put("合同终止协议", "合同终止");
        map.put("工作证明", "工作");
        map.put("报销单", "报销");
        map.put("不动产登记", "不动产");
        map.put("无犯罪证明", "无犯罪证明");
        map.put("预售合同", "预售合同");
        map.put("验证码", "验证码");
        map.put("危化证", "危化");
        map.put("居士证", "居士");
        map.put("烟草证", "烟草证");
        map.put("法人代码", "法人代码");
        map.put("请帖", "请帖");
        map.put("经营许可", "经营许可");
        map.put("判决书", "判决");
        map.put("传票", "传票");
        map.put("不动产权证", "不动产权");
        map.put("产权证", "产权");
        map.put("离职证明", "离职");
        map.put("离婚证", "离婚");
        map.put("执业证", "执业");
        map.put("学生证", "学生-学期注册-学年");
        map.put("团员证", "团员-共青团");
        map.put("准考证", "准考证");
        map.put("健康证", "健康证");
        map.put("学位证", "学位-毕业");
        map.put("医保卡", "社保-社会保障-医疗保险");
        map.put("录取通知书", "录取通知");
        map.put("公积金卡", "公积金");
        map.put("开户许可证", "开户许可");
        map.put("残疾证", "残疾证");
        map.put("电工证", "电工证");
        map.put("退伍证", "退出现役-退伍-中国人民解放军-中国人民武装警察部队");
        map.put("聘书", "聘");
        map.put("许可证", "许可");
        map.put("等级证书", "等级");
        map.put("四级证书", "四级");
        map.put("六级证书", "六级");
        // Starts a run of keys that are drug-name stems or suffixes rather than document names.
        // Most of them map to themselves, so the key and its keyword are the same string.
        map.put("胰岛素", "胰岛素");
        map.put("唑", "唑");
        map.put("西林", "西林");
        map.put("霉素", "霉素");
        map.put("替尼", "替尼");
        map.put("增值税", "增值");
        map.put("沙星", "沙星");
        map.put("洛韦", "洛韦");
        map.put("他韦", "他韦");
        map.put("西泮", "西泮");
        map.put("替丁", "替丁");
        map.put("特罗", "特罗");
        map.put("他汀", "他汀");
        map.put("噻嗪", "噻嗪");
        map.put("沙坦", "沙坦");
        map.put("献血证", "献血");
        map.put("配料表", "配料表");
        map.put("明细", "明细");
        map.put("死亡证明", "死");
        map.put("入院证", "入院");
        map.put("发票抬头", "抬头");
        map.put("户号", "户号");
        map.put("入伍通知", "入伍");
        map.put("收款通知", "收款");
        map.put("体检报告", "体检");
        map.put("检查报告", "体检-检查");
        map.put("鉴定报告", "鉴定");
        map.put("征信报告", "征信");
        map.put("学习报告", "学习");
        map.put("实验报告", "实验");
        map.put("CT报告", "CT");
        map.put("体检报告单", "体检");
        map.put("实习报告", "实习");
        map.put("普通话证", "普通话");
        map.put("法人证", "法人");
        map.put("获奖证书", "奖");
        map.put("公证", "公证");
        map.put("结业证", "结业");
        map.put("保证书", "保证");
        map.put("资格证", "资格");
        map.put("退役证", "退役");
        map.put("鉴定证", "鉴定");
        map.put("教师资格", "教师");
        map.put("医师执业", "医生-医师");
        map.put("机动车登记", "登记");
        map.put("车辆登记证", "登记");
        map.put("计算机证", "计算机");
        map.put("中国平安", "平安");
        map.put("平安保险", "平安");
        map.put("人保", "人民-人保");
        map.put("中国人寿", "人寿");
        map.put("人寿保险", "人寿");
        map.put("党员证", "党");
        map.put("快递单", "速运-速递-快递");
        map.put("合格证", "合格");
        map.put("病历", "病历");
        map.put("信用卡", "信用卡-visa-VISA-credit card");
        // Nine spellings for the back side of the identity card all map to the same two keywords.
        // The four front-side spellings that follow all share one keyword, so every spelling of a
        // side resolves to that side's keywords.
        map.put("身份证反面", "签发机关-有效期限");
        map.put("反面身份证", "签发机关-有效期限");
        map.put("身份证背面", "签发机关-有效期限");
        map.put("身份证背页", "签发机关-有效期限");
        map.put("身份证背照", "签发机关-有效期限");
        map.put("身份证背面照", "签发机关-有效期限");
        map.put("身份证背面影像", "签发机关-有效期限");
        map.put("身份证国徽面", "签发机关-有效期限");
        map.put("身份证签发机关面", "签发机关-有效期限");
        map.put("身份证人像面", "身份号码");
        map.put("身份证个人信息面", "身份号码");
        map.put("身份证正面", "身份号码");
        map.put("正面身份证", "身份号码");
        // The plain key, with no side named, maps to the back-side keywords plus 身份, which is a
        // prefix of the front-side keyword 身份号码. Its value therefore covers both sides rather than
        // picking one.
        map.put("身份证", "签发机关-有效期限-身份");

        // From this point documentTypes rejects put and remove with UnsupportedOperationException,
        // as bankNames does.
        documentTypes = Collections.unmodifiableMap(map);
        List.of();
    }


    /**
     * Builds a tag from the calling thread: its id, then its name, joined by '-'. On a thread with
     * id 1 named "main" it returns "1-main". Both parts are read at call time, so the tag
     * describes whichever thread makes the call.
     */
    public static String currentThreadTag() {
        return Thread.currentThread().getId() + "-" + Thread.currentThread().getName();
    }
}
