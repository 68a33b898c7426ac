/*
 * Runs a row of five card sprites through the phases in TablePhase. loadBitmaps sets tableRect and
 * the shared bitmaps. setupCards, which depends on that rect, builds the sprites from popped ids,
 * and beginInit then starts the fade-in. update is called each frame with the current time and
 * advances the fade-in, the chain of flips, the darkener alpha and the auto-hide timer; draw
 * paints the table and drawOverlay paints the darkener, moving cards and zoom buttons or hint.
 * Sprites report back through onStateChanged, which sets the table phase and, on removal, hands
 * the card to the GameController and empties its slot for refillSlots.
 */
package com.lanleria.mcardbase.battle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.engine.graphics.BitmapPool;
import com.lanleria.engine.graphics.SpriteAnimation;
import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.game2.GameController;

import java.util.Stack;

/**
 * Five-card table. With flipEnabled it uses the bottom table, plays flip animations, and offers
 * buttons on a zoomed card. Without it, it uses the top table, shows only card backs, and hides
 * the zoom hint by itself.
 */
public class CardTableView implements CardListener {

	/**
	 * Kept from loadBitmaps for the later loads in update and onStateChanged, and handed to
	 * sprites when they flip or zoom.
	 */
	protected Resources resources;

	/**
	 * appearBitmap is a faded copy of cardBackBitmap, rebuilt on every InitCards frame and shared
	 * by all appearing cards.
	 */
	protected Bitmap cardBackBitmap, appearBitmap, emptySlotBitmap, frameBitmap;

	/**
	 * Zoom-only bitmaps, loaded when a card reaches Zoomed and freed by recycleBitmaps when the
	 * zoom ends.
	 */
	protected Bitmap closeButtonBitmap, nextButtonBitmap, drawButtonBitmap,
			zoomedBitmap;

	protected Rect closeButtonRect, nextButtonRect, drawButtonRect, zoomedRect;

	protected Paint fadePaint;

	protected GameController callback;

	/**
	 * Indexed by slot 0 to 4: slotRects is the inner card area and cardRects is the full frame
	 * area around it.
	 */
	protected Rect[] slotRects, cardRects;

	protected Rect tableRect;

	public CardSprite[] cards;

	protected SpriteAnimation flipAnimation;
	/**
	 * Slot whose flip animation is playing, or -1 when none is.
	 */
	protected int flippingIndex;

	protected boolean flipEnabled;
	public TablePhase state;
	/**
	 * Time the current fade-in began; update measures the 1500 ms fade from it.
	 */
	protected long stateStartTime;
	/**
	 * The dual-touch flag passed to zoomInCard; it decides whether a close button is offered and
	 * which hint is shown, and makes auto-hide discard rather than play.
	 */
	protected boolean compact;
	/**
	 * Deadline in milliseconds for hiding the hint without flip; 0 turns it off.
	 */
	protected long autoHideTime;
	/**
	 * Passed to playCard as the discard flag once the removed card reports Removed.
	 */
	protected boolean removeAfterZoom;

	public CardTableView(final GameController callback,
			final boolean flipEnabled) {
		this.callback = callback;
		this.flipEnabled = flipEnabled;
	}

	/**
	 * cards must already be built by setupCards, since update walks the array in this phase.
	 */
	public final void beginInit() {
		// start the cards appearing
		state = TablePhase.InitCards;
		stateStartTime = System.currentTimeMillis();
	}

	/**
	 * The table returns to Normal only when the sprite later reports CardState.Normal to
	 * onStateChanged.
	 */
	private void zoomOutCard(final CardSprite card) {
		if (card == null) {
			return;
		}

		card.startZoomOut();
		state = TablePhase.CardZoomingOut;

		recycleBitmaps();
	}

