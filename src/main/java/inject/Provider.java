package inject;

/**
 * Gives a T when asked; resolving it may be deferred until get() is called.
 */
public interface Provider<T> {
  T get();
}
