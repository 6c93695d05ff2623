/*
 * Go-backed record of a matched word: the word, start and end values, exact and weak flags, and
 * the Classification attached to it. Each accessor crosses into native code, and getClazz hands
 * back a Classification handle for the nested Go value.
 */
package matcher;

public final class TriggerWord implements go.Seq.Proxy {
	static { Matcher.touch(); }

	private final int refnum;

	@Override public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	public TriggerWord(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public TriggerWord() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	public final native Classification  getClazz();

	public final native void setClazz(Classification v);

	public final native String  getWord();

	public final native void setWord(String v);

	public final native long  getStart();

	public final native void setStart(long v);

	public final native long  getEnd();

	public final native void setEnd(long v);

	public final native boolean  getIsExact();

	public final native void setIsExact(boolean v);

	public final native boolean  getIsWeak();

	public final native void setIsWeak(boolean v);

	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof TriggerWord)) {
			return false;
		}
		TriggerWord that = (TriggerWord)o;
		// Delegates to Classification.equals, which itself reads name and confidence natively, so
		// one call here makes several native round trips.
		Classification thisClazz = this.getClazz();
		Classification thatClazz = that.getClazz();
		if (thisClazz == null) {
			if (thatClazz != null) {
				return false;
			}
		} else if(!thisClazz.equals(thatClazz)) {
			return false;
		}
		String thisWord = this.getWord();
		String thatWord = that.getWord();
		if (thisWord == null) {
			if (thatWord != null) {
				return false;
			}
		} else if(!thisWord.equals(thatWord)) {
			return false;
		}
		// The remaining fields are primitives compared by value; the first mismatch returns false.
		if(this.getStart() != that.getStart()) {
			return false;
		}
		if(this.getEnd() != that.getEnd()) {
			return false;
		}
		if(this.getIsExact() != that.getIsExact()) {
			return false;
		}
		if(this.getIsWeak() != that.getIsWeak()) {
			return false;
		}
		return true;
	}

	@Override public int hashCode() {
		// Boxes the same six fields that equals compares, in the same order, so the nested part of
		// the hash comes from Classification.hashCode.
		return java.util.Arrays.hashCode(new Object[] {getClazz(), getWord(), getStart(), getEnd(), getIsExact(), getIsWeak()});
	}

	@Override public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("TriggerWord").append("{");
		// The nested Classification prints with its own braces, and a comma is left before the
		// closing brace, e.g.
		// TriggerWord{Clazz:null,Word:go,Start:0,End:2,IsExact:true,IsWeak:false,}.
		b.append("Clazz:").append(getClazz()).append(",");
		b.append("Word:").append(getWord()).append(",");
		b.append("Start:").append(getStart()).append(",");
		b.append("End:").append(getEnd()).append(",");
		b.append("IsExact:").append(getIsExact()).append(",");
		b.append("IsWeak:").append(getIsWeak()).append(",");
		return b.append("}").toString();
	}

}
