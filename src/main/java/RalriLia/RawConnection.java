package RalriLia;

/**
 * A connection before it is wrapped.
 */
public interface RawConnection {
}
