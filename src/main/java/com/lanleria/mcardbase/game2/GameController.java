package com.lanleria.mcardbase.game2;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lanleria.engine.graphics.BitmapPool;
import com.lanleria.engine.core.SoundPlayer;
import com.lanleria.engine.core.TouchInput;
import com.lanleria.mcardbase.GLOBAL;
import com.lanleria.mcardbase.battle.AppSettings;
import com.lanleria.mcardbase.battle.AppearAnimation;
import com.lanleria.mcardbase.battle.AppearState;
import com.lanleria.mcardbase.battle.BattleInfoPanel;
import com.lanleria.mcardbase.battle.CardEffect;
import com.lanleria.mcardbase.battle.CardSlot;
import com.lanleria.mcardbase.battle.CardSprite;
import com.lanleria.mcardbase.battle.TablePhase;
import com.lanleria.mcardbase.battle.CardTableView;
import com.lanleria.mcardbase.battle.CardZoom;
import com.lanleria.mcardbase.battle.CharacterBanner;
import com.lanleria.mcardbase.battle.MessageOverlay;
import com.lanleria.mcardbase.battle.PulseAnimation;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.battle.TurnBanner;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.common.ScreenMetrics;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

/**
 * Runs one battle. tick advances the GameState machine, update animates, draw paints, handleTouch
 * forwards touches and flushSounds plays queued sounds. Deadlines are System.currentTimeMillis
 * values, and each step waits until its deadline has passed.
 */
public class GameController {

	// --- Mechanics fields ---
	public GameState state;
	/**
	 * cpuAttacking is true while a skill banner is shown. flashToggle marks the first of the two
	 * passes each resolution step makes.
	 */
	public boolean cpuAttacking, flashToggle;
	/**
	 * The damage the last card did to the opposing hand, which sets the chance of a skill card.
	 */
	public int lastDamage;
	// Values
	protected boolean cpuSpellsDisabled;
	protected boolean levelWon;

	// --- View fields ---
	// General
	protected BitmapPool bitmapPool;
	protected Activity activity;
	protected boolean destroyed;
	// Interface
	protected TurnBanner background; // BACKGROUND
	protected CardTableView playerField; // PLAYER FIELD
	protected CardTableView cpuField; // CPU FIELD
	protected CardZoom playerSpellRow; // PLAYER SKILL
	protected CardZoom cpuSpellRow; // CPU SKILL
	protected StatCard playerHand; // PLAYER STATS
	protected StatCard cpuHand; // CPU STATS
	// Controllers
	protected TouchInput touchInput;
	// Animation controllers
	protected long initDeadline, cpuTurnAt, cpuActionAt, poisonStepAt, summonStepAt, curseStepAt, cardAnimDeadline;
	protected AppearAnimation endingAnim;
	protected PulseAnimation effectAnim;
	protected MessageOverlay cpuCurseFx, playerCurseFx;
	protected CharacterBanner skillBanner;
	protected BattleInfoPanel introPanel;
	// Stacks for decks
	protected Stack playerDeckStack;
	protected Stack cpuDeckStack;
	protected SoundPlayer soundPlayer;
	protected ArrayList pendingSounds;

	/*****************************************************************************
	 * CONSTRUCTOR *
	 ****************************************************************************/
	public GameController(Activity activity) {
		this.activity = activity;
		this.destroyed = false;
		this.bitmapPool = new BitmapPool();
		this.playerField = new CardTableView(this, true);
		this.cpuField = new CardTableView(this, false);
		this.playerSpellRow = new CardZoom(true);
		this.cpuSpellRow = new CardZoom(false);
		this.playerHand = new StatCard(true);
		this.cpuHand = new StatCard(false);
		this.touchInput = new TouchInput();
		this.background = new TurnBanner(this);
		
		// Settings are static and loaded once, and later controllers reuse them.
		if ((GlobalState.settings == null)) {
			// Load the settings once
			GlobalState.settings = AppSettings.load(activity);
		}
	}

	/*****************************************************************************
	 * GETTERS *
	 ****************************************************************************/

	public final StatCard getPlayerHand() {
		return this.playerHand;
	}
	
	public final StatCard getCpuHand() {
		return this.cpuHand;
	}

	/*****************************************************************************
	 * PUBLIC METHODS *
	 ****************************************************************************/

	/**
	 * Releases all the resources loaded by the interface, the animations, the
	 * sound controller and the player/cpu deck stacks.
	 */
	public final synchronized void release() {

		try {

			// Set first so draw, update, handleTouch and flushSounds return early while resources
			// go away.
			destroyed = true;

			if (this.bitmapPool != null) {
				this.bitmapPool.release();
			}

			if (this.background != null) {
				this.background.release();
			}

			// Release interface
			if (this.playerField != null) {
				this.playerField.release();
			}

			if (this.cpuField != null) {
				this.cpuField.release();
			}

			if (this.playerSpellRow != null) {
				this.playerSpellRow.recycle();
			}

			if (this.cpuSpellRow != null) {
				this.cpuSpellRow.recycle();
			}

			if (this.playerHand != null) {
				this.playerHand.recycle();
			}

			if (this.cpuHand != null) {
				this.cpuHand.recycle();
			}

			if (this.effectAnim != null) {
				this.effectAnim.release();
			}

			if (this.endingAnim != null) {
				this.endingAnim.recycle();
			}

			if (this.introPanel != null) {
				this.introPanel.recycle();
			}

			// Release sounds
			if (this.soundPlayer != null) {
				this.soundPlayer.release();
			}
			
			if (this.playerCurseFx != null) {
				this.playerCurseFx.release();
			}
			
			if (this.cpuCurseFx != null) {
				this.cpuCurseFx.release();
			}
			
			if (this.skillBanner != null) {
				this.skillBanner.release();
			}

		} catch (Exception e) {
			return;
		} finally {
			// Runs even when a release above throws and skips the rest, so the references below
			// are always dropped.
			this.activity = null;
			playerDeckStack = null;
			cpuDeckStack = null;
			touchInput = null;
			pendingSounds = null;

			// Release interface
			this.bitmapPool = null;
			this.background = null;
			this.playerField = null;
			this.cpuField = null;
			this.playerSpellRow = null;
			this.cpuSpellRow = null;
			this.playerHand = null;
			this.cpuHand = null;
			this.effectAnim = null;
			this.endingAnim = null;
			this.introPanel = null;

			this.soundPlayer = null;
			this.cpuCurseFx = null;
			this.playerCurseFx = null;
			this.skillBanner = null;
		}

	}

