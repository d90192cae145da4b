/*
 * Immutable holder of a Subject and two Terms: getFirst returns the second constructor argument,
 * getSecond the third, and getThird the Subject.
 */
package RalriLia;

public final class TripleHolder {

    private final Subject first;
    private final Term second;
    private final Term third;
    
    public TripleHolder(Subject first, Term second, Term third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

	public Term getFirst() {
		return second;
	}
    
	public Term getSecond() {
		return third;
	}
	
	public Subject getThird() {
		return first;
	}
    
}
