/*
 * Checks that the model factory's get asks each of the four other providers for a value but never
 * resolves the material cache provider.
 */
package app.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import data.GameMap;
import data.MaterialCache;

import game.GameState;
import game.Samples;

import inject.Provider;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Test;

import puzzle.Puzzle;

public class ModelFactoryTest {

  /**
   * Wraps a constructor so that each call to the provider bumps the given counter.
   */
  private static <T> Provider<T> counting(AtomicInteger calls, Supplier<T> make) {
    return () -> {
      calls.incrementAndGet();
      return make.get();
    };
  }

  @Test
  public void getAsksEachSourceOnceButLeavesTheMaterialCacheUnresolved() {
    AtomicInteger cache = new AtomicInteger();
    // The four other providers share one counter, so it totals their calls.
    AtomicInteger others = new AtomicInteger();
    ModelFactory factory = ModelFactory.create(
        counting(cache, MaterialCache::new),
        counting(others, GameState::new),
        counting(others, GameMap::new),
        counting(others, Samples::new),
        counting(others, Puzzle::new));

    assertNotNull(factory.get());
    assertEquals(0, cache.get());
    assertEquals(4, others.get());
  }
}