	/**
	 * Draws every element of the game screen.
	 */
	public void draw(Canvas canvas) {

		// We do not draw anything if the game engine is releasing resources
		if (this.destroyed) {
			return;
		}

		// Painted back to front: each later call covers the earlier ones, and the ending covers
		// everything.
		if (this.background != null) {
			this.background.draw(canvas, -1, -1);
		}

		// Draw hands
		if (this.cpuHand != null)
			this.cpuHand.draw(canvas);

		if (this.playerHand != null)
			this.playerHand.draw(canvas);

		// Draw spell rows
		if (this.playerSpellRow != null)
			this.playerSpellRow.draw(canvas);
		if (this.cpuSpellRow != null)
			this.cpuSpellRow.draw(canvas);

		// Draw card tables
		if (this.cpuField != null)
			this.cpuField.draw(canvas);

		if (this.playerField != null)
			this.playerField.draw(canvas);

		// Draw card table overlay
		if (this.cpuField != null)
			this.cpuField.drawOverlay(canvas);

		if (this.playerField != null)
			this.playerField.drawOverlay(canvas);

		// Draw animations
		if (this.effectAnim != null) {
			this.effectAnim.draw(canvas);
		}

		if (this.playerCurseFx != null) {
			this.playerCurseFx.draw(canvas);
		}

		if (this.cpuCurseFx != null) {
			this.cpuCurseFx.draw(canvas);
		}

		if (this.introPanel != null) {
			this.introPanel.draw(canvas);
		}

		if (this.skillBanner != null) {
			this.skillBanner.draw(canvas);
		}

		// Draw ending
		if (endingAnim != null)
			endingAnim.draw(canvas);
	}

