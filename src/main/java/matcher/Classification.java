/*
 * Java handle for a Go-side record holding a name and a confidence score, identified by an integer
 * reference number that go.Seq tracks so the Go value stays alive while this object does. Every
 * getter and setter is native, so equals, hashCode and toString read the current Go values on each
 * call.
 */
package matcher;

public final class Classification implements go.Seq.Proxy {
	static { Matcher.touch(); }

	private final int refnum;

	@Override public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Adopts an existing Go reference rather than allocating one; the no-argument constructor
	 * below gets a fresh value from __New.
	 */
	public Classification(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public Classification() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	public final native String  getName();

	public final native void setName(String v);

	public final native double  getConfidence();

	public final native void setConfidence(double v);

	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof Classification)) {
			return false;
		}
		Classification that = (Classification)o;
		String thisName = this.getName();
		String thatName = that.getName();
		if (thisName == null) {
			if (thatName != null) {
				return false;
			}
		} else if(!thisName.equals(thatName)) {
			return false;
		}
		if(this.getConfidence() != that.getConfidence()) {
			return false;
		}
		return true;
	}

	@Override public int hashCode() {
		// Confidence is boxed to a Double, so the hash follows Double.hashCode of the value read
		// at call time.
		return java.util.Arrays.hashCode(new Object[] {getName(), getConfidence()});
	}

	@Override public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("Classification").append("{");
		b.append("Name:").append(getName()).append(",");
		b.append("Confidence:").append(getConfidence()).append(",");
		return b.append("}").toString();
	}

}