	public final void update(final long curTime) {
		// card appearing
		if (state == TablePhase.InitCards) {
			// The previous fade frame is freed before a new one is made, so at most one copy is
			// alive.
			try {
				if (appearBitmap != null) {
					appearBitmap.recycle();
				}
			} catch (Exception ignore) {
			} finally {
				appearBitmap = null;
			}
			
			long elapsed = curTime - stateStartTime;
			
			// Clamped to 0 so that a clock step backwards gives an alpha of 0, not a negative one.
			if (elapsed < 0){
				elapsed = 0;
			}
			
			if (elapsed > 1500) {

				// flip all appearing cards
				flippingIndex = -1;
				for (int i = 0; i < cards.length; i++) {
					if (cards[i] != null
							&& cards[i].state == CardState.Appearing) {
						// Every appearing card is flipped at once; with flipEnabled only the first
						// one found plays the animation now, and the rest are found later by the
						// search for Flipping cards.
						cards[i].flip(resources, flipEnabled);
						if (flipEnabled && flippingIndex < 0) {
							flippingIndex = i;
						}
					}
				}

				if (flipEnabled && flippingIndex >= 0) {
					
					// The flip sheet holds 8 frames side by side, so it must be 8 card widths
					// wide; with a 100 x 140 card a sheet of any other size is rescaled to 800 x
					// 140.
					int w = ScreenMetrics.cardInnerRect.width(), h = ScreenMetrics.cardInnerRect.height();
		    		 Bitmap flipBitmap = BitmapLoader.load(resources, DrawableIds.flipSheet);         		 
		    		 if (flipBitmap.getWidth() != w * 8 || flipBitmap.getHeight() != h){
		    			 Bitmap loaded = flipBitmap;
		    			 flipBitmap = Bitmap.createScaledBitmap(loaded, w*8, h, true);
		    			 // The unscaled original is recycled once the scaled copy exists.
		    			 loaded.recycle();
		    		 }
		    		 
		    		 flipAnimation = new SpriteAnimation();
		    		 flipAnimation.init(flipBitmap, w, h, 8, false);
		    		
		    		 state = TablePhase.FlippingCards;
				} else {
					state = TablePhase.Normal;
				}
				// Returning here skips the sprite updates at the end for this one frame.
				return;

			} else {
				// show another frame
				final int alpha = (int) (255.0f * elapsed / 1500.0f);
				if (cardBackBitmap != null) {
					appearBitmap = BitmapLoader.withAlpha(cardBackBitmap, alpha);
				}
			}
		}
		else if (flipEnabled && state == TablePhase.FlippingCards){
			// flipping cards
			if (flipAnimation.isFinished()){				
				// The finished card becomes Normal, and the next Flipping card in slot order
				// reuses the same animation after the reset.
				cards[flippingIndex].state = CardState.Normal;
				
				// search for next flippable card
				flippingIndex = -1;
				for (int j=0; j<cards.length; j++){	
					if (cards[j].state == CardState.Flipping){
						flippingIndex = j;
						break;
					}
				}
				
				flipAnimation.reset();
				
				// With no card left to flip, the table turns interactive and the sprite sheet is
				// released.
				if (flippingIndex < 0){
					state = TablePhase.Normal;
					
					try {
						flipAnimation.release();
					} catch (Exception ignore) {						
					} finally {
						flipAnimation = null;
					}
				}
			}
			else {	
				flipAnimation.update(curTime);
			}
		}
		else if (state == TablePhase.CardZoomingIn) {
			
			// The darkener climbs by 15 while it is below 170, so from 0 it settles at 180 after
			// 12 updates.
			if (fadePaint.getAlpha() < 170) {
				fadePaint.setAlpha(fadePaint.getAlpha() + 15);
			}
		} else if (state == TablePhase.CardZoomingOut || state == TablePhase.CardRemoving) {
			
			// It falls by 15 while above 0; from 180 that reaches exactly 0 after 12 updates.
			if (fadePaint.getAlpha() > 0) {
				fadePaint.setAlpha(fadePaint.getAlpha() - 15);
			}
		} else if (!flipEnabled && state == TablePhase.CardZoomed
				&& autoHideTime > 0 && curTime > autoHideTime) {
			autoHideTime = 0;

			if (compact) {
				removeZoomed();
			} else {
				dismissZoomed();
			}
		}

		// Sprites animate every frame whatever the table phase.
		for (final CardSprite card : cards) {
			if (card != null) {
				card.update(curTime);
			}
		}
	}

	public final void loadBitmaps(final Resources resources, final BitmapPool pool) {
		this.resources = resources;
		// The bottom field is used with flip and the top field without; setupCards lays out the
		// slots from this rect.
		this.tableRect = flipEnabled ? ScreenMetrics.bottomFieldRect : ScreenMetrics.topFieldRect;

		cardBackBitmap = pool.loadScaled(resources, DrawableIds.cardBack,
				ScreenMetrics.cardInnerRect.width(), ScreenMetrics.cardInnerRect.height());

		frameBitmap = pool.loadScaled(resources, DrawableIds.cardFrame, 
				ScreenMetrics.cardRect.width(), ScreenMetrics.cardRect.height());
		
		emptySlotBitmap = pool.loadScaled(resources, DrawableIds.emptySlot,
				ScreenMetrics.cardInnerRect.width(), ScreenMetrics.cardInnerRect.height());

		fadePaint = new Paint();
		fadePaint.setStyle(Paint.Style.FILL);
		fadePaint.setColor(Color.BLACK);
		// The darkener starts invisible and fades in during CardZoomingIn.
		fadePaint.setAlpha(0);

	}

