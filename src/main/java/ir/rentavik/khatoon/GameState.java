/*
 * Enumerates five game phases: Ready, Running, HELP, GameOver, Win.
 */
package ir.rentavik.khatoon;

enum GameState {
    Ready, Running, HELP, GameOver, Win
}
