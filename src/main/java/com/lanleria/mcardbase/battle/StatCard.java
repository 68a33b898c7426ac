/*
 * Holds and draws a card's stat bar: attack and defense as two-digit numbers from 0 to 99 and
 * three modifiers as single digits from 0 to 9, each beside an icon. load must run before anything
 * else, since it sets the resources, layout sizes and effects array that the change methods and
 * draw rely on. setCard fills the stats for a card; each nonzero change through the add methods
 * clamps the value and swaps that stat's icon for a looping blink animation, which updateAnimation
 * advances and releaseEffects removes. The large bar sits at the bottom of the screen, the small
 * one at the top.
 */
package com.lanleria.mcardbase.battle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.engine.graphics.BitmapPool;
import com.lanleria.engine.graphics.SpriteAnimation;
import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.game2.CharacterInfo;

import java.util.Random;

public class StatCard {

	protected Bitmap frame, attackIcon, defenseIcon, modifierCIcon, modifierAIcon, modifierBIcon, highlightOverlay;
	protected int level, attack, defense, modifierC, modifierA, modifierB, cardId;
	protected boolean large;
	protected Rect bounds;
	/**
	 * Layout sizes in pixels, all set by load from the bar's bounds.
	 */
	protected int sectionGap, smallGap, paddingY, innerHeight, cellWidth, cellHeight;
	/**
	 * One animation slot per stat, in the order attack, defense, modifierA, modifierB, modifierC;
	 * a null slot makes draw show the plain icon.
	 */
	protected SpriteAnimation[] effects;
	protected SpriteAnimation digits;
	protected Resources resources;
	protected boolean highlighted;
	public boolean wasDamaged, selected;
	protected int totalDamage;
	public FaceState state;
	
	public StatCard(boolean largeSize) {
		large = largeSize;
		state = FaceState.Normal;
	}

	// Starts the blinking animation on each selected stat slot
	private void loadEffects(boolean atk, boolean def, boolean modA, boolean modB, boolean modC) {
		if (atk) {
			Bitmap b = BitmapLoader.loadFitted(resources, DrawableIds.attackEffect, cellWidth, cellHeight);
			// Each effect strip is read as square frames side by side, so the frame count is width
			// divided by height; an older animation in the slot is released before it is replaced.
			int frames = b.getWidth() / b.getHeight();
			if (effects[0] != null) effects[0].release();
			effects[0] = new SpriteAnimation().init(b, cellWidth, cellHeight, frames, true);
		}
		if (def) {
			Bitmap b = BitmapLoader.loadFitted(resources, DrawableIds.defenseEffect, cellWidth, cellHeight);
			int frames = b.getWidth() / b.getHeight();
			if (effects[1] != null) effects[1].release();
			effects[1] = new SpriteAnimation().init(b, cellWidth, cellHeight, frames, true);
		}
		if (modA) {
			Bitmap b = BitmapLoader.loadFitted(resources, DrawableIds.modifierAEffect, cellWidth, cellHeight);
			int frames = b.getWidth() / b.getHeight();
			if (effects[2] != null) effects[2].release();
			effects[2] = new SpriteAnimation().init(b, cellWidth, cellHeight, frames, true);
		}
		if (modB) {
			Bitmap b = BitmapLoader.loadFitted(resources, DrawableIds.modifierBEffect, cellWidth, cellHeight);
			int frames = b.getWidth() / b.getHeight();
			if (effects[3] != null) effects[3].release();
			effects[3] = new SpriteAnimation().init(b, cellWidth, cellHeight, frames, true);
		}
		if (modC) {
			Bitmap b = BitmapLoader.loadFitted(resources, DrawableIds.modifierCEffect, cellWidth, cellHeight);
			int frames = b.getWidth() / b.getHeight();
			if (effects[4] != null) effects[4].release();
			effects[4] = new SpriteAnimation().init(b, cellWidth, cellHeight, frames, true);
		}
		
		// Any one effect puts the whole card in Blinking, which gates updateAnimation for every
		// slot.
		state = FaceState.Blinking;
	}

	public final int getLevel() {
		return level;
	}