	public final void draw(final android.graphics.Canvas canvas) {
		// Before the fade-in starts, only empty slots and frames are shown.
		if (state == TablePhase.InitialisingGame) {
			// draws empty slots
			for (int i = 0; i < cards.length; i++) {
				canvas.drawBitmap(emptySlotBitmap, slotRects[i].left,
						slotRects[i].top, null);
				canvas.drawBitmap(frameBitmap, cardRects[i].left, 
						cardRects[i].top, null);
			}
		} else if (state == TablePhase.InitCards) {
			// draws cards one by one
			for (int i = 0; i < cards.length; i++) {
				if (cards[i] != null) {
					// draw the card
					if (cards[i].state == CardState.Appearing
							&& appearBitmap != null) {
						
						canvas.drawBitmap(emptySlotBitmap, slotRects[i].left,
								slotRects[i].top, null);
						
						// Every appearing card uses the same faded bitmap, placed at its own
						// homeRect.
						canvas.drawBitmap(appearBitmap, cards[i].homeRect.left, 
								cards[i].homeRect.top, null);					
					}
					else {					
						if (flipEnabled){
							cards[i].draw(canvas);
						}
						else {						
							canvas.drawBitmap(cardBackBitmap,
									cards[i].homeRect.left, 
									cards[i].homeRect.top, null);
						}
					}
				} else {
					// not appearing yet, draw empty slot
					canvas.drawBitmap(emptySlotBitmap, slotRects[i].left,
							slotRects[i].top, null);
				}
				
				canvas.drawBitmap(frameBitmap, cardRects[i].left, 
						cardRects[i].top, null);
				
			}
		} else if (flipEnabled) {
			// Normal cards are drawn first, then the Flipping ones; only the card at flippingIndex
			// shows the animation on top, and the others show their back until their turn.
			if (state == TablePhase.FlippingCards){
				
				// draw flipping cards
				for (int i=0; i<cards.length; i++){
					if (cards[i] != null && cards[i].state == CardState.Normal){
						cards[i].draw(canvas);			
						canvas.drawBitmap(frameBitmap, cards[i].startRect.left, 
								cards[i].startRect.top, null);
					}
				}
				
				for (int i=0; i<cards.length; i++){
					if (cards[i] != null && cards[i].state == CardState.Flipping){
						if (i == flippingIndex){
							cards[i].draw(canvas);
							
							if (i == flippingIndex){							
								flipAnimation.setPosition(
										cards[flippingIndex].homeRect.left,
										cards[flippingIndex].homeRect.top
										);
								flipAnimation.draw(canvas, tableRect.right, tableRect.bottom);
							}
						}
						else {
							canvas.drawBitmap(cardBackBitmap, 
									cards[i].homeRect.left, 
									cards[i].homeRect.top, null);
						}
						
						canvas.drawBitmap(frameBitmap, cards[i].startRect.left, 
								cards[i].startRect.top, null);
					}
				}
			}
			else {			
				for (int i = 0; i < cards.length; i++) {					
					if (cards[i] != null && cards[i].state == CardState.Normal) {						
						cards[i].draw(canvas);
					} else {					
						canvas.drawBitmap(emptySlotBitmap,
								slotRects[i].left,
								slotRects[i].top,
								null);
					}
					
					canvas.drawBitmap(frameBitmap, cardRects[i].left, 
							cardRects[i].top, null);
				}
			}
		} else {		
			// Without flip, Normal cards are shown only as backs; an empty or moving card leaves
			// its slot drawn empty.
			for (int i = 0; i < cards.length; i++) {
				if (cards[i] != null && cards[i].state == CardState.Normal) {
										
					canvas.drawBitmap(cardBackBitmap, cards[i].homeRect.left,
							cards[i].homeRect.top, null);
				} else {					
					canvas.drawBitmap(emptySlotBitmap,
							slotRects[i].left,
							slotRects[i].top,
							null
							);
				}
				
				canvas.drawBitmap(frameBitmap, cardRects[i].left, 
						cardRects[i].top, null);
			}
		}
	}

