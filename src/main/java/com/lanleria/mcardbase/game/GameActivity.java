/*
 * Hosts the GameView during a level and routes the options menu, back key and pause events to it.
 * showEndLevel, showGameEnd and resetGame each set leaving before finishing. That flag stops
 * onPause from opening the options menu while the activity is going away. Menu items pause,
 * restart, or bring up a quit confirmation built from MessageDialog.
 */
package com.lanleria.mcardbase.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.MenuIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.controls.MessageDialog;

public class GameActivity extends BaseActivity {

    GameView gameView;
    boolean dialogDismissed;
    private boolean optionsActionTaken;
    private boolean leaving;

    static void markDialogDismissed(GameActivity activity) {
        activity.dialogDismissed = true;
    }

    static void pauseGameView(GameActivity activity) {
        activity.gameView.pauseGame();
    }

    public final void showEndLevel(StatCard player, StatCard cpu) {
        leaving = true;
        Intent intent = new Intent(this, EndLevelActivity.class);
        // The player's attack and defense go out as life and magic. Damage done is the CPU's total
        // damage, and damage taken is the player's own.
        intent.putExtra("endlev_life", player.getAttack());
        intent.putExtra("endlev_magic", player.getDefense());
        intent.putExtra("pllevel", player.getLevel());
        intent.putExtra("cpulevel", cpu.getLevel());
        intent.putExtra("endlev_damdone", cpu.getTotalDamage());
        intent.putExtra("endlev_damtake", player.getTotalDamage());
        startActivity(intent);
        finish();
    }

    protected final void resetGame() {
        leaving = true;
        gameView.stopGame();
        finish();
    }

    public final void showGameEnd() {
        leaving = true;
        startActivity(new Intent(this, GameEndActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens the options menu instead of leaving the level.
        openOptionsMenu();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        try {
            ScreenMetrics.measureDisplay(this);
            setContentView(LayoutIds.layoutGame);
            keepScreenOn();
            gameView = (GameView) findViewById(ResIds.gameView);
        } catch (Exception ex) {
            showError(ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(MenuIds.gameMenu, paramMenu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameView.releaseEngine();
    }

    @Override
    public boolean onMenuOpened(int paramInt, Menu paramMenu) {
        // Reset on every opening. The game is held while the menu is up; closing it without
        // choosing an item lets the game run again.
        optionsActionTaken = false;
        gameView.resumeGame();
        return super.onMenuOpened(paramInt, paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not matched below go to the base class, whose answer is returned.
        boolean handled = true;
        if (item.getItemId() == ResIds.menuPause) {
            optionsActionTaken = true;
            gameView.pauseGame();
        } else if (item.getItemId() == ResIds.menuRestart) {
            optionsActionTaken = true;
            // The restarted level runs once the menu closes.
            gameView.restartGame();
            gameView.pauseGame();
        } else if (item.getItemId() == ResIds.menuQuit) {
            optionsActionTaken = true;
            // Cleared before the quit dialog opens. OK dismisses and Cancel cancels, and each runs
            // its own listener. The game stays held until Cancel lets it run again.
            dialogDismissed = false;
            MessageDialog dlg = new MessageDialog(this, null, false);
            dlg.setOnDismissListener(new GameOverDismissListener(this));
            dlg.setOnCancelListener(new GameCancelListener(this));
            dlg.show();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onOptionsMenuClosed(Menu paramMenu) {
        // Closing the menu without picking an item calls pauseGame, since a picked item has
        // already made its own call.
        if (!optionsActionTaken)
            gameView.pauseGame();
        super.onOptionsMenuClosed(paramMenu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unless the activity is leaving, pausing it opens the options menu, and errors from
            // opening it are ignored.
            if (!leaving)
                openOptionsMenu();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