	public final void addDefense(int defMod) {
		// A zero change keeps the value and starts no effect; otherwise the result is clamped to
		// 0..99.
		if (defMod != 0) {
			defense += defMod;
			if (defense < 0) defense = 0;
			if (defense > 99) defense = 99;
			loadEffects(false, true, false, false, false);
		}
	}

	public void setCard(int id, int level) {
		state = FaceState.Normal;
		cardId = id;
		this.level = level;
		totalDamage = 0;
		// Clears modifiers, damage and flags before the stats are computed.
		modifierA = modifierB = modifierC = 0;
		highlighted = wasDamaged = selected = false;
		if (large) {
			// The large bar grows stats from character data: base plus (level-1) times rate,
			// truncated and capped at 99. Example: base 20, rate 2.5, level 5 gives 20 + (int)10.0
			// = 30.
			attack = CharacterInfo.getBaseLife(id);
			attack += (int) ((level - 1) * CharacterInfo.getLifeRate(id));
			if (attack > 99) attack = 99;
			defense = CharacterInfo.getBaseMagic(id);
			defense += (int) ((level - 1) * CharacterInfo.getMagicRate(id));
			if (defense > 99) defense = 99;
		} else {
			// Fixed base stats, indexed by card id
			int[] baseAttack = new int[] {25,27,30,32,35,44,48,40,50,44,54,49,57,56,68,64,70,62,64,80,90,91,92,93,94,95,96,97,98,99};
			int[] baseDefense = new int[] {25,30,27,35,33,31,33,49,43,53,45,55,55,60,51,62,65,72,72,70,80,82,84,86,88,90,92,94,96,98};
			// The tables are indexed from id 1, so they cover ids 1 to 30; level is not used here.
			attack = baseAttack[id - 1];
			defense = baseDefense[id - 1];
		}
	}

	public final void addAttack(int ptsAdd, boolean damage, boolean pushed) {
		if (ptsAdd != 0) {
			// totalDamage grows by the full magnitude even when clamping absorbs part of it:
			// attack 3 hit by -10 ends at 0 but adds 10.
			if (damage) totalDamage += Math.abs(ptsAdd);
			attack += ptsAdd;
			if (attack < 0) attack = 0;
			if (attack > 99) attack = 99;
			loadEffects(true, false, false, false, false);
		}
		// wasDamaged is set only for pushed, negative changes and is cleared by setCard.
		if (pushed && ptsAdd < 0) wasDamaged = true;
	}

	public final void updateAnimation(long time) {
		// Effects advance only while the card is Blinking.
		if (state == FaceState.Blinking) {
			for (int i = 0; i < effects.length; i++)
				if (effects[i] != null)
					effects[i].update(time);
		}
	}

	public final void load(Resources res, BitmapPool pool) {
		resources = res;
		effects = new SpriteAnimation[5];
		state = FaceState.Normal;
		bounds = large ? ScreenMetrics.bottomBarRect : ScreenMetrics.topBarRect;
		frame = pool.loadScaled(res, DrawableIds.statFrame, bounds.width(), bounds.height());
		// Five sections each hold an icon cell plus value cells, two for attack and defense and
		// one per modifier, 12 cells in all, with 6 section gaps and 5 small gaps. Example: width
		// 1000 gives sectionGap 30, smallGap 10 and cellWidth (1000-180-50)/12 = 64.
		sectionGap = (int) (bounds.width() / 100.0 * 3);
		paddingY = (int) (bounds.height() / 100.0 * 6);
		smallGap = (int) (bounds.width() / 100.0 * 1);
		cellWidth = (bounds.width() - sectionGap * 6 - smallGap * 5) / 12;
		// This first paddingY only bounds the icon height; it is recomputed below once the real
		// cell height is known.
		innerHeight = bounds.height() - paddingY * 2;
		attackIcon = pool.loadFitted(res, DrawableIds.attackIcon, cellWidth, innerHeight);
		defenseIcon = pool.loadFitted(res, DrawableIds.defenseIcon, cellWidth, innerHeight);
		modifierAIcon = pool.loadFitted(res, DrawableIds.modifierAIcon, cellWidth, innerHeight);
		modifierBIcon = pool.loadFitted(res, DrawableIds.modifierBIcon, cellWidth, innerHeight);
		modifierCIcon = pool.loadFitted(res, DrawableIds.modifierCIcon, cellWidth, innerHeight);
		highlightOverlay = pool.loadScaled(res, DrawableIds.statHighlight, bounds.width(), bounds.height());
		// Cell height comes from the fitted attack icon and must be set before the digit strip and
		// any effect are loaded at that size; paddingY then centres the cells vertically.
		cellHeight = attackIcon.getHeight();
		paddingY = (bounds.height() - cellHeight) / 2;
		// The strip is scaled to ten cells, and draw selects frame n to show digit n.
		Bitmap numbers = BitmapLoader.loadScaled(res, DrawableIds.digitStrip, cellWidth * 10, cellHeight);
		digits = new SpriteAnimation().init(numbers, cellWidth, cellHeight, 10, false);
	}
	
