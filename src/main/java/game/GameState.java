/*
 * An empty type; the model factory test builds one with its no-argument constructor.
 */
package game;

public class GameState {
}