	@Override
	public final void onStateChanged(final CardSprite sender,
			final CardState state) {
		if (state == CardState.Zoomed) {
			// card zoomed
			this.state = TablePhase.CardZoomed;

			if (flipEnabled) {
				
				// Buttons are fitted to the width of zoomTextRect.
				final int bWidth = ScreenMetrics.zoomTextRect.width(), bHeight = -1;
						
				// Non-compact: close, draw and next are stacked down from zoomTextRect.top;
				// compact leaves out close and starts with draw at the top.
				if (!compact) {	
					closeButtonBitmap = BitmapLoader.loadFitted(resources, 
							DrawableIds.closeButton, bWidth, bHeight);
					
					closeButtonRect = new Rect(ScreenMetrics.zoomTextRect.left, 
							ScreenMetrics.zoomTextRect.top, 0, 0);
					closeButtonRect.right = closeButtonRect.left + closeButtonBitmap.getWidth();
					closeButtonRect.bottom = closeButtonRect.top + closeButtonBitmap.getHeight();
				}
				else {
					closeButtonBitmap = null;
					closeButtonRect = null;
				}
				
				drawButtonBitmap = BitmapLoader.loadFitted(resources, 
						DrawableIds.drawButton, bWidth, bHeight);
				
				// The gap between buttons is half the draw button's height, so a 60 px button
				// gives a 30 px gap.
				int padding = (drawButtonBitmap.getHeight() / 2);
				drawButtonRect = new Rect(ScreenMetrics.zoomTextRect.left, 
						compact ? ScreenMetrics.zoomTextRect.top 
								: (closeButtonRect.bottom + padding), 0, 0);
				drawButtonRect.right = drawButtonRect.left + drawButtonBitmap.getWidth();
				drawButtonRect.bottom = drawButtonRect.top + drawButtonBitmap.getHeight();

				nextButtonBitmap = BitmapLoader.loadFitted(resources, 
						DrawableIds.nextButton, bWidth, bHeight);
				
				nextButtonRect = new Rect(ScreenMetrics.zoomTextRect.left, 
						drawButtonRect.bottom + padding, 0, 0);
				nextButtonRect.right = nextButtonRect.left + nextButtonBitmap.getWidth();
				nextButtonRect.bottom = nextButtonRect.top + nextButtonBitmap.getHeight();
			} else {
				// update hides this hint 2000 ms later through removeZoomed or dismissZoomed.
				autoHideTime = System.currentTimeMillis() + 2000;
				
				if (compact) {
					zoomedBitmap = BitmapLoader.loadFitted(resources, 
							DrawableIds.compactHint, 
							ScreenMetrics.zoomTextRect.width(), 
							-1);					
				} else {					
					zoomedBitmap = BitmapLoader.loadFitted(resources,
							DrawableIds.zoomHint, 
							ScreenMetrics.zoomTextRect.width(), 
							-1);
				}
				
				zoomedRect = new Rect(ScreenMetrics.zoomTextRect.left, 
						ScreenMetrics.zoomTextRect.top, 0, 0);
				zoomedRect.right = zoomedRect.left + zoomedBitmap.getWidth();
				zoomedRect.bottom = zoomedRect.top + zoomedBitmap.getHeight();
			}
			return;

		} else if (state == CardState.Removed) {		
			// The card goes to the controller before its slot is emptied, together with the
			// discard flag set by removeCard.
			callback.playCard(sender, removeAfterZoom);

			// Cleared so that a later dismissal plays the card instead of discarding it.
			removeAfterZoom = false;
			
			// The emptied slot is null, which refillSlots later fills and hasCards ignores.
			if (sender.slot < cards.length){
				cards[sender.slot].recycleBitmaps();
				cards[sender.slot] = null;
			}
		} else if (state != CardState.Normal) {
			return;
		}

		// normal state: return back
		this.state = TablePhase.Normal;
	}

	/**
	 * compact is stored here for the button layout and auto-hide chosen when the card reports
	 * Zoomed; sound 1 plays at once.
	 */
	public final void zoomInCard(final CardSprite card, final boolean compact) {
		this.compact = compact;
		state = TablePhase.CardZoomingIn;
		card.startZoomIn(resources);

		callback.addSound(1);
	}

	/**
	 * The first Zoomed card in slot order is returned, or null.
	 */
	private CardSprite findZoomedCard() {
		for (final CardSprite c : cards) {
			if (c != null && c.state == CardState.Zoomed) {
				return c;
			}
		}

		return null;
	}

