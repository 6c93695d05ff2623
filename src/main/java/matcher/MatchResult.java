/*
 * Java handle for a Go value that exposes no fields through go.Seq. With no fields to compare,
 * equals holds for any two MatchResult objects, hashCode is that of an empty array (always 1), and
 * toString yields MatchResult{}.
 */
package matcher;

public final class MatchResult implements go.Seq.Proxy {
	static { Matcher.touch(); }

	private final int refnum;

	@Override public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	public MatchResult(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public MatchResult() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}


	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof MatchResult)) {
			return false;
		}
		MatchResult that = (MatchResult)o;
		return true;
	}

	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {});
	}

	@Override public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("MatchResult").append("{");
		return b.append("}").toString();
	}

}