	public final void draw(Canvas canvas) {
		canvas.drawBitmap(frame, bounds.left, bounds.top, null);

		int x = bounds.left + sectionGap, y = bounds.top + paddingY;
		if (effects[0] != null) {
			effects[0].setPosition(x, y);
			effects[0].draw(canvas, bounds.right, bounds.bottom);
		} else
			canvas.drawBitmap(attackIcon, x, y, null);
		x += (cellWidth + smallGap);

		// Attack is split into decimal digits through its string form; a one-digit value fills
		// only the first cell, yet x still skips two cells so the layout stays fixed. Example: 42
		// draws 4 then 2, while 7 draws 7 and a blank.
		String str = String.valueOf(attack);
		digits.setFrame(Integer.parseInt(str.substring(0, 1)));
		digits.setPosition(x, y);
		digits.draw(canvas, bounds.right, bounds.bottom);
		x += cellWidth;
		if (str.length() > 1) {
			digits.setFrame(Integer.parseInt(str.substring(1, 2)));
			digits.setPosition(x, y);
			digits.draw(canvas, bounds.right, bounds.bottom);
		}
		x += cellWidth + sectionGap;

		if (effects[1] != null) {
			effects[1].setPosition(x, y);
			effects[1].draw(canvas, bounds.right, bounds.bottom);
		} else
			canvas.drawBitmap(defenseIcon, x, y, null);
		x += (cellWidth + smallGap);

		str = String.valueOf(defense);
		digits.setFrame(Integer.parseInt(str.substring(0, 1)));
		digits.setPosition(x, y);
		digits.draw(canvas, bounds.right, bounds.bottom);
		x += cellWidth;
		if (str.length() > 1) {
			digits.setFrame(Integer.parseInt(str.substring(1, 2)));
			digits.setPosition(x, y);
			digits.draw(canvas, bounds.right, bounds.bottom);
		}
		x += cellWidth + sectionGap;

		if (effects[2] != null) {
			effects[2].setPosition(x, y);
			effects[2].draw(canvas, bounds.right, bounds.bottom);
		} else
			canvas.drawBitmap(modifierAIcon, x, y, null);
		x += (cellWidth + smallGap);

		// Modifiers stay in 0..9 through their setters, so the value serves directly as the frame.
		digits.setFrame(modifierA);
		digits.setPosition(x, y);
		digits.draw(canvas, bounds.right, bounds.bottom);
		x += cellWidth + sectionGap;

		if (effects[3] != null) {
			effects[3].setPosition(x, y);
			effects[3].draw(canvas, bounds.right, bounds.bottom);
		} else
			canvas.drawBitmap(modifierBIcon, x, y, null);
		x += (cellWidth + smallGap);

		digits.setFrame(modifierB);
		digits.setPosition(x, y);
		digits.draw(canvas, bounds.right, bounds.bottom);
		x += cellWidth + sectionGap;

		if (effects[4] != null) {
			effects[4].setPosition(x, y);
			effects[4].draw(canvas, bounds.right, bounds.bottom);
		} else
			canvas.drawBitmap(modifierCIcon, x, y, null);
		x += (cellWidth + smallGap);

		digits.setFrame(modifierC);
		digits.setPosition(x, y);
		digits.draw(canvas, bounds.right, bounds.bottom);
		// The highlight is drawn last so it covers the whole bar.
		if (highlighted) canvas.drawBitmap(highlightOverlay, bounds.left, bounds.top, null);
	}