	/**
	 * Dismiss takes the card away and plays it; the remove methods discard it. A missing card
	 * makes these do nothing.
	 */
	public final void dismissZoomed() {
		final CardSprite card = findZoomedCard();
		removeCard(card, false);
	}
	
	/**
	 * The zooming variants act on a card still in ZoomingIn.
	 */
	public final void dismissZooming() {
		final CardSprite card = findZoomingCard();
		removeCard(card, false);
	}

	public final void removeZoomed() {
		final CardSprite card = findZoomedCard();
		removeCard(card, true);
	}
	
	public final void removeZooming() {
		final CardSprite card = findZoomingCard();
		removeCard(card, true);
	}

	/**
	 * The first ZoomingIn card in slot order is returned, or null.
	 */
	private CardSprite findZoomingCard() {
		for (final CardSprite c : cards) {
			if (c != null && c.state == CardState.ZoomingIn) {
				return c;
			}
		}

		return null;
	}

	/**
	 * Pops five ids, so the stack needs at least five; the top of the stack goes to slot 0. Slots
	 * run left to right from tableRect.left, one frame width apart, and the inner rect is centred
	 * in the frame: a 120 x 160 frame with a 100 x 140 card gives an offset of 10, 10.
	 */
	public final void setupCards(final Stack cardIds) {
		final int bWidth = ScreenMetrics.cardInnerRect.width();
		final int bHeight = ScreenMetrics.cardInnerRect.height();
		final int fWidth = ScreenMetrics.cardRect.width();
		final int fHeight = ScreenMetrics.cardRect.height();
		final int offX = (fWidth - bWidth) / 2, offY = (fHeight - bHeight) / 2;
		
		int cx = this.tableRect.left;
		final int cy = this.tableRect.top;

		Rect dRect, hRect;

		cards = new CardSprite[5];
		slotRects = new Rect[5];
		cardRects = new Rect[5];
		
		for (int i = 0; i < 5; i++) {
			final int cardId = (Integer) cardIds.pop();
			
			dRect = new Rect(cx + offX, 
					cy + offY, 
					cx + offX + bWidth, 
					cy + offY + bHeight);
			
			hRect = new Rect(cx,
					cy,
					cx + fWidth, 
					cy + fHeight
			  );
			
			final CardSprite card = new CardSprite(this, flipEnabled,
					cardId, i, dRect, hRect);

			cards[i] = card;
			slotRects[i] = dRect;
			cardRects[i] = hRect;

			cx += fWidth;
		}

		state = TablePhase.InitialisingGame;
	}

	/**
	 * Touches are handled only with flipEnabled, and true means the touch was used. In Normal a
	 * touched card zooms in, using dual as compact; in CardZoomed the close, next and draw buttons
	 * are checked in that order, and then a touch on the zoomed card zooms it back out like next
	 * does.
	 */
	public final boolean onTouch(final int x, final int y, final boolean dual) {
		if (flipEnabled) {

			if (state == TablePhase.Normal) {

				for (final CardSprite card : cards) {
					if (card != null && card.state == CardState.Normal
							&& card.homeRect.contains(x, y)) {
						zoomInCard(card, dual);

						return true;
					}
				}
			} else if (state == TablePhase.CardZoomed) {
				if (closeButtonRect != null && closeButtonRect.contains(x, y)) {
					dismissZoomed();

					return true;
				} else if (nextButtonRect != null
						&& nextButtonRect.contains(x, y)) {
					final CardSprite card = findZoomedCard();
					zoomOutCard(card);

					return true;
				} else if (drawButtonRect != null
						&& drawButtonRect.contains(x, y)) {
					removeZoomed();

					return true;
				}

				for (final CardSprite card : cards) {
					if (card != null && card.state == CardState.Zoomed
							&& card.destRect.contains(x, y)) {
						zoomOutCard(card);

						return true;
					}
				}
			}
		}

		return false;
	}

