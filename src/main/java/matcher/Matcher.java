/*
 * Package entry point into the Go matcher: loading this class runs go.Seq setup and the native
 * _init, and the other classes here call touch from their static blocks so that setup runs before
 * their own native calls. It offers static native functions for the allow list, keyword cleaning,
 * URL processing and building a mobile matcher, plus proxyMatcher, a Matcher_ held by reference
 * number.
 */
package matcher;

import go.Seq;

public abstract class Matcher {
	static { Seq.touch(); _init(); }

	private Matcher() {} // uninstantiable

	// touch is called from other bound packages to initialize this package
	public static void touch() {}

	private static native void  _init();

	public static native String  getAllowList();

	public static native void setAllowList(String v);

	public static native String  cleanKeyword(String in);

	public static native Matcher_ newMobileMatcher(String apiKey, long status_update_interval, long download_interval);

	public static native String  process(String url);
	public static final class proxyMatcher implements Seq.Proxy, Matcher_ {
		private final int refnum;

		@Override public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyMatcher(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override public native boolean match(String yamlSpec, long bucket);

		@Override public native void sync(String url, String errorMessage);

	}
}
