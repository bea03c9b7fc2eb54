package app.factory;

import data.GameMap;
import data.MaterialCache;

import factory.Factory;

import game.GameState;
import game.Samples;

import inject.Provider;

import puzzle.Puzzle;

public final class ModelFactory implements Factory<Model> {
  private final Provider<MaterialCache> firstSource;

  private final Provider<GameState> secondSource;

  private final Provider<GameMap> thirdSource;

  private final Provider<Samples> fourthSource;

  private final Provider<Puzzle> fifthSource;

  public ModelFactory(
      Provider<MaterialCache> firstSource,
      Provider<GameState> secondSource,
      Provider<GameMap> thirdSource,
      Provider<Samples> fourthSource,
      Provider<Puzzle> fifthSource) {
    this.firstSource = firstSource;
    this.secondSource = secondSource;
    this.thirdSource = thirdSource;
    this.fourthSource = fourthSource;
    this.fifthSource = fifthSource;
  }

  @Override
  public Model get() {
    // The material cache is handed over as its provider, not resolved here.
    return createModel(
        firstSource, secondSource.get(), thirdSource.get(), fourthSource.get(), fifthSource.get());
  }

  public static ModelFactory create(
      Provider<MaterialCache> firstSource,
      Provider<GameState> secondSource,
      Provider<GameMap> thirdSource,
      Provider<Samples> fourthSource,
      Provider<Puzzle> fifthSource) {
    return new ModelFactory(
        firstSource, secondSource, thirdSource, fourthSource, fifthSource);
  }

  public static Model createModel(Provider<MaterialCache> materialCache, GameState game, GameMap map, Samples samples, Puzzle puzzle) {
    return new Model(materialCache, game, map, samples, puzzle);
  }
}