	/**
	 * Calculates the screen layout and loads the bitmaps and sounds of the
	 * game objects.
	 */
	public final void layoutBoard(View view) {

		// Gap between the two fields
		int gap = (int) (ScreenMetrics.screenHeight / 100.0 * 7.0);
		// Height of the bars above and below the fields
		int barHeight = ScreenMetrics.screenHeight / 10;
		// Card height so both fields fit on the screen
		int cardHeight = (ScreenMetrics.screenHeight - barHeight * 2 - gap) / 2;
		// At 1280x720 the gap is 50, the bar 72 and the card height (720 - 144 - 50) / 2 = 263.
		// That makes the portrait 335 high and 236 wide, the field 1044 wide and each card 208
		// wide.
		int portraitHeight = cardHeight + barHeight;
		// Cards have an aspect ratio of 1.4157
		int portraitWidth = (int) (portraitHeight / 1.4157F);
		int fieldWidth = ScreenMetrics.screenWidth - portraitWidth;
		// Set to 0 before use. A margin m would leave the five cards fieldWidth minus four gaps of
		// m.
		ScreenMetrics.fieldMargin = 0;
		// Five cards share the field width
		int cardWidth = (fieldWidth - ScreenMetrics.fieldMargin * 4) / 5;

		// Shrink the card height if it does not fit the card width
		if ((int) (cardHeight / 1.4157F) > cardWidth) {
			// At 1280x720, 263 / 1.4157 = 185 fits in 208, so nothing changes. At 960x720 the card
			// width is 144 and the height becomes 203. portraitHeight keeps the unshrunk height.
			cardHeight = (int) (cardWidth * 1.4157F);
		}

		// Base card size and its inner area
		ScreenMetrics.cardRect = new Rect(0, 0, cardWidth, cardHeight);
		// A 6 percent inset per side, so a 208 x 263 card gives 12 and 15.
		int cardInsetX = (int) (ScreenMetrics.cardRect.width() / 100.0 * 6.0);
		int cardInsetY = (int) (ScreenMetrics.cardRect.height() / 100.0 * 6.0);
		ScreenMetrics.cardInnerRect = new Rect(ScreenMetrics.cardRect.left + cardInsetX,
				ScreenMetrics.cardRect.top + cardInsetY, ScreenMetrics.cardRect.right - cardInsetX,
				ScreenMetrics.cardRect.bottom - cardInsetY);

		// Top bar and top field
		ScreenMetrics.topBarRect = new Rect(0, 0, fieldWidth, barHeight);
		// The top field lies left of the top portrait. The bottom row mirrors this, with the
		// portrait on the left.
		ScreenMetrics.topFieldRect = new Rect(ScreenMetrics.topBarRect.left, ScreenMetrics.topBarRect.bottom,
				fieldWidth, ScreenMetrics.topBarRect.bottom + cardHeight);

		// Top portrait and its inner area
		ScreenMetrics.topPortraitRect = new Rect(ScreenMetrics.topBarRect.right, 0, ScreenMetrics.screenWidth,
				portraitHeight);
		int portraitInsetX = (int) (ScreenMetrics.topPortraitRect.width() / 100.0 * 6.0);
		int portraitInsetY = (int) (ScreenMetrics.topPortraitRect.height() / 100.0 * 6.0);
		ScreenMetrics.topPortraitInnerRect = new Rect(ScreenMetrics.topPortraitRect.left + portraitInsetX,
				ScreenMetrics.topPortraitRect.top + portraitInsetY,
				ScreenMetrics.topPortraitRect.right - portraitInsetX,
				ScreenMetrics.topPortraitRect.bottom - portraitInsetY);

		// Bottom portrait, bottom field and bottom bar
		ScreenMetrics.bottomPortraitRect = new Rect(0, ScreenMetrics.screenHeight - portraitHeight, portraitWidth,
				ScreenMetrics.screenHeight);
		ScreenMetrics.bottomFieldRect = new Rect(ScreenMetrics.bottomPortraitRect.right,
				ScreenMetrics.screenHeight - barHeight - cardHeight, ScreenMetrics.screenWidth,
				ScreenMetrics.screenHeight - barHeight);
		ScreenMetrics.bottomBarRect = new Rect(ScreenMetrics.bottomFieldRect.left,
				ScreenMetrics.screenHeight - barHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		ScreenMetrics.bottomPortraitInnerRect = new Rect(ScreenMetrics.bottomPortraitRect.left + portraitInsetX,
				ScreenMetrics.bottomPortraitRect.top + portraitInsetY,
				ScreenMetrics.bottomPortraitRect.right - portraitInsetX,
				ScreenMetrics.bottomPortraitRect.bottom - portraitInsetY);

		// GAME OBJECTS: ************************************************************
		// Zoomed card and the text beside it
		int zoomHeight = (int) (ScreenMetrics.screenHeight / 100.0 * 90.0);
		int zoomWidth = (int) (zoomHeight / 1.4157F);
		// At 1280x720 the zoomed card is 457 x 648, with a third of the free width on its left:
		// left 274, top 36. The text area then runs from 758 to 1253.
		ScreenMetrics.zoomCardRect = new Rect((ScreenMetrics.screenWidth - zoomWidth) / 3,
				(ScreenMetrics.screenHeight - zoomHeight) / 2,
				zoomWidth + (ScreenMetrics.screenWidth - zoomWidth) / 3,
				zoomHeight + (ScreenMetrics.screenHeight - zoomHeight) / 2);
		int zoomMargin = (int) ((ScreenMetrics.screenWidth - ScreenMetrics.zoomCardRect.right) / 100.0 * 5.0);
		ScreenMetrics.zoomTextRect = new Rect(ScreenMetrics.zoomCardRect.right + zoomMargin,
				ScreenMetrics.zoomCardRect.top, ScreenMetrics.screenWidth - zoomMargin,
				ScreenMetrics.zoomCardRect.bottom);

		// Area between both fields
		ScreenMetrics.centerRect = new Rect(ScreenMetrics.bottomFieldRect.left, ScreenMetrics.topFieldRect.bottom,
				ScreenMetrics.topFieldRect.right, ScreenMetrics.bottomFieldRect.top);

		// Ending graphic
		int endingHeight = (int) (ScreenMetrics.screenHeight / 100.0 * 85.0);
		int endingWidth = (int) (ScreenMetrics.screenWidth / 100.0 * 90.0);
		ScreenMetrics.endingRect = new Rect((ScreenMetrics.screenWidth - endingWidth) / 2,
				(ScreenMetrics.screenHeight - endingHeight) / 2,
				endingWidth + (ScreenMetrics.screenWidth - endingWidth) / 2,
				endingHeight + (ScreenMetrics.screenHeight - endingHeight) / 2);

		// Left and right banners
		int bannerHeight = (int) (ScreenMetrics.screenHeight / 100.0 * 35.0);
		int bannerWidth = (int) (ScreenMetrics.screenWidth / 100.0 * 65.0);
		int bannerMargin = (int) (ScreenMetrics.screenWidth / 100.0 * 2.0);
		ScreenMetrics.leftBannerRect = new Rect(bannerMargin, (ScreenMetrics.screenHeight - bannerHeight) / 2,
				bannerMargin + bannerWidth, (ScreenMetrics.screenHeight - bannerHeight) / 2 + bannerHeight);
		ScreenMetrics.rightBannerRect = new Rect(ScreenMetrics.screenWidth - bannerMargin - bannerWidth,
				(ScreenMetrics.screenHeight - bannerHeight) / 2, ScreenMetrics.screenWidth - bannerMargin,
				bannerHeight + (ScreenMetrics.screenHeight - bannerHeight) / 2);

		// Icons centered over each field
		int iconSize = (int) (ScreenMetrics.screenHeight / 100.0 * 50.0);
		int iconMargin = barHeight / 2;
		// Icons are iconSize square, centered across each field and barHeight / 2 from the screen
		// edge: 360 px at a height of 720.
		int iconLeft = ScreenMetrics.bottomFieldRect.left + (ScreenMetrics.bottomFieldRect.width() - iconSize) / 2;
		ScreenMetrics.bottomIconRect = new Rect(iconLeft, ScreenMetrics.screenHeight - iconSize - iconMargin,
				iconLeft + iconSize, ScreenMetrics.screenHeight - iconMargin);
		iconLeft = ScreenMetrics.topFieldRect.left + (ScreenMetrics.topFieldRect.width() - iconSize) / 2;
		ScreenMetrics.topIconRect = new Rect(iconLeft, iconMargin, iconLeft + iconSize, iconSize + iconMargin);

		// Hands use the field areas
		ScreenMetrics.bottomHandRect = new Rect(ScreenMetrics.bottomFieldRect);
		// Copies, so changing a hand rect leaves the field rect unchanged.
		ScreenMetrics.topHandRect = new Rect(ScreenMetrics.topFieldRect);

		ScreenMetrics.messageWidth = (int) (ScreenMetrics.screenWidth / 100.0 * 80.0);

		// Touch controller bounds
		touchInput.attach(new RectF(0.0F, 0.0F, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight), view);

		// Initialize touch objects
		this.playerField.loadBitmaps(this.activity.getResources(), bitmapPool);
		this.cpuField.loadBitmaps(this.activity.getResources(), bitmapPool);
		this.playerHand.load(this.activity.getResources(), bitmapPool);
		this.cpuHand.load(this.activity.getResources(), bitmapPool);
		this.playerSpellRow.loadImages(this.activity.getResources(), bitmapPool);
		this.cpuSpellRow.loadImages(this.activity.getResources(), bitmapPool);

		// Setup the background
		background.initialize(this.activity);

		// Initialize sounds
		try {
			// soundPlayer and pendingSounds exist only when soundOn is true here. addSound and
			// flushSounds rely on soundOn being false otherwise.
			if (GlobalState.settings.soundOn) {
				// Initialize sound controller
				soundPlayer = new SoundPlayer();
				pendingSounds = new ArrayList();

				soundPlayer.init(activity);
				// These ids are the values addSound queues: 4 when cards are dealt, 3 on poison.
				soundPlayer.load(2, GLOBAL.SOUND_GLOBES_LEFT);
				soundPlayer.load(1, GLOBAL.SOUND_M_MATCH);
				soundPlayer.load(3, GLOBAL.SOUND_M_SYS_LEVELUP);
				soundPlayer.load(4, GLOBAL.SOUND_COIN);
			}
		} catch (Exception ex) {
			// Turning sound off on failure keeps addSound and flushSounds away from a half-built
			// player.
			GlobalState.settings.soundOn = false;
			com.b.a.f.a("ERR_INIT_SOUNDS", ex);
		}
	}

	/**
	 * Applies the effects of the given card to both hands and starts the
	 * matching animations. When reset is set, only the flags of the target
	 * hand are cleared.
	 */
	public void playCard(CardSprite card, boolean reset) {
		// card is read only when reset is false, so a reset call may pass null.
		CardEffect cardStats = null;
		boolean isPlayerCard = false, blocked = false;
		int prevDamage = 0;

		// Switch according to the current turn
		if (this.state == GameState.PlayerPlayTurn || this.state == GameState.PlayerDiscardTurn) {

			// The side is taken from the state before this call moves it to an animation state.
			isPlayerCard = true;

		}

		// Remember the damage of the target hand
		if (isPlayerCard) {
			// lastDamage at the end is the change in the target's getTotalDamage across this
			// call. For example, 12 before and 17 after gives 5.
			prevDamage = this.cpuHand.getTotalDamage();
		} else {
			prevDamage = this.playerHand.getTotalDamage();
		}

		// Apply the card unless we only reset
		if (!reset) {

			// First get card id
			int cardID = card.cardId;

			// Get specific card properties
			if (isPlayerCard) {
				// Each side's effect is built against the opponent's spell row.
				cardStats = CardRules.buildEffect(cardID, this.playerHand, this.cpuHand, this.cpuSpellRow);
			} else {
				cardStats = CardRules.buildEffect(cardID, this.cpuHand, this.playerHand, this.playerSpellRow);
			}

			// Check source and target of the effects
			StatCard sour, targ;
			CardZoom caster, target;

			// Check turn
			if (this.state == GameState.PlayerPlayTurn || this.state == GameState.PlayerDiscardTurn) {
				isPlayerCard = true;
				// Point HAND objects
				sour = this.playerHand;
				targ = this.cpuHand;

				// Point SKILL objects
				caster = this.playerSpellRow;
				target = this.cpuSpellRow;
			} else {
				isPlayerCard = false;
				// Point HAND objects
				sour = this.cpuHand;
				targ = this.playerHand;

				// Point SKILL objects
				caster = this.cpuSpellRow;
				target = this.playerSpellRow;
			}

			// Reset some values
			targ.wasDamaged = false;
			targ.selected = false;

			// Apply effects
			sour.damage(cardStats.lifeGain);
			sour.addDefense(cardStats.magicGain);
			sour.addModifierA(cardStats.attackGain - cardStats.casterModifierALoss);
			sour.addModifierB(cardStats.defenseGain);
			sour.addModifierC(-cardStats.poisonCure);

			targ.takeDamage(-cardStats.extraDamage);
			targ.addDefense(-cardStats.enemyMagicLoss);
			targ.addModifierA(-cardStats.enemyAttackLoss);
			targ.addModifierB(-cardStats.enemyDefenseLoss);
			targ.addModifierC(-cardStats.targetModifierCLoss);
			if (cardStats.poisonDealt > targ.getModifierC()) {
				targ.setModifierC(cardStats.poisonDealt);
			}

			// A highlighted target blocks the damage
			if (cardStats.attackDamage > 0) {
				// Only the first blocked effect uses up the highlight. With both reducible and
				// fixed damage, the fixed damage lands after the highlight is cleared.
				if (targ.isHighlighted()) {
					targ.setHighlighted(false);
					blocked = true;
				} else {
					targ.takeDamage(-CardRules.remainingAfter(cardStats.attackDamage, targ, target));
				}
			}

			if (cardStats.directDamage > 0) {
				if (targ.isHighlighted()) {
					targ.setHighlighted(false);
					blocked = true;
				} else {
					targ.takeDamage(-cardStats.directDamage);
				}
			}

			if (cardStats.highlightsCaster) {
				sour.setHighlighted(true);
			}

			// Runs after the block checks, so the target still blocks this card before its
			// highlight is cleared.
			if (cardStats.clearsTargetHighlight) {
				targ.setHighlighted(false);
			}

			if (cardStats.removesMonster) {
				target.startDisappear();
			}

			if (cardStats.summonsMonster) {
				caster.startZoom(this.activity.getResources(), card, cardStats);
			}

			if (cardStats.forcesTargetDiscard) {
				targ.selected = true;
			}

			sour.addDefense(-cardStats.magicCost);
			sour.addAttack(-cardStats.lifeCost, false, false);

			// A block takes precedence over the damaged animation. With neither, effectAnim is
			// left as it was.
			if (blocked) {
				// Blocked
				this.effectAnim = new PulseAnimation();
				this.effectAnim.loadFlipped(this.activity.getResources(), !isPlayerCard);
			} else if (targ.wasDamaged) {
				this.effectAnim = new PulseAnimation();
				this.effectAnim.loadBack(this.activity.getResources(), !isPlayerCard);
			}

		} else {

			if (this.state == GameState.PlayerPlayTurn || this.state == GameState.PlayerDiscardTurn) {
				this.cpuHand.wasDamaged = false;
				this.cpuHand.selected = false;
			} else {
				this.playerHand.wasDamaged = false;
				this.playerHand.selected = false;
			}

		}

		// Time to wait for the card animations
		if (reset) {
			// tick waits until cpuActionAt passes: 450 ms after a reset, 1800 ms after a played
			// card.
			this.cpuActionAt = System.currentTimeMillis() + 450;
		} else {
			this.cpuActionAt = System.currentTimeMillis() + 1800;
		}

		if (isPlayerCard) {
			this.state = GameState.PlayingPlayerCardAnimations;
		} else {
			this.state = GameState.PlayingCpuCardAnimations;
		}

		// Calc damage inflicted
		if (isPlayerCard) {
			this.lastDamage = this.cpuHand.getTotalDamage() - prevDamage;
		} else {
			this.lastDamage = this.playerHand.getTotalDamage() - prevDamage;
		}

	}

	/**
	 * Ends the current level
	 */
	protected void endLevel(boolean result) {
		// We must know the game result
		this.resetAnimations();
		// true means the player won. Animations are cleared before the ending starts.
		this.levelWon = result;
		// Set next game state
		this.state = GameState.EndingLevel;
		// Prepare the ending and play it
		this.endingAnim = new AppearAnimation();
		this.endingAnim.start(this.activity.getResources(), this.levelWon);
	}

	/**
	 * CPU play turn, it will search a card to be played.
	 */
	protected final void cpuPlayCard(boolean discard) {
		CardSlot choice = CardSelector.chooseAction(this.cpuField, this.cpuSpellRow, this.playerSpellRow,
				this.cpuHand, this.playerHand, discard);
		// Got card?
		if (choice.sprite != null) {
			// discard selects the discard state over the play state, and the field then animates
			// the chosen card.
			this.state = (choice.discard ? GameState.CpuDiscardingCard : GameState.CpuPlayingCard);
			// Play with preset card
			// Make card spin
			this.cpuField.zoomInCard(choice.sprite, choice.discard);
		} else {
			com.b.a.f.a("GAME", new Exception("CPU Player has no card to play!!!"));
			// With no card, the turn goes straight to the animation state, so tick moves on after
			// 1800 ms.
			this.state = GameState.PlayingCpuCardAnimations;
			// Prepare values fast
			this.cpuActionAt = System.currentTimeMillis() + 1800;
		}
	}

	/**
	 * Starts a level. It sets the player and cpu at the correct level, loads
	 * their decks, resets the spell rows, prepares the intro panel and starts
	 * the music.
	 */
	public void startLevel() {
		// InitLevel lasts while introPanel shows the intro. tick deals the cards once initDeadline,
		// set 4000 ms after this call, has passed.
		this.state = GameState.InitLevel;

		// Apply progress
		playerHand.setCard(GlobalState.settings.progress.characterId, GlobalState.settings.progress.level);
		// The CPU card id and level are both cpuLevel + 1.
		cpuHand.setCard(GlobalState.settings.progress.cpuLevel + 1, GlobalState.settings.progress.cpuLevel + 1);

		// Get player deck stack
		playerDeckStack = CardRules.loadDeck(this.activity,
				GlobalState.settings.userDeckFile);
		cpuDeckStack = CardRules.buildRandomDeck(this.cpuHand.getLevel());

		// Initialize sprites:
		playerField.setupCards(playerDeckStack);
		cpuField.setupCards(cpuDeckStack);
		playerSpellRow.reset();
		cpuSpellRow.reset();

		// Prepare the intro panel
		introPanel = new BattleInfoPanel();
		introPanel.setup(this.activity, playerHand.getCardId(),
				cpuHand.getCardId(), playerHand.getLevel(),
				cpuHand.getLevel());

		// Clear leftovers of a previous level
		try {
			// Errors while clearing leftovers are ignored so the level still starts.
			this.stopSpellAnim();
			cpuAttacking = false;
			this.clearEffects();
			this.resetAnimations();
			if (this.endingAnim != null) {
				this.endingAnim.recycle();
				this.endingAnim = null;
			}
		} catch (Exception ex) {
			// No problem here.
		}

		// Play level
		resetSound();
		// Mark init
		this.initDeadline = System.currentTimeMillis() + 4000l;
	}

	protected final void resetSound() {
		MusicManager.release();
		MusicManager.play(this.activity, 1);
	}

	/**
	 * Passes a pending touch to the player field while the player has the
	 * turn.
	 */
	public void handleTouch() {
		PointF point;

		try {

			// Prevent a shutdown from generating errors here
			if (this.destroyed) {
				return;
			}

			// Only the player's turn states forward the point, and the input is cleared either
			// way.
			point = touchInput.poll();

			// While in play turn allow to touch the player field
			if (point != null) {
				if (this.state == GameState.PlayerPlayTurn || this.state == GameState.PlayerDiscardTurn) {
					playerField.onTouch((int) point.x, (int) point.y, this.state == GameState.PlayerDiscardTurn);
				}
			}

			touchInput.clear();

		} catch (Exception ex) {
			// Prevent a shutdown from generating errors here
		}

	}

	/**
	 * Updates Elements on screen according to the game state
	 */
	public void update() {
		// Update game data
		if (this.destroyed) {
			return;
		}

		// One timestamp for every part, so all of them advance together in a frame.
		long now = System.currentTimeMillis();

		if (this.cpuField != null) {
			this.cpuField.update(now);
		}

		if (this.playerField != null) {
			this.playerField.update(now);
		}

		if (this.playerSpellRow != null) {
			this.playerSpellRow.updateFade(now);
		}

		if (this.cpuSpellRow != null) {
			this.cpuSpellRow.updateFade(now);
		}

		if (this.playerHand != null) {
			this.playerHand.updateAnimation(now);
		}

		if (this.cpuHand != null) {
			this.cpuHand.updateAnimation(now);
		}

		if (this.effectAnim != null) {
			this.effectAnim.pulse();
		}

		if (this.endingAnim != null) {
			this.endingAnim.update(now);
		}

	}

	/**
	 * Flush ALL the pending sounds.
	 */
	public final void flushSounds() {
		try {
			if (this.destroyed || !GlobalState.settings.soundOn) {
				return;
			}

			// Plays in the order queued. An exception stops the flush and leaves the rest for the
			// next call.
			while (pendingSounds.size() > 0) {
				soundPlayer.play(((Integer) pendingSounds.get(0)).intValue());
				pendingSounds.remove(0);
			}

		} catch (Exception ex) {
			// We do nothing here
		}

	}

	/**
	 * Updates the game according to the engine state.
	 */
	public void tick() {
		Random rnd;
		boolean fromPlayer, skillDiscounted;
		int skillID;
		long now = System.currentTimeMillis();

		// Check new state
		if (state == GameState.InitLevel) {
			// Deal the cards once the intro is over
			if (now > this.initDeadline) {
				dealCards();
			}

		} else if (state == GameState.DealCards || state == GameState.NewCards) {
			// Wait until the player field is ready
			if (this.playerField.state == TablePhase.Normal) {
				// Check game state
				if (!endIfFieldEmpty()) {
					// Acting player changes
					state = (playerHand.selected ? GameState.PlayerDiscardTurn
							: GameState.PlayerPlayTurn);
					// Reset hand selection status
					playerHand.selected = false;
				}
			}
		} else if (state == GameState.PlayingPlayerCardAnimations
				|| state == GameState.PlayingCpuCardAnimations) {
			// cpuAttacking is true while the skill banner runs, and nothing else in this state
			// advances until its 2000 ms deadline.
			if (cpuAttacking) {
				// End at deadline
				if (now > cardAnimDeadline) {
					stopSpellAnim();
					// lastDamage is cleared below so the next pass does not roll for another
					// skill on the same damage.
					cpuAttacking = false;
					// The damage is used up
					lastDamage = 0;
				}
			} else {
				// Check if effects are pending when players finished
				// animations
				if (now > cpuActionAt && !checkLifeEnded()) {
					// Reached only once cpuActionAt has passed and both attacks are above zero.
					// Otherwise checkLifeEnded has already ended the level.
					skillID = 0;
					// Roll for a character card if allowed and the last card did damage
					if (!cpuSpellsDisabled && lastDamage > 0) {
						skillID = lastDamage;
						if (skillID > 0) {
							// The chance grows with the damage done
							rnd = new Random();
							// nextInt(20) gives 0 to 19, so the chance is lastDamage in 20. For
							// example, 5 damage gives 25 percent, and 20 or more always triggers.
							skillID = rnd.nextInt(20);

							if (skillID < lastDamage) {
								// Even split between showing an attack card and a defense card.
								boolean useAttackCard = rnd.nextBoolean();
								// Use attack card
								if (useAttackCard) {
									skillID = 1;
								} else {
									// Use defense card
									skillID = 2;
								}
							} else {
								// No skill
								skillID = 0;
							}
						}
					}
					// Do it?
					if (skillID != 0) {
						// Stop current animations
						this.resetAnimations();
						// Determine who damaged my hand
						fromPlayer = state == GameState.PlayingPlayerCardAnimations;
						// Display the card that will be played
						if (skillID == 1) {
							// An attack card shows the hand that played the card, and a defense
							// card shows the hand that was hit.
							if (fromPlayer) {
								// Player attack
								skillID = playerHand.getCardId();
							} else {
								// CPU attack
								skillID = cpuHand.getCardId();
							}
							// From here, fromPlayer and skillDiscounted hold the flags
							// CharacterBanner.setup takes, no longer who played the card.
							skillDiscounted = fromPlayer;
							fromPlayer = false;
						} else {
							// Defense card
							if (!fromPlayer) {
								// CPU defense card
								skillID = playerHand.getCardId();
							} else {
								// Player defense card
								skillID = cpuHand.getCardId();
							}
							skillDiscounted = !fromPlayer;
							fromPlayer = true;
						}
						// Activate skill card
						skillBanner = new CharacterBanner();
						skillBanner.setup(this.activity, skillID, skillDiscounted, fromPlayer);
						// flashToggle is set so that, once the banner ends, the next pass skips
						// the flash step and moves straight on. cpuAttacking then holds this
						// branch until cardAnimDeadline.
						this.flashToggle = true;
						// Avoid this flow
						cpuAttacking = true;
						// Watch skill
						cardAnimDeadline = now + 2000l;
					} else {
						// Check if flash effect is pending
						if (!this.flashToggle) {
							// Stop current animations
							this.resetAnimations();
							// Begin flash effect
							this.flashToggle = true;
							// Wait a bit before the next step
							cpuActionAt = now + 350l;
						} else {
							// This is the second pass of the two-step flash, after the first pass
							// only set flashToggle and waited 350 ms. After a player card, the CPU
							// summon strikes back first, then player poison, then the CPU turn in
							// 1000 ms. After a CPU card, the player summon strikes, then CPU
							// poison, then new cards if both hands keep defense, otherwise curses
							// first.
							this.flashToggle = false;
							// Let the target change
							if (state == GameState.PlayingPlayerCardAnimations) {
								// We are facing a spell?
								if (this.cpuSpellRow.cardData != null
										&& this.cpuHand.wasDamaged) {
									// Apply CPU summon attack
									state = GameState.CpuSummonAttack;
									startSummonAnim(now, this.cpuSpellRow, false);
								}
								// We are poisoned?
								else if (playerHand.getModifierC() > 0) {
									// Apply poison
									state = GameState.PlayerPoisoned;
									startPoisonAnim(now, playerHand, true);
								} else {
									// Play next turn
									cpuTurnAt = now + 1000l;
									// A CPU hand marked selected by the player's card must discard
									// this turn, and the mark is used once.
									state = cpuHand.selected ? GameState.CpuDiscardTurn : GameState.CpuPlayTurn;
									// Reset hand selection status
									cpuHand.selected = false;
								}
							} else {
								// We are facing a spell?
								if (playerSpellRow.cardData != null
										&& playerHand.wasDamaged) {
									// Summon attack
									state = GameState.PlayerSummonAttack;
									startSummonAnim(now, playerSpellRow, true);
								}
								// We are poisoned?
								else if (cpuHand.getModifierC() > 0) {
									// Apply poison
									state = GameState.CpuPoisoned;
									startPoisonAnim(now, cpuHand, false);
								} else {
									// Both hands still have defense
									if (cpuHand.getDefense() > 0
											&& playerHand.getDefense() > 0) {
										// Get new cards
										// We will check results after animation
										// is done
										state = GameState.NewCards;
										dealNewCards();
									} else {
										// Show the curses
										state = GameState.ShowCurses;
										prepareCurses(now);
									}
								}
							}
						}
					}
				}
			}

		} else if (state == GameState.CpuPlayTurn
				|| state == GameState.CpuDiscardTurn) {
			// CPU Plays a card
			// Wait for card
			if (now > cpuTurnAt) {
				// Stop any animation in course
				this.resetAnimations();
				// Pick a card based on players turn
				this.cpuPlayCard((state == GameState.CpuDiscardTurn));
			}

		} else if (state == GameState.PlayerSummonAttack
				|| state == GameState.CpuSummonAttack) {
			// Wait present time
			if (now > summonStepAt) {
				// Check special effects
				if (!checkLifeEnded()) {
					// Check if flash effect is pending
					if (!flashToggle) {
						// Stop current animations
						this.resetAnimations();
						// Begin flash effect
						flashToggle = true;
						// Wait a bit before the next step
						summonStepAt = now + 350l;
					} else {
						// Mirrors the card branch. PlayerSummonAttack follows a CPU card and
						// continues with CPU poison, then new cards or curses. CpuSummonAttack
						// follows a player card and continues with player poison, then the CPU
						// turn.
						flashToggle = false;
						// Let the target change
						if (state == GameState.PlayerSummonAttack) {
							// We are poisoned?
							if (cpuHand.getModifierC() > 0) {
								// Apply poison
								state = GameState.CpuPoisoned;
								startPoisonAnim(now, cpuHand, false);
							} else {
								// Both hands still have defense
								if (cpuHand.getDefense() > 0
										&& playerHand.getDefense() > 0) {
									// Get new cards
									// We will check results after animation is
									// done
									state = GameState.NewCards;
									dealNewCards();
								} else {
									// Show the curses
									state = GameState.ShowCurses;
									prepareCurses(now);
								}
							}
						} else {
							// We are poisoned?
							if (playerHand.getModifierC() > 0) {
								// Poisoned
								state = GameState.PlayerPoisoned;
								startPoisonAnim(now, playerHand, true);
							} else {
								// Play next turn
								cpuTurnAt = now + 1000l;
								state = cpuHand.selected ? GameState.CpuDiscardTurn : GameState.CpuPlayTurn;
								cpuHand.selected = false;
							}
						}
					}
				}
			}

		} else if (state == GameState.PlayerPoisoned
				|| state == GameState.CpuPoisoned) {
			// Wait present time
			if (now > poisonStepAt) {
				// Check if life ended
				if (!this.checkLifeEnded()) {
					// Check if flash effect is pending
					if (!flashToggle) {
						// Stop current animations
						this.resetAnimations();
						// Begin flash effect
						flashToggle = true;
						// Wait a bit before the next step
						poisonStepAt = now + 350l;
					} else {
						// PlayerPoisoned follows the player's card and hands over to the CPU,
						// while CpuPoisoned closes the round with new cards or curses.
						flashToggle = false;
						// Let the target change
						if (state == GameState.PlayerPoisoned) {
							// Play next turn
							cpuTurnAt = now + 1000l;
							state = cpuHand.selected ? GameState.CpuDiscardTurn : GameState.CpuPlayTurn;
							cpuHand.selected = false;
						} else {
							// Both hands still have defense
							if (cpuHand.getDefense() > 0
									&& playerHand.getDefense() > 0) {
								// Get new cards
								// We will check results after animation is done
								state = GameState.NewCards;
								dealNewCards();
							} else {
								// Show the curses
								state = GameState.ShowCurses;
								prepareCurses(now);
							}
						}
					}
				}
			}
		} else if (state == GameState.EndingLevel) {
			// While level ending is complete
			if (endingAnim.state == AppearState.Complete) {
				// Waits for the ending animation to complete. tick leaves LevelComplete and
				// LevelGameOver alone.
				if (levelWon) {
					// Start win thing
					state = GameState.LevelComplete;
				} else {
					// Start game over
					state = GameState.LevelGameOver;
				}
			}
		}
		// Showing the curses?
		else if (state == GameState.ShowCurses && now > curseStepAt) {
			// Remove the curse effects
			this.clearEffects();
			// Stop other animations
			this.resetAnimations();
			// The level can still end here before new cards are dealt.
			if (!checkLifeEnded()) {
				// Deal new cards
				state = GameState.NewCards;
				dealNewCards();
			}
		}
	}

	/**
	 * Stops skill animation
	 */
	protected final void stopSpellAnim() {
		if (skillBanner != null) {
			skillBanner.release();
		}
	}

	/**
	 * Releases the curse effects.
	 */
	protected final void clearEffects() {
		// Remove fx
		if (cpuCurseFx != null) {
			cpuCurseFx.release();
			cpuCurseFx = null;
		}

		if (playerCurseFx != null) {
			playerCurseFx.release();
			playerCurseFx = null;
		}
	}

	/**
	 * Checks if a field has no cards left. In that case it also ends the
	 * level. Returns the game over status
	 */
	protected final boolean endIfFieldEmpty() {
		boolean fieldEmpty = false;

		// If both fields are empty, playerField.hasCards() is false and the player loses.
		if (!playerField.hasCards() || !cpuField.hasCards()) {
			// End game
			endLevel(playerField.hasCards());
			// End mark
			fieldEmpty = true;
		}

		return fieldEmpty;
	}

	/**
	 * Check if the attack points <= 0 if these are true, then it ends the
	 * entire game.
	 */
	protected final boolean checkLifeEnded() {
		// Ending depends on attack, not defense. If both attacks are at or below zero together,
		// playerWin is false, so a tie counts as a CPU win. Returns true only when the level was
		// ended here.
		boolean ended = false;
		// Check if life ended
		if (this.playerHand.getAttack() <= 0 || this.cpuHand.getAttack() <= 0) {
			// playerWin = true if player won; false if cpu won
			boolean playerWin = (this.playerHand.getAttack() > 0);
			// End level
			this.endLevel(playerWin);

			// Return truth
			ended = true;
		}

		return ended;
	}

	/**
	 * Releases player and cpu hand effects
	 */
	protected final void resetAnimations() {
		// Remove animations
		if (effectAnim != null) {
			effectAnim.release();
			effectAnim = null;
		}

		// Remove hand effects
		playerHand.releaseEffects();
		cpuHand.releaseEffects();
	}

	/**
	 * Removes the intro panel and starts dealing the cards.
	 */
	protected final void dealCards() {
		try {
			// A failing recycle is ignored, and introPanel is nulled either way so draw stops showing
			// the intro.
			introPanel.recycle();
		} catch (Exception ex) {
			// Ignored
		} finally {
			introPanel = null;
		}

		// tick then waits for the player field to reach Normal and ends the level if a field is
		// empty. Otherwise it gives the player the turn, as a discard turn when
		// playerHand.selected is set.
		this.state = GameState.DealCards;

		// Start init animations
		this.playerField.beginInit();
		this.cpuField.beginInit();

		// The cards are coming to play
		this.addSound(4);
	}

	/**
	 * Refills both fields with cards from their deck stacks. A deck without
	 * cards left is skipped.
	 */
	protected void dealNewCards() {
		boolean audioNeed = false;

		// An empty deck leaves its field as it is. Once a field runs out, endIfFieldEmpty ends the
		// level.
		if (playerDeckStack.size() > 0) {
			playerField.refillSlots(playerDeckStack);
			audioNeed = true;
		}

		if (cpuDeckStack.size() > 0) {
			cpuField.refillSlots(cpuDeckStack);
			audioNeed = true;
		}

		// Need audio?
		if (audioNeed) {
			this.addSound(4);
		}

	}

	/**
	 * Prepares the curse effects of the hands without defense left.
	 */
	protected final void prepareCurses(long now) {
		// Each hand at or below zero defense gets an overlay and randomized stats, and both can be
		// cursed at once. The overlays last 3500 ms.
		if (cpuHand.getDefense() <= 0) {
			// CPU cursed
			cpuCurseFx = new MessageOverlay();
			cpuCurseFx.init(activity, false);
			cpuHand.randomizeStats();
		}

		if (playerHand.getDefense() <= 0) {
			// Player cursed
			playerCurseFx = new MessageOverlay();
			playerCurseFx.init(activity, true);
			playerHand.randomizeStats();
		}

		// Config last frame
		curseStepAt = now + 3500l;
	}

	/**
	 * Prepares the hand poison animation, with regards of the holding player.
	 */
	protected final void startPoisonAnim(long now, StatCard poisoned,
			boolean player) {
		// Poison effect instead of flash
		poisonStepAt = now + 1600l;
		// Poison waits 1600 ms before its flash step, longer than the 350 ms flash wait.
		effectAnim = new PulseAnimation();
		effectAnim.loadSingle(this.activity.getResources(), player);

		// Poison takes the whole attack if it is not greater than modifier C
		if (poisoned.getAttack() <= poisoned.getModifierC()) {
			// Attack 2 with modifier C 3 resets the attack and clears modifier C, so poison stops.
			// Attack 10 with modifier C 3 calls addAttack(-3) and keeps modifier C, so poison
			// applies again after that hand's next card.
			poisoned.resetAttack();
			poisoned.setModifierC(0);
		} else {
			poisoned.addAttack(-poisoned.getModifierC(), false, false);
		}

		// Our animation and sound
		this.addSound(3);
	}

	/**
	 * Prepares the summon animation with regards of the holding player.
	 */
	protected final void startSummonAnim(long now, CardZoom summon, boolean player) {
		// Summon attack delay
		summonStepAt = now + 1600l;

		// The summon attacks the opposing hand
		StatCard summonedIn;
		// player true means the player's summon hits the CPU hand. The reduction uses the hit
		// hand's spell row.
		if (player) {
			summonedIn = cpuHand;
		} else {
			summonedIn = playerHand;
		}

		int burnDamage = 0;

		// A highlighted hand blocks the attack
		if (summonedIn.isHighlighted()) {
			// A highlighted hand blocks the whole summon attack and loses the highlight.
			// burnDamage then stays 0, so loadPair gets true and no attack is removed.
			summonedIn.setHighlighted(false);
		} else {
			burnDamage = CardRules.remainingAfter(summon.owner.monsterAttack,
					summonedIn, player ? cpuSpellRow : playerSpellRow);
		}
		
		effectAnim = new PulseAnimation();
		effectAnim
				.loadPair(this.activity.getResources(), player, burnDamage == 0);
		if (burnDamage > 0) {
			summonedIn.addAttack(-burnDamage, true, false);
		}
	}

	/**
	 * Adds a sound event to the queue that is going to be played when
	 * flushSounds is called.
	 * 
	 * @param soundType
	 */
	public final void addSound(int soundType) {
		// pendingSounds exists only if soundOn was true when layoutBoard ran.
		if (GlobalState.settings.soundOn) {
			pendingSounds.add(Integer.valueOf(soundType));
		}

	}
}
