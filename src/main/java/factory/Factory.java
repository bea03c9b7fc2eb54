package factory;

/**
 * Makes a new T on each get().
 */
public interface Factory<T> {
  T get();
}
