/*
 * Holds the TF-IDF words for one query in two lists that are created lazily. Both use
 * ArrayListSupplier constants as initializers, so each instance gets its own new lists on first
 * access. The static lists are shared constant word and key sets.
 */
package app.search.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.search.retrieval.EntryPredicate;

public final class TfidfData {
    /**
     * Created on first getSegWords or toString call; after that the same list is returned.
     */
    public final Lazy segWords;
    public final Lazy originWords;

    public static final List posTagsA = CollectionsKt.listOf(new String[]{"g", "i", "j", "n", "a"});
    public static final List posTagsB = CollectionsKt.listOf(new String[]{"vi", "vn", "s", "l", "b", "x"});
    public static final List beautyWords = CollectionsKt.listOf(new String[]{
            "美丽", "漂亮", "秀丽", "俊美", "妩媚", "大方", "可爱", "乖巧", "萌", "英俊", "帅", "帅气", "潇洒",
            "神气", "活泼", "精灵", "机灵", "精致", "俏皮", "伶俐", "高大", "健美", "英勇", "魅力", "风度", "活力",
            "活跃", "优雅", "迷人", "酷", "温柔", "体贴", "善良", "贴心", "纯真", "天真", "可亲", "亲切", "优秀",
            "卓越", "出众", "吉庆", "喜庆", "快乐", "幸福", "欢乐", "干净", "清新", "文艺", "有爱", "有趣",
            "富有生气", "健康的", "强壮", "结实", "温馨", "温暖", "美满", "好看", "美美", "美好", "美观", "精美",
            "美妙", "美丽的", "美丽壮观", "美如画", "绚丽", "多彩", "斑斓", "明媚", "灿烂", "明亮", "靓丽", "独特",
            "宁静", "静谧", "幽静", "安静", "安详", "恬静", "安宁", "安逸", "悠然", "华丽", "时尚", "别致",
            "秀美", "壮观", "壮丽", "雄伟", "巍峨", "气势磅礴", "气派", "宏伟", "鲜亮", "耐看", "高档", "亮丽",
            "诱人", "时髦", "绝美", "神奇", "迷醉", "迷幻", "梦幻", "瑰丽", "诗意", "精巧", "清幽", "幽美",
            "雅致", "舒适", "舒心", "舒畅", "清秀"
    });
    public static final List tagKeys = CollectionsKt.listOf("tags");

    public TfidfData() {
        this.segWords = LazyKt.lazy(ArrayListSupplier.LIST_EMPTY);
        this.originWords = LazyKt.lazy(ArrayListSupplier.LIST_ALT);
    }

    /**
     * Forces the lazy initialization, so this never returns null.
     */
    public final ArrayList getSegWords() {
        return (ArrayList) this.segWords.getValue();
    }

    /**
     * Removes every element whose word equals the argument, not just the first, by passing a
     * lambda to removeIf wrapped in EntryPredicate.
     */
    public final void removeWord(String word) {
        Intrinsics.checkNotNullParameter(word, "word");
        getSegWords().removeIf(new EntryPredicate(4, (Function1<Object, Boolean>) segWord -> Intrinsics.areEqual(((TfidfTermWord) segWord).word, word)));
    }

    @Override
    public final String toString() {
        // Building the string initializes both lazy lists if they were not already created.
        return "TFIDFData(mSegWords=" + getSegWords() + ",mOriginWord=" + this.originWords.getValue() + ")";
    }
}
