package com.lanleria.mcardbase.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.common.AchievementManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.io.FileOutputStream;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class TmpEndsShot {
	@Test
	public void shots() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AchievementManager.loadAchievements();
		shadowOf(Looper.getMainLooper()).idle();
		RuntimeEnvironment.getApplication().getSharedPreferences("mcgameprefers", 0).edit().putInt("plevel", 4).putInt("cpulevel", 4).putInt("gscore", 90).commit();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
		game.showEndLevel(new StatCard(true) {{ level = 4; attack = 15; defense = 5; totalDamage = 10; }}, new StatCard(true) {{ level = 5; totalDamage = 20; }});
		Intent i = shadowOf(game).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(EndLevelActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(a, "/tmp/ends-endlevel.png");
		Activity b = Robolectric.buildActivity(GameEndActivity.class).setup().get();
		save(b, "/tmp/ends-gameend.png");
	}
	static void save(Activity activity, String f) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(f)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
}
