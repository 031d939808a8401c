package app.recall;

public final class SmartSearchMessage extends y1.i_2 implements x1.a_2 {
    public final String query;
    public final int searchType;

    public SmartSearchMessage(String query, int searchType) {
        super(0);
        this.query = query;
        this.searchType = searchType;
    }

    @Override
    public final Object a() {
        // The text is built on every call, and a null query prints as "null".
        return "[smartSearchWithCursor] query: " + this.query + ", searchType: " + this.searchType;
    }
}
