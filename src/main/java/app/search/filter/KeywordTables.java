/*
 * Builds two static lookup tables once, when the class initializes. certificateTypes maps 19 label
 * strings to decimal digit strings. surnames is a fixed list of one- and two-character strings.
 * The static block is the only code that assigns either field, and both values come from Kotlin
 * collection factories.
 */
package app.search.filter;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Declares only static members, so code reads the tables through the class name.
 */
public abstract class KeywordTables {
    /**
     * Typed as Object although it holds the Map from MapsKt.mapOf, so callers must cast it to Map
     * before lookup. The values are Strings such as "90", not Integers, so numeric use needs
     * parsing.
     */
    public static final Object certificateTypes;
    /**
     * A read-only List in the order the array gives. Lookups through List.contains compare whole
     * strings, so a two-character element matches only the full two-character string.
     */
    public static final List surnames;

    static {
        // The length, 19, matches the pairs assigned below; certPairs[0] through certPairs[18]
        // each receive exactly one pair.
        Pair[] certPairs = new Pair[19];
        Pair cert1 = new Pair("身份证", "90");
        Pair cert2 = new Pair("毕业证", "130");
        Pair cert3 = new Pair("准考证", "155");
        Pair cert4 = new Pair("出生证明", "156");
        Pair cert5 = new Pair("学位证", "169");
        Pair cert6 = new Pair("学生证", "170");
        Pair cert7 = new Pair("房产证", "179");
        Pair cert8 = new Pair("港澳通行证", "201");
        Pair cert9 = new Pair("驾驶证", "211");
        Pair cert10 = new Pair("结婚证", "216");
        Pair cert11 = new Pair("离婚证", "370");
        Pair cert12 = new Pair("等级证书", "498");
        Pair cert13 = new Pair("荣誉证书", "618");
        Pair cert14 = new Pair("献血证", "774");
        Pair cert15 = new Pair("党员证", "905");
        Pair cert16 = new Pair("护照", "129");
        Pair cert17 = new Pair("社保卡", "210");
        Pair cert18 = new Pair("户口本", "128");
        Pair cert19 = new Pair("名片", "161");
        certPairs[0] = cert1;
        certPairs[1] = cert2;
        certPairs[2] = cert3;
        certPairs[3] = cert4;
        certPairs[4] = cert5;
        certPairs[5] = cert6;
        certPairs[6] = cert7;
        certPairs[7] = cert8;
        certPairs[8] = cert9;
        certPairs[9] = cert10;
        certPairs[10] = cert11;
        certPairs[11] = cert12;
        certPairs[12] = cert13;
        certPairs[13] = cert14;
        certPairs[14] = cert15;
        certPairs[15] = cert16;
        certPairs[16] = cert17;
        certPairs[17] = cert18;
        certPairs[18] = cert19;
        // mapOf keeps the array order for iteration. If a label were repeated, the later pair
        // would replace the earlier one, so each label here appears once.
        certificateTypes = MapsKt.mapOf(certPairs);

        // Most elements are one character. Two elements are two characters long, and the first
        // character of one of them is also present as a separate one-character element.
        surnames = CollectionsKt.listOf(new String[]{"\u5b59", "\u827e", "\u8584", "\u71d5", "\u90ed", "\u4e01",
                "\u5353", "\u7fdf", "\u6234", "\u8bb8", "\u8fdf", "\u90dd", "\u5f90", "\u53e4", "\u5180", "\u7f57",
                "\u5510", "\u5c91", "\u51cc", "\u8521", "\u7b26", "\u9122", "\u8c0c", "\u5168", "\u7c73", "\u8346",
                "\u8096", "\u8fb9", "\u595a", "\u51af", "\u725f", "\u5a04", "\u738b", "\u4e07", "\u7ec3", "\u66fe",
                "\u8c37", "\u725b", "\u8427", "\u5bab", "\u6e29", "\u4e8e", "\u5c24", "\u8c08", "\u795d", "\u90a2",
                "\u7518", "\u5b89", "\u94f6", "\u970d", "\u7f2a", "\u548c", "\u89e3", "\u6c88", "\u67e5", "\u7ba1",
                "\u90b1", "\u6f15", "\u53f6", "\u6e38", "\u4e25", "\u6f58", "\u65b9", "\u664f", "\u4e1b", "\u9633",
                "\u5362", "\u5ec9", "\u59ec", "\u55bb", "\u8881", "\u6c5f", "\u59dc", "\u6881", "\u53f2", "\u865e",
                "\u97e9", "\u67f3", "\u695a", "\u9648", "\u4f0f", "\u6885", "\u989c", "\u7126", "\u8863", "\u4f5f",
                "\u5b5f", "\u8ba1", "\u88f4", "\u9a86", "\u4ec7", "\u6613", "\u9676", "\u7530", "\u97e6", "\u63ed",
                "\u9976", "\u4faf", "\u968b", "\u5411", "\u90ac", "\u5434", "\u82d1", "\u4f55", "\u535c", "\u5409",
                "\u90c1", "\u79e6", "\u5d7a", "\u6797", "\u848b", "\u6210", "\u96f7", "\u5f20", "\u4fde", "\u4ef2",
                "\u6c99", "\u853a", "\u6587", "\u9c8d", "\u9773", "\u67cf", "\u9ece", "\u6a0a", "\u90b5", "\u4efb",
                "\u8042", "\u5e2d", "\u4e18", "\u7afa", "\u891a", "\u9a6c", "\u7eaa", "\u6d2a", "\u5c39", "\u536b",
                "\u7b80", "\u4e95", "\u803f", "\u5b63", "\u8499", "\u7533", "\u9b4f", "\u5eb7", "\u83ab", "\u7aa6",
                "\u7ae5", "\u660e", "\u50e7", "\u5b8b", "\u5468", "\u6c60", "\u7a46", "\u8303", "\u6842", "\u8d39",
                "\u6cbf", "\u7a0b", "\u962e", "\u8f66", "\u4ed8", "\u5e9e", "\u5546", "\u76db", "\u6bb7", "\u5c48",
                "\u7cdc", "\u539f", "\u767d", "\u5173", "\u5170", "\u66f9", "\u626c", "\u5e94", "\u5c60", "\u4e50",
                "\u7a3d", "\u6bb5", "\u7504", "\u5b98", "\u5321", "\u90dc", "\u5deb", "\u949f", "\u90b8", "\u6556",
                "\u960e", "\u8a79", "\u5415", "\u502a", "\u690d", "\u84b2", "\u77bf", "\u82b1", "\u94b1", "\u9ec4",
                "\u7ae0", "\u65f6", "\u5085", "\u6728", "\u6c64", "\u5355", "\u5c01", "\u675c", "\u8d75", "\u5201",
                "\u5f6d", "\u718a", "\u5b81", "\u535e", "\u80e1", "\u5b54", "\u7fc1", "\u82a6", "\u5d14", "\u6d82",
                "\u9f50", "\u6731", "\u7941", "\u6bd5", "\u9093", "\u623f", "\u77f3", "\u82cf", "\u9646", "\u7545",
                "\u859b", "\u8def", "\u82df", "\u4e60", "\u97a0", "\u5b97", "\u6817", "\u8c2d", "\u9ad8", "\u6bdb",
                "\u9ea6", "\u6b27\u9633", "\u84dd", "\u95eb", "\u8d3a", "\u90b9", "\u4f4d", "\u5b87", "\u8c22", "\u9879",
                "\u6c6a", "\u5de9", "\u67f4", "\u666f", "\u5189", "\u4f59", "\u9f99", "\u6851", "\u5cb3", "\u4e54",
                "\u65bd", "\u95f5", "\u534e", "\u6ed5", "\u4f0d", "\u6765", "\u5305", "\u90fd", "\u5ed6", "\u51bc",
                "\u4fdd", "\u76d6", "\u91d1", "\u5e38", "\u8fde", "\u9f9a", "\u8f9b", "\u82d7", "\u59da", "\u81e7",
                "\u53f8", "\u515a", "\u845b", "\u664b", "\u987e", "\u5e84", "\u8d56", "\u9c81", "\u8463", "\u621a",
                "\u90ce", "\u674e", "\u8983", "\u8212", "\u90d1", "\u66f2", "\u6768", "\u51b7", "\u5218", "\u8f9c",
                "\u8d3e", "\u6b66", "\u5f3a", "\u53f0", "\u67ef", "\u683e", "\u5de6", "\u590f", "\u6b27", "\u8bf8\u845b",
                "\u5e05", "\u80e5"});
    }
}
