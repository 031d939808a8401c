package text.normalize;

/**
 * The implementations here return null or empty input unchanged.
 */
public interface StringNormalizer {

    /**
     * 对输入的字符串进行规范化处理
     * @param str 需要处理的原始字符串
     * @return 规范化后的字符串
     */
    String normalize(String str);
}
