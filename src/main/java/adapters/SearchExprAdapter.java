/*
 * Gson TypeAdapter that turns a SearchExpr's token list into a JSON array and back. write walks
 * the tokens in order, writing operands as objects tagged by "type" and every other token as its
 * string form; read maps each array element back to the matching token object. Token order is
 * preserved both ways, so the infix structure survives. keepOrder is written for near operands but
 * read ignores it, and unknown symbols or operand types raise JsonParseException.
 */
package adapters;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.SearchTerm;

import search.query.BooleanOperator;
import search.query.CloseParenthesis;
import search.query.CommonTermOperand;
import search.query.FullQueryTerm;
import search.query.NearOperand;
import search.query.OpenParenthesis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a SearchExpr as the service reads it: a JSON array of its tokens in infix order, with
 * "(", ")", "&" (AND) and "|" (OR) as strings and each operand as an object tagged by "type":
 * {"type":"term","term":{SearchTerm}}, {"type":"near","terms":[{SearchTerm}...],"distance":n,
 * "keepOrder":true} or {"type":"full"}. Reads the same form back.
 */
public final class SearchExprAdapter extends TypeAdapter<SearchExpr> {
    /**
     * A plain Gson instance serialises nested SearchTerm values by reflection; this adapter does
     * not take part in that.
     */
    private final Gson gson = new Gson();

    @Override
    public void write(JsonWriter out, SearchExpr expr) throws IOException {
        // A null expression becomes JSON null, which read turns back into null.
        if (expr == null) {
            out.nullValue();
            return;
        }
        JsonArray array = new JsonArray();
        // Tokens are visited in list order, so the array keeps the expression's infix order.
        for (Object element : expr.mExpr) {
            if (element instanceof CommonTermOperand) {
                JsonObject operand = new JsonObject();
                operand.addProperty("type", "term");
                operand.add("term", gson.toJsonTree(((CommonTermOperand) element).searchTerm));
                array.add(operand);
            } else if (element instanceof NearOperand) {
                NearOperand near = (NearOperand) element;
                JsonObject operand = new JsonObject();
                operand.addProperty("type", "near");
                operand.add("terms", gson.toJsonTree(near.searchTerms));
                operand.addProperty("distance", near.distance);
                operand.addProperty("keepOrder", true);
                array.add(operand);
            } else if (element instanceof FullQueryTerm) {
                JsonObject operand = new JsonObject();
                operand.addProperty("type", "full");
                array.add(operand);
            } else {
                // BooleanOperator and the parentheses print as their wire symbols.
                array.add(String.valueOf(element));
            }
        }
        // Writes the built tree to the stream in one call.
        gson.toJson(array, out);
    }

    @Override
    public SearchExpr read(JsonReader in) throws IOException {
        // Parses one complete JSON value from the reader before any token is built.
        JsonElement json = JsonParser.parseReader(in);
        if (json.isJsonNull()) {
            return null;
        }
        // Raw list because it holds operators, parentheses and operands side by side.
        ArrayList tokens = new ArrayList();
        for (JsonElement element : json.getAsJsonArray()) {
            if (element.isJsonPrimitive()) {
                String symbol = element.getAsString();
                switch (symbol) {
                    case "(":
                        tokens.add(OpenParenthesis.INSTANCE);
                        break;
                    case ")":
                        tokens.add(CloseParenthesis.INSTANCE);
                        break;
                    case "&":
                        tokens.add(BooleanOperator.AND);
                        break;
                    case "|":
                        tokens.add(BooleanOperator.OR);
                        break;
                    default:
                        throw new JsonParseException("unknown search expr token: " + symbol);
                }
                continue;
            }
            JsonObject operand = element.getAsJsonObject();
            // An operand object without "type" fails here with a NullPointerException, not a
            // JsonParseException.
            String type = operand.get("type").getAsString();
            switch (type) {
                case "term":
                    tokens.add(new CommonTermOperand(gson.fromJson(operand.get("term"), SearchTerm.class)));
                    break;
                case "near":
                    List<SearchTerm> terms = new ArrayList<>();
                    for (JsonElement term : operand.getAsJsonArray("terms")) {
                        terms.add(gson.fromJson(term, SearchTerm.class));
                    }
                    // distance is required; missing terms or distance fail on this path too.
                    tokens.add(new NearOperand(terms, operand.get("distance").getAsInt()));
                    break;
                case "full":
                    tokens.add(FullQueryTerm.INSTANCE);
                    break;
                default:
                    throw new JsonParseException("unknown search expr operand: " + type);
            }
        }
        // The rebuilt tokens go straight to SearchExpr in array order.
        return new SearchExpr(tokens, 0);
    }
}
