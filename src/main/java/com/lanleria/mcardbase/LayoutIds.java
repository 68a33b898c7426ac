/*
 * Twenty-three static final fields, each an alias of one R.layout id; nothing reads or changes
 * them here, and a renamed or removed layout file breaks the build at this class rather than at
 * run time.
 */
package com.lanleria.mcardbase;

// Holds the layout ids (R.layout) under the names the code uses.
public final class LayoutIds
{
    /**
     * CARD_ITEM and DECK_ITEM are upper case while the other fields are camel case; callers must
     * use each spelling as it stands.
     */
    public static final int CARD_ITEM = R.layout.card_item;
    public static final int credits = R.layout.credits;
    public static final int DECK_ITEM = R.layout.deck_item;
    public static final int deckBuilderCards = R.layout.deck_builder_cards;
    public static final int deckBuilderList = R.layout.deck_builder_list;
    public static final int difficultyLayout = R.layout.difficulty_layout;
    public static final int gameEnd = R.layout.game_end;
    public static final int gamesHistoryItem = R.layout.games_history_item;
    public static final int help = R.layout.help;
    public static final int highScoreItem = R.layout.high_score_item;
    public static final int layoutCharSelection = R.layout.layout_char_selection;
    public static final int layoutEndLevel = R.layout.layout_end_level;
    public static final int layoutGame = R.layout.layout_game;
    public static final int layoutMessageDialog = R.layout.layout_message_dialog;
    public static final int mainLayout = R.layout.main_layout;
    public static final int mainMenu = R.layout.main_menu;
    /**
     * The four mp-prefixed ids are plain aliases like the rest; the prefix carries no behaviour in
     * this class.
     */
    public static final int mpEndGame = R.layout.mp_end_game;
    public static final int mpGame = R.layout.mp_game;
    public static final int mpGamesHistory = R.layout.mp_games_history;
    public static final int mpHighScores = R.layout.mp_high_scores;
    public static final int singleSelection = R.layout.single_selection;
    public static final int splash = R.layout.splash;
    public static final int waitLayout = R.layout.wait_layout;
}
