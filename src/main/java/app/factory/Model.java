package app.factory;

import data.GameMap;
import data.MaterialCache;

import game.GameState;
import game.Samples;

import inject.Provider;

import puzzle.Puzzle;

/**
 * The game's model: the material cache, still as its provider, with the game state, the map, the
 * samples and the puzzle.
 */
public final class Model {
  private final Provider<MaterialCache> materialCache;

  private final GameState game;

  private final GameMap map;

  private final Samples samples;

  private final Puzzle puzzle;

  public Model(Provider<MaterialCache> materialCache, GameState game, GameMap map, Samples samples,
      Puzzle puzzle) {
    this.materialCache = materialCache;
    this.game = game;
    this.map = map;
    this.samples = samples;
    this.puzzle = puzzle;
  }
}
