/*
 * Collects a flat token list for a search expression and checks that it is a valid infix
 * expression before building a SearchExpr. addTerm, addExpr and addTerms each append one operand:
 * a term, a parenthesized sub-expression, or a near-group of single-character terms. Each puts a
 * connective before the operand when earlier tokens exist. build runs toExprList only for its
 * checks and passes the unchanged token list on. The other constructors put different content in
 * the same list: a normalizer chain, or a single error.
 */
package text.normalize;

import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.SearchTerm;

import app.error.ErrorResult;
import app.sql.SqlUtils;
import dict.DictManager;
import search.query.BooleanOperator;
import search.query.CloseParenthesis;
import search.query.CommonTermOperand;
import search.query.ExprElement;
import search.query.IndexRetrieval;
import search.query.NearOperand;
import search.query.OpenParenthesis;
import search.query.Token;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SearchQueryBuilder {
	/**
	 * Raw list: it holds Tokens and ExprElements while a query is built, but StringNormalizers or
	 * an ErrorResult after the other constructors. It is null after the no-argument constructor,
	 * so every add method would then throw NullPointerException.
	 */
	public ArrayList tokens;
	/**
	 * 处理Boolean组合查询
	 * @param expr Boolean组合查询表达式
	 * @param link 逻辑连接词
	 */
	public void addExpr(SearchExpr expr, Token link) {
		// An empty sub-expression adds nothing, not even the link, so no connective is left
		// without an operand after it.
		if (expr.getExpr().isEmpty()) {
			SqlUtils.logInfo("SearchExpr.Builder", "add null or empty Search Expr,just return");
			return;
		}
		// The link only goes between operands, so the first thing added starts the list with an
		// operand or an open parenthesis.
		if (!this.tokens.isEmpty()) {
			this.tokens.add(link);
		}
		this.tokens.add(OpenParenthesis.INSTANCE);
		// The elements are copied in order between the parentheses, so the whole sub-expression
		// acts as one operand of the outer expression.
		for (ExprElement element : (ArrayList<ExprElement>) (ArrayList) expr.mExpr) {
			this.tokens.add(element);
		}
		this.tokens.add(CloseParenthesis.INSTANCE);
	}
	/**
	 * 处理单个检索项
	 * @param term 检索项
	 * @param link 逻辑连接词
	 */
	public void addTerm(SearchTerm term,Token link) {
		CommonTermOperand operand = new CommonTermOperand(term);
		if (!this.tokens.isEmpty()) {
			this.tokens.add(link);
		}
		this.tokens.add(operand);
	}

	/**
	 * 将待检索的字符串及field转换为SearchTerms序列
	 * @param str 待检索的字符串
	 * @param fieldName 字段名
	 */
	public void addTerms(String str, String fieldName) {
		// split("") gives one string per char, e.g. "ab" gives ["a", "b"]; the two numeric
		// arguments are passed to buildTermsFrom as given.
		List<SearchTerm> searchTerms = SearchTerm.buildTermsFrom(str.split(""), fieldName
			, 2.147483647E9,1.0);
		// The term count goes to NearOperand along with the terms; for "ab" it is 2.
		int integer = searchTerms.size();
		// Unlike addTerm and addExpr, which take the link as a parameter, this method always uses
		// OR.
		Token boolOpt = BooleanOperator.OR;
		if (!this.tokens.isEmpty()) {
			this.tokens.add(boolOpt);
		}
		this.tokens.add(new NearOperand(searchTerms, integer));
	}

	/**
	 * Returns the tokens without their parentheses and throws IllegalArgumentException, listing
	 * the tokens, when they are not valid infix. It tracks nesting depth. An open parenthesis must
	 * be followed by an operand or another open parenthesis. A close parenthesis must follow an
	 * operand or another close parenthesis, and the depth may never go below zero. Each break
	 * leaves i below the list size, which the check after the loop reports.
	 */
	private ArrayList<ExprElement> toExprList() {
		Object fullSearchExpr = SearchExpr.INTERNAL_FULL_SEARCH_EXPR;
		ArrayList<ExprElement> result = new ArrayList<>();
		int count = 0;
		int i = 0;
		while (i < this.tokens.size()) {
			Object current = this.tokens.get(i);
			if (current instanceof OpenParenthesis) {
				count++;
				// An open parenthesis as the last token breaks out, and the check after the loop
				// then throws.
				if (i + 1 >= this.tokens.size()) {
					break;
				}
				Object nextItem = this.tokens.get(i + 1);
				if (!(nextItem instanceof IndexRetrieval) && !(nextItem instanceof OpenParenthesis)) {
					break;
				}
			} else if (current instanceof CloseParenthesis) {
				count--;
				if (count < 0 ) {
					break;
				}
				// i - 1 is always valid here, because a close parenthesis at index 0 drives count
				// to -1 and breaks first.
				Object prevItem = this.tokens.get(i - 1);
				if (!(prevItem instanceof IndexRetrieval) && !(prevItem instanceof CloseParenthesis)) {
					break;
				}
			} else {
				result.add((ExprElement) current);
			}
			i++;
		}
		if (i < this.tokens.size()) {
			throw new IllegalArgumentException("search expr is not a legal infix expression!,Expr = " + this.tokens);
		}
		// Unbalanced input fails here, e.g. "( a OR b" with no close parenthesis leaves count at
		// 1.
		if (count != 0) {
			throw new IllegalArgumentException("search expr is not a legal infix expression!,Expr = " + this.tokens);
		}
		boolean flag = true;
		// An empty result, such as from an empty token list, makes get(-1) throw
		// IndexOutOfBoundsException before this check runs.
		if (!(result.get(result.size() - 1) instanceof IndexRetrieval)) {
			throw new IllegalArgumentException("search expr is not a legal infix expression!,Expr = " + this.tokens);
		}
		// operands and operators must alternate, starting with an operand
		Iterator<ExprElement> iterator2 = result.iterator();
		// For example, "a OR b" passes as operand, Token, operand, while "a b" fails on b, which
		// sits in an operator position.
		while (iterator2.hasNext()) {
			ExprElement element = iterator2.next();
			if (flag) {
				if (!(element instanceof IndexRetrieval)) {
					throw new IllegalArgumentException("search expr is not a legal infix expression!,Expr = " + this.tokens);
				}
			} else if (!(element instanceof Token)) {
				throw new IllegalArgumentException("search expr is not a legal infix expression!,Expr = " + this.tokens);
			}
			flag = !flag;
		}
		return result;
	}

	/**
	 * 构造检索语句
	 */
	public SearchExpr build() {
		// The returned list is discarded: SearchExpr receives the original tokens, parentheses
		// included, and a failed check throws before it is made.
		this.toExprList();
		return new SearchExpr(this.tokens, 0);
	}

	/**
	 * 描述检索语句
	 */
	public String describe() {
		return Arrays.toString(this.tokens.toArray());
	}

	/**
	 * 判断tokens list是否为空
	 */
	public boolean hasNoTokens() {
		return this.tokens.isEmpty();
	}

	/**
	 * The flag is not read. Modes 1, 2, 3 and 5 start with an empty list. Any other mode fills the
	 * list with normalizers in this order: emoji filter, trim, lowercase, simplified conversion,
	 * full-width to half-width, and space collapse.
	 */
	public SearchQueryBuilder(int mode, boolean flag) {
		switch (mode) {
			case 1:
			case 2:
			case 3:
			case 5:
				this.tokens = new ArrayList<>();
				return;
			default:
				this.tokens = new ArrayList<>();
				SqlUtils.logDebug("NormalizeHelper", "need filter emoji normalize");
				this.tokens.add(new EmojiFilterNormalizer());
				SqlUtils.logDebug("NormalizeHelper", "need trim normalize");
				this.tokens.add(new TextNormalizer(1));
				SqlUtils.logDebug("NormalizeHelper", "need upper to lower normalize");
				this.tokens.add(new TextNormalizer(2));
				SqlUtils.logDebug("NormalizeHelper", "need simplified normalize");
				HashMap<String, String> table;
				DictManager instance = DictManager.getInstance();
				// Only the reference to the table is read under the DictManager lock; the
				// converter then shares that same map.
				synchronized (instance) {
					table = instance.simplifiedTraditionalTable;
				}
				SimplifiedNormalizer simplifiedNormalizer = new SimplifiedNormalizer();
				SimplifiedConverter dmpDatabaseManager = new SimplifiedConverter();
				dmpDatabaseManager.simplifiedTable = table;
				simplifiedNormalizer.converter = dmpDatabaseManager;
				this.tokens.add(simplifiedNormalizer);
				SqlUtils.logDebug("NormalizeHelper", "need full to half normalize");
				this.tokens.add(new TextNormalizer(0));
				SqlUtils.logDebug("NormalizeHelper", "need delete more space normalize");
				this.tokens.add(new SpaceCollapseNormalizer());
				return;
		}
	}

	/**
	 * mode is not read; tokens holds one type-1 ErrorResult with code 1 and the message text.
	 */
	public SearchQueryBuilder(int mode) {
		this.tokens = new ArrayList();
		this.tokens.add(new ErrorResult(1, "The index state is not accessible", 1));
	}

	public SearchQueryBuilder() {
	}
}
