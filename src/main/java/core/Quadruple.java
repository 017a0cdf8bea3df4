/*
 * Holds four values of any type together in fields fixed at construction.
 */
package core;

/** A plain group of four values. */
public final class Quadruple {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Stores each argument in its own position; nulls are kept as given.
     */
    public Quadruple(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
