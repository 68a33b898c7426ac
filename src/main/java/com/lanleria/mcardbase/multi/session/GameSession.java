package com.lanleria.mcardbase.multi.session;

public final class GameSession {
    public static String nickname;
    public static String password;
    public static int    pointsA;
    public static int    playerNumber;
    public static int    pointsB;
    public static int    turnCount;
    public static String userName;
    public static String gameId;
    public static String lastKey;
    public static String lastMessage;
    public static String lastStatus;
    public static int    level;
    public static int    moveCount;
    public static String playerId;
    public static String savedToken;
    public static int    score;
    public static String serverKey;
    public static int    wins;
    public static int    roundCount;

    public static void clearSession() {
        gameId       = null;
        savedToken   = null;
        lastKey      = null;
        score        = 0;
        level        = 0;
        lastMessage  = null;
        lastStatus   = null;
        moveCount    = 0;
        roundCount   = 0;
        wins         = 0;
    }

    public static boolean hasValidToken() {
        return playerId != null && playerId.equals(savedToken);
    }
}
