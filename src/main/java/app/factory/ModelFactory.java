/*
 * Builds Model instances from five stored providers, set through the constructor or the static
 * create method. Each get call resolves the game state, map, samples and puzzle providers once and
 * passes them to createModel. The material cache is passed along as its provider. Nothing but the
 * providers is kept between calls.
 */
package app.factory;

import data.GameMap;
import data.MaterialCache;

import factory.Factory;

import game.GameState;
import game.Samples;

import inject.Provider;

import puzzle.Puzzle;

public final class ModelFactory implements Factory<Model> {
  private final Provider<MaterialCache> materialCacheProvider;

  private final Provider<GameState> gameStateProvider;

  private final Provider<GameMap> gameMapProvider;

  private final Provider<Samples> samplesProvider;

  private final Provider<Puzzle> puzzleProvider;

  /**
   * Stores the providers without checking them. get calls four of them, so a null among those four
   * shows up there as a NullPointerException.
   */
  public ModelFactory(
      Provider<MaterialCache> materialCacheProvider,
      Provider<GameState> gameStateProvider,
      Provider<GameMap> gameMapProvider,
      Provider<Samples> samplesProvider,
      Provider<Puzzle> puzzleProvider) {
    this.materialCacheProvider = materialCacheProvider;
    this.gameStateProvider = gameStateProvider;
    this.gameMapProvider = gameMapProvider;
    this.samplesProvider = samplesProvider;
    this.puzzleProvider = puzzleProvider;
  }

  @Override
  public Model get() {
    // The material cache is handed over as its provider, not resolved here.
    return createModel(materialCacheProvider, gameStateProvider.get(), gameMapProvider.get(),
        samplesProvider.get(), puzzleProvider.get());
  }

  /**
   * Static alternative to the constructor, taking the same providers in the same order.
   */
  public static ModelFactory create(
      Provider<MaterialCache> materialCacheProvider,
      Provider<GameState> gameStateProvider,
      Provider<GameMap> gameMapProvider,
      Provider<Samples> samplesProvider,
      Provider<Puzzle> puzzleProvider) {
    return new ModelFactory(
        materialCacheProvider, gameStateProvider, gameMapProvider, samplesProvider, puzzleProvider);
  }

  /**
   * Lets a Model be built directly from resolved values, with only the material cache still passed
   * as a provider.
   */
  public static Model createModel(Provider<MaterialCache> materialCache, GameState game, GameMap map, Samples samples, Puzzle puzzle) {
    return new Model(materialCache, game, map, samples, puzzle);
  }
}
