/*
 * Keeps the current player and match in static fields read and written across the app, for example
 * by the request tasks that build their query parameters from it.
 */
package com.lanleria.mcardbase.multi.session;

public final class GameSession {
    public static String platform;
    public static String password;
    public static int    hero;
    public static int    playerNumber;
    public static int    deckSize;
    public static int    heroLevel;
    public static String deviceId;
    public static String gameId;
    public static String player1Name;
    public static String player2Id;
    public static String player2Name;
    public static int    player1Deck;
    public static int    player2Hero;
    public static String playerId;
    public static String player1Id;
    public static int    player1Hero;
    public static String playerName;
    public static int    gameLevel;
    public static int    player2Deck;

    /**
     * Resets only the match fields. Identity and profile fields such as playerId, playerName,
     * deviceId, password and playerNumber survive for the next game.
     */
    public static void clearSession() {
        gameId       = null;
        player1Id    = null;
        player1Name  = null;
        player1Hero  = 0;
        player1Deck  = 0;
        player2Id    = null;
        player2Name  = null;
        player2Hero  = 0;
        player2Deck  = 0;
        gameLevel    = 0;
    }

    public static boolean isPlayer1() {
        // Returns false when playerId is unset, and also after clearSession because player1Id is
        // then null.
        return playerId != null && playerId.equals(player1Id);
    }
}
