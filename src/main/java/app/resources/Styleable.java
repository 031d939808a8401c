/*
 * Holds fixed int arrays of identifier values, one public static final field per group. Every
 * array lists its values in strictly ascending order, so no array repeats a value. Each value's
 * index follows from that order, and inserting a value shifts the index of every later one.
 * Several values appear in more than one array, so the arrays overlap rather than split the values
 * between them. The class is abstract and declares no constructor, methods or instance state, so
 * it is only a holder for these static fields.
 */
package app.resources;

public abstract class Styleable {
    /**
     * Holds 29 values. As for every array here, final fixes only the array reference, so a write
     * to one of its elements would be seen by every reader of the field.
     */
    public static final int[] attrsMain = {
            2130903101,
            2130903102,
            2130903103,
            2130903177,
            2130903178,
            2130903179,
            2130903180,
            2130903181,
            2130903182,
            2130903194,
            2130903207,
            2130903208,
            2130903232,
            2130903270,
            2130903271,
            2130903272,
            2130903273,
            2130903274,
            2130903285,
            2130903288,
            2130903370,
            2130903408,
            2130903439,
            2130903442,
            2130903443,
            2130903496,
            2130903499,
            2130903545,
            2130903554
    };

    /**
     * A single-value array; attrsEnabled and attrsHint also hold exactly one value each.
     */
    public static final int[] attrsFlag = {
            16842931
    };

    /**
     * One value, which appears in no other array here.
     */
    public static final int[] attrsEnabled = {
            16843071
    };

    /**
     * Five of its six values also occur in attrsMain; 2130903153 is the one that does not.
     */
    public static final int[] attrsRange = {
            2130903101,
            2130903102,
            2130903153,
            2130903270,
            2130903499,
            2130903554
    };

    /**
     * Four values, none of which appears in another array here.
     */
    public static final int[] attrsGroup = {
            16843033,
            2130903491,
            2130903543,
            2130903544
    };

    /**
     * Seven values; its first, 16842804, is also the first value of attrsPanel.
     */
    public static final int[] attrsSpan = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    /**
     * 22 values; its last four are the same as the last four of attrsMargin, in the same order.
     */
    public static final int[] attrsPanel = {
            16842804,
            2130903095,
            2130903096,
            2130903097,
            2130903098,
            2130903099,
            2130903216,
            2130903217,
            2130903218,
            2130903219,
            2130903221,
            2130903222,
            2130903223,
            2130903224,
            2130903233,
            2130903235,
            2130903256,
            2130903265,
            2130903291,
            2130903354,
            2130903509,
            2130903526
    };

    /**
     * The largest array, with 128 values; 16842926 is shared with attrsBorder and 2130903272 with
     * attrsMain.
     */
    public static final int[] attrsLayout = {
            16842839,
            16842926,
            2130903042,
            2130903043,
            2130903044,
            2130903045,
            2130903046,
            2130903047,
            2130903048,
            2130903049,
            2130903050,
            2130903051,
            2130903052,
            2130903053,
            2130903054,
            2130903056,
            2130903057,
            2130903058,
            2130903059,
            2130903060,
            2130903061,
            2130903062,
            2130903063,
            2130903064,
            2130903065,
            2130903066,
            2130903067,
            2130903068,
            2130903069,
            2130903070,
            2130903071,
            2130903072,
            2130903073,
            2130903074,
            2130903077,
            2130903078,
            2130903079,
            2130903080,
            2130903081,
            2130903094,
            2130903113,
            2130903115,
            2130903116,
            2130903117,
            2130903118,
            2130903119,
            2130903124,
            2130903125,
            2130903142,
            2130903143,
            2130903157,
            2130903158,
            2130903159,
            2130903160,
            2130903161,
            2130903162,
            2130903163,
            2130903164,
            2130903165,
            2130903166,
            2130903184,
            2130903204,
            2130903205,
            2130903206,
            2130903209,
            2130903211,
            2130903226,
            2130903227,
            2130903229,
            2130903230,
            2130903231,
            2130903272,
            2130903280,
            2130903355,
            2130903356,
            2130903357,
            2130903358,
            2130903361,
            2130903362,
            2130903363,
            2130903364,
            2130903365,
            2130903366,
            2130903367,
            2130903368,
            2130903369,
            2130903425,
            2130903426,
            2130903427,
            2130903438,
            2130903440,
            2130903450,
            2130903451,
            2130903452,
            2130903453,
            2130903469,
            2130903470,
            2130903471,
            2130903472,
            2130903483,
            2130903484,
            2130903503,
            2130903510,
            2130903511,
            2130903512,
            2130903513,
            2130903514,
            2130903515,
            2130903516,
            2130903517,
            2130903523,
            2130903524,
            2130903555,
            2130903556,
            2130903557,
            2130903558,
            2130903576,
            2130903590,
            2130903591,
            2130903592,
            2130903593,
            2130903594,
            2130903595,
            2130903596,
            2130903597,
            2130903598,
            2130903599
    };

    /**
     * One value, which is not shared with another array here.
     */
    public static final int[] attrsHint = {
            2130903082
    };

    /**
     * Nine values; 16842927 also heads attrsIcon, and 2130903208 also occurs in attrsMain.
     */
    public static final int[] attrsTouch = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130903208,
            2130903210,
            2130903377,
            2130903476
    };

    /**
     * Two consecutive values.
     */
    public static final int[] attrsSize = {
            16843436,
            16843437
    };

    /**
     * Six values; all but 16843232 also occur in attrsText.
     */
    public static final int[] attrsPadding = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    /**
     * 23 values; 16842960 is shared with attrsPadding and attrsLabel.
     */
    public static final int[] attrsText = {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130903055,
            2130903075,
            2130903076,
            2130903084,
            2130903176,
            2130903275,
            2130903276,
            2130903411,
            2130903475,
            2130903559
    };

    /**
     * Nine values; its first, 16842926, is also the second value of attrsLayout.
     */
    public static final int[] attrsBorder = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130903441,
            2130903494
    };

    /**
     * Three values, none shared with another array here.
     */
    public static final int[] attrsColor = {
            16843126,
            16843465,
            2130903419
    };

    /**
     * Two values, neither shared with another array here.
     */
    public static final int[] attrsFont = {
            2130903421,
            2130903424
    };

    /**
     * 16 values; the last four, starting at 2130903256, repeat the tail of attrsPanel.
     */
    public static final int[] attrsMargin = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130903256,
            2130903265,
            2130903509,
            2130903526
    };

    /**
     * 30 values. Ten of them also occur in attrsMain: 2130903177 through 2130903182, plus
     * 2130903370, 2130903439, 2130903496 and 2130903545.
     */
    public static final int[] attrsIcon = {
            16842927,
            16843072,
            2130903121,
            2130903154,
            2130903155,
            2130903177,
            2130903178,
            2130903179,
            2130903180,
            2130903181,
            2130903182,
            2130903370,
            2130903371,
            2130903373,
            2130903378,
            2130903406,
            2130903407,
            2130903439,
            2130903496,
            2130903497,
            2130903498,
            2130903545,
            2130903546,
            2130903547,
            2130903548,
            2130903549,
            2130903550,
            2130903551,
            2130903552,
            2130903553
    };

    /**
     * Three values, none shared with another array here.
     */
    public static final int[] attrsScroll = {
            16842964,
            2130903104,
            2130903105
    };

    /**
     * Three values; the first, 16842960, is shared with attrsPadding and attrsText.
     */
    public static final int[] attrsLabel = {
            16842960,
            16842994,
            16842995
    };
}
