package com.lanleria.mcardbase.tmpshots;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.game2.CardRules;
import com.lanleria.mcardbase.save.*;
import com.lanleria.mcardbase.main.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class ShotsTmp {
	@Test
	public void shots() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DeckData deck = new DeckData(); deck.setName("decknew_1.xml"); deck.setComment("Fire deck"); deck.setDate(new Date()); deck.setLevel(60);
		for (int id : CardRules.availableCardIds()) { DeckCard c = new DeckCard(); c.setCardId(id); c.setCount(1); deck.getCards().add(c); }
		DeckStorage.saveDeck(app, deck);
		app.getSharedPreferences("mcgameprefers", Context.MODE_PRIVATE).edit().putInt("pchar", 1).putInt("cpulevel", 5).commit();
		app.getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).edit().putString("udeckfile", "decknew_1.xml").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		Class<?>[] types = {HelpActivity.class};
		for (Class<?> t : types) {
			Activity a = Robolectric.buildActivity(t.asSubclass(Activity.class)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View decor = a.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream("/tmp/m34shot-" + t.getSimpleName() + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
		}
	}
}