	public final void drawOverlay(final android.graphics.Canvas canvas) {
		// No overlay is drawn while cards fade in or flip.
		if (state == TablePhase.InitCards || state == TablePhase.FlippingCards) {

			return;
		}

		if (state != TablePhase.Normal) {
			// draw a darkener
			canvas.drawRect(0, 0, ScreenMetrics.longSidePixels, 
					ScreenMetrics.shortSidePixels, fadePaint);
		}

		// draw zooming cards, or removing cards
		for (final CardSprite card : cards) {
			// Cards that are not Normal are drawn above the darkener, so a zooming or removing
			// card shows over it.
			if (card != null && card.state != CardState.Normal) {
				card.draw(canvas);
			}
		}
		
		if (state == TablePhase.CardZoomed){
			if (flipEnabled){

				if (closeButtonBitmap != null && closeButtonRect != null) {
					canvas.drawBitmap(closeButtonBitmap, closeButtonRect.left, 
							closeButtonRect.top, null);
				}

				if (nextButtonBitmap != null && nextButtonRect != null) {
					canvas.drawBitmap(nextButtonBitmap, nextButtonRect.left, 
							nextButtonRect.top, null);
				}
				
				if (drawButtonBitmap != null && drawButtonRect != null) {
					canvas.drawBitmap(drawButtonBitmap, drawButtonRect.left, 
							drawButtonRect.top, null);
				}

			} else {
				
				if (zoomedBitmap != null && zoomedRect != null) {
					canvas.drawBitmap(zoomedBitmap, zoomedRect.left, 
							zoomedRect.top, null);
				}
			}
		}
	}

	/**
	 * If a zoom is still running, every zooming sprite is snapped back to Normal and its zoom
	 * bitmap freed before removal starts; a null card does nothing, and otherwise sound 2 plays.
	 */
	public final void removeCard(final CardSprite card,
			final boolean discard) {
		if (card != null) {
			if (state == TablePhase.CardZoomingIn || state == TablePhase.CardZoomingOut) {
				for (final CardSprite c : cards) {
					if (c != null && (c.state == CardState.ZoomingIn || c.state == CardState.ZoomingOut)) {
						c.state = CardState.Normal;
						c.recycleZoomBitmap();
					}
				}
			}

			removeAfterZoom = discard;
			state = TablePhase.CardRemoving;
			card.startRemoving();
			
			recycleBitmaps();

			callback.addSound(2);
		}
	}

	/**
	 * An empty stack changes nothing. Otherwise each null slot gets the next popped id and reuses
	 * its saved rects, and the fade-in restarts for the new cards.
	 */
	public final void refillSlots(final Stack cardIds) {
		if (cardIds.size() > 0) {
			for (int i = 0; i < cards.length; i++) {
				if (cards[i] == null) {
					final int cardId = (Integer) cardIds.pop();
					final CardSprite card = new CardSprite(this, flipEnabled,
							cardId, i, slotRects[i], cardRects[i]);

					cards[i] = card;
				}
			}

			state = TablePhase.InitCards;
			stateStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * True when any slot still holds a card.
	 */
	public final boolean hasCards() {
		boolean has = false;
		for (final CardSprite card : cards) {
			if (card != null) {
				has = true;
				break;
			}
		}

		return has;
	}

	/**
	 * Frees the zoom bitmaps and nulls their rects, so onTouch finds no button to hit afterwards;
	 * the fields are nulled even if a recycle throws.
	 */
	private void recycleBitmaps() {
		try {
			if (closeButtonBitmap != null) {
				closeButtonBitmap.recycle();
			}

			if (nextButtonBitmap != null) {
				nextButtonBitmap.recycle();
			}
			
			if (drawButtonBitmap != null){
				drawButtonBitmap.recycle();
			}

			if (zoomedBitmap != null) {
				zoomedBitmap.recycle();
			}
		} catch (Exception ignore) {
		} finally {
			closeButtonBitmap = null;
			nextButtonBitmap = null;
			drawButtonBitmap = null;
			zoomedBitmap = null;
			closeButtonRect = null;
			nextButtonRect = null;
			drawButtonRect = null;
			zoomedRect = null;
		}
	}

	/**
	 * Drops the controller and resources, then frees both the zoom bitmaps and the table bitmaps.
	 */
	public final void release() {		
		callback = null;
		resources = null;
		fadePaint = null;

		recycleBitmaps();

		try {
			if (cardBackBitmap != null) {
				cardBackBitmap.recycle();
			}

			if (emptySlotBitmap != null) {
				emptySlotBitmap.recycle();
			}
			
			if (frameBitmap != null){
				frameBitmap.recycle();
			}
			
			
			if (appearBitmap != null) {
				appearBitmap.recycle();
			}
		} catch (Exception ignore) {
		} finally {
			cardBackBitmap = null;
			frameBitmap = null;
			emptySlotBitmap = null;
			appearBitmap = null;
		}
	}
}
