/*
 * Contract implemented natively by both MatcherInstance and Matcher.proxyMatcher.
 */
package matcher;

public interface Matcher_ {
	boolean match(String yamlSpec, long bucket);
	void sync(String url, String errorMessage);
}
