/*
 * Immutable value pair of an int k and a float weight, with equality and hashing over both fields.
 */
package app.search.model;

public final class RrfWeightData {
    public final int k;
    public final float weight;

    public RrfWeightData(int i, float f) {
        this.k = i;
        this.weight = f;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RrfWeightData)) {
            return false;
        }
        RrfWeightData rrfWeightData = (RrfWeightData) obj;
        // Float.compare makes NaN equal to NaN and tells 0.0f apart from -0.0f.
        return this.k == rrfWeightData.k && Float.compare(this.weight, rrfWeightData.weight) == 0;
    }

    public final int hashCode() {
        return Float.hashCode(this.weight) + (Integer.hashCode(this.k) * 31);
    }

    public final String toString() {
        return "RRFWeightData(k=" + this.k + ", weight=" + this.weight + ")";
    }
}
