package com.lanleria.mcardbase.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.lanleria.mcardbase.game2.GameState;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = {"com.lanleria.mcardbase.game2", "com.lanleria.mcardbase.battle"})
public class ShotScratchTest extends BattleTest {
	void shot(String n) throws Exception {
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		synchronized (engine) { engine.draw(new Canvas(b)); }
		try (FileOutputStream o = new FileOutputStream("/tmp/shot-" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shots() throws Exception {
		startGame(null);
		until("intro", () -> engine.state == GameState.InitLevel);
		shot("1intro");
		untilState(GameState.PlayerPlayTurn);
		shot("2turn");
		CardTableViewAccess: {
			com.lanleria.mcardbase.battle.CardTableView t = field(true);
			synchronized (engine) { t.cards[0].cardId = 5; }
			tap(t.cards[0].homeRect.centerX(), t.cards[0].homeRect.centerY());
			until("zoom", () -> t.state == com.lanleria.mcardbase.battle.CardState2.CardZoomed);
			shot("3zoom");
			android.graphics.Rect r = get(t, "closeButtonRect");
			tap(r.left + 1, r.top + 1);
		}
		untilState(GameState.CpuPlayTurn);
		shot("4summon");
		cpuCards(5);
		untilState(GameState.PlayerSummonAttack);
		shot("5cpusummon");
	}
}
