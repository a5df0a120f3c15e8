// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A query on one class of the backend, evaluated on the in-process store. Constraints all apply;
 * an or-query matches a row that one of its branches matches and its own constraints match.
 */
public class ParseQuery<T extends ParseObject> {

	public enum CachePolicy {
		/** A cached result younger than the max cache age answers; else the store, whose answer is cached. */
		CACHE_ELSE_NETWORK,
		/** A cached result younger than the max cache age answers first, then the store: two answers. */
		CACHE_THEN_NETWORK
	}

	/**
	 * The backend's limit when the query sets none.
	 */
	private static final int DEFAULT_LIMIT = 100;

	private final String className;
	/** Each constraint is {key, operator, value}. */
	private final List<Object[]> where = new ArrayList<Object[]>();
	/** Each order key is "+key" (ascending) or "-key" (descending). */
	private final List<String> order = new ArrayList<String>();
	private List<ParseQuery<?>> branches;
	private int limit = DEFAULT_LIMIT;
	private CachePolicy cachePolicy;
	private long maxCacheAge = Long.MAX_VALUE;

	public ParseQuery(String className) {
		this.className = className;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T extends ParseObject> ParseQuery<T> or(List<? extends ParseQuery> queries) {
		ParseQuery<T> query = new ParseQuery<T>(((ParseQuery<?>) queries.get(0)).className);
		query.branches = new ArrayList<ParseQuery<?>>((List<ParseQuery<?>>) queries);
		return query;
	}

	private ParseQuery<T> add(String key, String operator, Object value) {
		where.add(new Object[] { key, operator, value });
		return this;
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		return add(key, "=", value);
	}

	public ParseQuery<T> whereContainedIn(String key, Collection<?> values) {
		return add(key, "in", new ArrayList<Object>(values));
	}

	public ParseQuery<T> whereGreaterThan(String key, Object value) {
		return add(key, ">", value);
	}

	public ParseQuery<T> whereGreaterThanOrEqualTo(String key, Object value) {
		return add(key, ">=", value);
	}

	public ParseQuery<T> whereLessThan(String key, Object value) {
		return add(key, "<", value);
	}

	public ParseQuery<T> whereLessThanOrEqualTo(String key, Object value) {
		return add(key, "<=", value);
	}

	/**
	 * Rows whose string value has a match of the regular expression; modifier "i" ignores case.
	 */
	public ParseQuery<T> whereMatches(String key, String regex, String modifiers) {
		return add(key, modifiers.contains("i") ? "~i" : "~", regex);
	}

	public ParseQuery<T> orderByAscending(String key) {
		order.clear();
		return addAscendingOrder(key);
	}

	public ParseQuery<T> addAscendingOrder(String key) {
		order.add("+" + key);
		return this;
	}

	public ParseQuery<T> addDescendingOrder(String key) {
		order.add("-" + key);
		return this;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setCachePolicy(CachePolicy policy) {
		this.cachePolicy = policy;
	}

	public void setMaxCacheAge(long maxAgeInMilliseconds) {
		this.maxCacheAge = maxAgeInMilliseconds;
	}

	public boolean hasCachedResult() {
		return ParseStore.cached(key(limit), maxCacheAge) != null;
	}

	public static void clearAllCachedResults() {
		ParseStore.clearCache();
	}

	/**
	 * Blocking, on the caller's thread.
	 */
	public List<T> find() throws ParseException {
		return objects(answer(limit, cachePolicy == CachePolicy.CACHE_ELSE_NETWORK));
	}

	public void findInBackground(final FindCallback callback) {
		ParseStore.background(new ParseStore.Task() {
			private List<ParseObject> result;

			@Override
			@SuppressWarnings("unchecked")
			void work() throws ParseException {
				if (cachePolicy == CachePolicy.CACHE_THEN_NETWORK) {
					final List<ParseStore.Row> cached = ParseStore.cached(key(limit), maxCacheAge);
					if (cached != null)
						ParseStore.onMainThread(new Runnable() {
							@Override
							public void run() {
								callback.done((List<ParseObject>) objects(cached), null);
							}
						});
				}
				result = (List<ParseObject>) find();
			}

			@Override
			void done(ParseException error) {
				callback.done(result, error);
			}
		});
	}

	public void getFirstInBackground(final GetCallback callback) {
		ParseStore.background(new ParseStore.Task() {
			private ParseObject first;

			@Override
			void work() throws ParseException {
				List<ParseStore.Row> rows = answer(1, cachePolicy == CachePolicy.CACHE_ELSE_NETWORK);
				if (rows.isEmpty())
					throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
				first = ParseObject.fromRow(rows.get(0));
			}

			@Override
			void done(ParseException error) {
				callback.done(first, error);
			}
		});
	}

	public void countInBackground(final CountCallback callback) {
		ParseStore.background(new ParseStore.Task() {
			private int count;

			@Override
			void work() throws ParseException {
				ParseStore.connect();
				count = evaluate(-1).size();
			}

			@Override
			void done(ParseException error) {
				callback.done(count, error);
			}
		});
	}

	/**
	 * The rows answering this query, from the cache when it may and has them, else from the
	 * store; a store answer is cached when the query has a cache policy.
	 */
	private List<ParseStore.Row> answer(int limit, boolean fromCache) throws ParseException {
		String key = key(limit);
		if (fromCache) {
			List<ParseStore.Row> cached = ParseStore.cached(key, maxCacheAge);
			if (cached != null)
				return cached;
		}
		ParseStore.connect();
		List<ParseStore.Row> rows = evaluate(limit);
		if (cachePolicy != null)
			ParseStore.cache(key, rows);
		return rows;
	}

	@SuppressWarnings("unchecked")
	private List<T> objects(List<ParseStore.Row> rows) {
		List<T> list = new ArrayList<T>();
		for (ParseStore.Row row : rows)
			list.add((T) ParseObject.fromRow(row));
		return list;
	}

	/**
	 * What the query asks, as the cache's key.
	 */
	private String key(int limit) {
		StringBuilder sb = new StringBuilder(className);
		appendConstraints(sb);
		sb.append(" order ").append(order).append(" limit ").append(limit);
		return sb.toString();
	}

	private void appendConstraints(StringBuilder sb) {
		for (Object[] c : where) {
			Object value = c[2] instanceof Date ? ((Date) c[2]).getTime() + "ms" : c[2];
			sb.append(" [").append(c[0]).append(' ').append(c[1]).append(' ').append(value).append(']');
		}
		if (branches != null) {
			sb.append(" or(");
			for (ParseQuery<?> branch : branches) {
				sb.append('{');
				branch.appendConstraints(sb);
				sb.append('}');
			}
			sb.append(')');
		}
	}

	private List<ParseStore.Row> evaluate(int limit) throws ParseException {
		List<ParseStore.Row> result = new ArrayList<ParseStore.Row>();
		for (ParseStore.Row row : ParseStore.rows(className))
			if (matches(row))
				result.add(row);
		if (!order.isEmpty())
			Collections.sort(result, new Comparator<ParseStore.Row>() {
				@Override
				public int compare(ParseStore.Row a, ParseStore.Row b) {
					for (String o : order) {
						String key = o.substring(1);
						int c = ParseQuery.compare(a.get(key), b.get(key));
						if (c != 0)
							return o.charAt(0) == '+' ? c : -c;
					}
					return 0;
				}
			});
		if (limit >= 0 && result.size() > limit)
			result = new ArrayList<ParseStore.Row>(result.subList(0, limit));
		return result;
	}

	private boolean matches(ParseStore.Row row) throws ParseException {
		for (Object[] c : where)
			if (!holds(row.get((String) c[0]), (String) c[1], c[2]))
				return false;
		if (branches == null)
			return true;
		for (ParseQuery<?> branch : branches)
			if (branch.matches(row))
				return true;
		return false;
	}

	private static boolean holds(Object value, String operator, Object operand) throws ParseException {
		if (operator.equals("="))
			return same(value, operand);
		if (operator.equals("in")) {
			for (Object o : (List<?>) operand)
				if (same(value, o))
					return true;
			return false;
		}
		if (operator.startsWith("~")) {
			if (!(value instanceof String))
				return false;
			try {
				int flags = operator.equals("~i") ? Pattern.CASE_INSENSITIVE : 0;
				return Pattern.compile((String) operand, flags).matcher((String) value).find();
			} catch (PatternSyntaxException e) {
				throw new ParseException(ParseException.INVALID_QUERY, "invalid regular expression: " + operand);
			}
		}
		if (value == null || operand == null || !comparable(value, operand))
			return false;
		int c = compare(value, operand);
		if (operator.equals(">"))
			return c > 0;
		if (operator.equals(">="))
			return c >= 0;
		if (operator.equals("<"))
			return c < 0;
		return c <= 0;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		return a == null ? b == null : a.equals(b);
	}

	private static boolean comparable(Object a, Object b) {
		return (a instanceof Number && b instanceof Number) || (a instanceof Date && b instanceof Date)
				|| (a instanceof String && b instanceof String) || (a instanceof Boolean && b instanceof Boolean);
	}

	/**
	 * Order of two values: numbers, dates, strings and booleans by value; a missing value first;
	 * values of different types by type name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (comparable(a, b))
			return ((Comparable) a).compareTo(b);
		return a.getClass().getName().compareTo(b.getClass().getName());
	}
}
