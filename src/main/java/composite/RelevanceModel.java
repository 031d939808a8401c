package composite;

import java.util.ArrayList;
import java.util.List;

/**
 * One relevance model file: blockCount blocks, each a matrix of nCase rows of dim floats
 * (matrices) and a vector of nCase floats (vectors). Index i of both lists is block i.
 */
public final class RelevanceModel {
    public int blockCount;
    public final List<List<List<Float>>> matrices = new ArrayList<>();
    public final List<List<Float>> vectors = new ArrayList<>();
}