	public final void setHighlighted(boolean value) {
		highlighted = value;
	}
	
	public final int getCardId() {
		return cardId;
	}

	/**
	 * Applies the value to attack as given; unlike takeDamage it does not count toward
	 * totalDamage, and both mark wasDamaged when the value is negative.
	 */
	public final void damage(int damage) {
		addAttack(damage, false, true);
	}

	public final int getDefense() {
		return defense;
	}

	public final void takeDamage(int damage) {
		addAttack(damage, true, true);
	}

	public final int getTotalDamage() {
		return totalDamage;
	}

	public final void addModifierC(int pointsAdd) {
		if (pointsAdd != 0) {
			modifierC += pointsAdd;
			if (modifierC > 9) modifierC = 9;
			if (modifierC < 0) modifierC = 0;
			loadEffects(false, false, false, false, true);
		}
	}

	public final int getAttack() {
		return attack;
	}

	/**
	 * Sets the value outright instead of adding; zero stores 0 with no effect, while other values
	 * are clamped and start the blink.
	 */
	public final void setModifierC(int pointsAdd) {
		modifierC = pointsAdd;
		if (pointsAdd != 0) {
			if (modifierC > 9) modifierC = 9;
			if (modifierC < 0) modifierC = 0;
			loadEffects(false, false, false, false, true);
		}
	}

	public final void resetAttack() {
		// Sets attack to 1 directly, with no clamp and no effect.
		attack = 1;
	}

	public final void addModifierA(int pointsAdd) {
		if (pointsAdd != 0) {
			modifierA += pointsAdd;
			if (modifierA > 9) modifierA = 9;
			if (modifierA < 0) modifierA = 0;
			loadEffects(false, false, true, false, false);
		}
	}

	public final int getModifierC() {
		return modifierC;
	}

	public final void addModifierB(int pointsAdd) {
		if (pointsAdd != 0) {
			modifierB += pointsAdd;
			if (modifierB > 9) modifierB = 9;
			if (modifierB < 0) modifierB = 0;
			loadEffects(false, false, false, true, false);
		}
	}

	public final int getModifierA() {
		return modifierA;
	}

	public final int getModifierB() {
		return modifierB;
	}
	
	public final boolean isHighlighted() {
		return highlighted;
	}
	
	/**
	 * Returns the card to Normal and frees each animation so draw goes back to the plain icons.
	 */
	public final void releaseEffects() {
		state = FaceState.Normal;
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null) {
				effects[i].release();
				effects[i] = null;
			}
		}
	}
	
	/**
	 * Frees the icons, digits and effects; the bitmap fields end null even if a recycle throws,
	 * and load must run again before draw.
	 */
	public final void recycle() {
		resources = null;
		try {
			if(frame != null) frame.recycle();
			if(attackIcon != null) attackIcon.recycle();
			if(defenseIcon != null) defenseIcon.recycle();
			if(modifierCIcon != null) modifierCIcon.recycle();
			if(modifierAIcon != null) modifierAIcon.recycle();
			if(modifierBIcon != null) modifierBIcon.recycle();
			if(highlightOverlay != null) highlightOverlay.recycle();
			if(digits != null) digits.release();
			if(effects != null) releaseEffects();
		} catch (Exception ex) {
		} finally {
			frame = attackIcon = defenseIcon = modifierCIcon = modifierAIcon = modifierBIcon = highlightOverlay = null;
		}
	}
    
	/**
	 * Lowers attack by 1 to 5 and modifierB and modifierA by 1 or 2 each, then raises modifierC by
	 * 0 or 1, all clamped as usual; a 0 for modifierC starts no effect, and wasDamaged stays unset
	 * since pushed is false.
	 */
	public final void randomizeStats() {
		Random r = new Random();
		int attackOffset = r.nextInt(5) + 1;
		addAttack(-attackOffset, false, false);
		
		int modBOffset = r.nextInt(2) + 1;
		addModifierB(-modBOffset);
		
		int modAOffset = r.nextInt(2) + 1;
		addModifierA(-modAOffset);
		
		int modCOffset = r.nextInt(2);
		addModifierC(modCOffset);
	}

}
