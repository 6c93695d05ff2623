/*
 * Go-backed Matcher_ whose match and sync run natively, with native lock, tryLock and unlock calls
 * also exposed on the same Go value. No fields are exposed, so equals holds for any two instances,
 * hashCode is constant and toString is MatcherInstance{}.
 */
package matcher;

public final class MatcherInstance implements go.Seq.Proxy, Matcher_ {
	static { Matcher.touch(); }

	private final int refnum;

	@Override public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	public MatcherInstance(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public MatcherInstance() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	@Override public native boolean match(String yamlSpec, long bucket);

	@Override public native void sync(String url, String errorMessage);

	public native void lock();

	public native boolean tryLock();

	public native void unlock();

	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof MatcherInstance)) {
			return false;
		}
		MatcherInstance that = (MatcherInstance)o;
		return true;
	}

	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {});
	}

	@Override public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("MatcherInstance").append("{");
		return b.append("}").toString();
	}

}
