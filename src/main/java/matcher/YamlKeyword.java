/*
 * Go-backed keyword entry holding a word, a spec string and a weak flag, reached through native
 * getters and setters keyed by its go.Seq reference number. Equality, hashing and the string form
 * all read those three fields live from Go.
 */
package matcher;

public final class YamlKeyword implements go.Seq.Proxy {
	static { Matcher.touch(); }

	private final int refnum;

	@Override public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	public YamlKeyword(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public YamlKeyword() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	public final native String  getWord();

	public final native void setWord(String v);

	public final native String  getSpec();

	public final native void setSpec(String v);

	public final native boolean  getWeak();

	public final native void setWeak(boolean v);

	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof YamlKeyword)) {
			return false;
		}
		YamlKeyword that = (YamlKeyword)o;
		// Null-aware comparison: two null words match, a null and a non-null do not; the spec
		// below follows the same pattern.
		String thisWord = this.getWord();
		String thatWord = that.getWord();
		if (thisWord == null) {
			if (thatWord != null) {
				return false;
			}
		} else if(!thisWord.equals(thatWord)) {
			return false;
		}
		String thisSpec = this.getSpec();
		String thatSpec = that.getSpec();
		if (thisSpec == null) {
			if (thatSpec != null) {
				return false;
			}
		} else if(!thisSpec.equals(thatSpec)) {
			return false;
		}
		if(this.getWeak() != that.getWeak()) {
			return false;
		}
		return true;
	}

	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {getWord(), getSpec(), getWeak()});
	}

	@Override public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("YamlKeyword").append("{");
		// Output looks like YamlKeyword{Word:foo,Spec:null,Weak:true,}, with null fields printed
		// as null and a comma left before the closing brace.
		b.append("Word:").append(getWord()).append(",");
		b.append("Spec:").append(getSpec()).append(",");
		b.append("Weak:").append(getWeak()).append(",");
		return b.append("}").toString();
	}

}
