/*
 * Draws highlight bitmaps at fixed screen rects with an alpha that swings between 60 and 180. Each
 * load method picks the rects and source bitmaps and resets the swing to 60 and rising. Every
 * pulse call moves the alpha by 10 and rebuilds faded copies of the frames, and draw paints only
 * those copies, so nothing shows until pulse has run once after a load. release frees the frames
 * and the faded copies.
 */
package com.lanleria.mcardbase.battle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.common.ScreenMetrics;

public final class PulseAnimation {

	private boolean growing;

	private Rect[] frameRects;
	private Bitmap[] frames;
	private Bitmap[] alphaFrames;

	private int alpha;

	/**
	 * Starting at 60 and rising, the alpha reaches 180 after 12 calls, then turns and falls back
	 * to 60 over 12 more.
	 */
	public final void pulse(){
		if (growing){
			alpha += 10;

			if (alpha >= 180){
				alpha = 180;

				growing = false;
			}
		}
		else {
			alpha -= 10;

			if (alpha <= 60){
				alpha=60;

				growing = true;
			}
		}

		// The old faded copies are freed before new ones are made, so only one set is alive.
		recycleAlphaFrames();

		if (frames != null){
			alphaFrames = new Bitmap[frames.length];
			for (int i=0; i<frames.length; i++){
				if (frames[i] != null){
					alphaFrames[i] = BitmapLoader.withAlpha(frames[i], alpha);
				}
			}
		}
	}

	/**
	 * Each bitmap is drawn at the top-left of its rect; the load methods size it to that rect.
	 */
	public final void draw(final Canvas canvas){
		if (alphaFrames != null){
			// draw frames 
			for (int i=0; i<alphaFrames.length; i++){
				if (alphaFrames[i] != null){
					canvas.drawBitmap(alphaFrames[i], 
							frameRects[i].left, frameRects[i].top, 
							null);
				}
			}
		}
	}

	/**
	 * One highlight over the bottom icon rect when isLeft, else the top one.
	 */
	public final void loadSingle(final Resources resources, 
			final boolean isLeft){
		
		growing = true;
		alpha = 60;		

		frameRects = new Rect[1];
		frameRects[0] = isLeft ? ScreenMetrics.bottomIconRect : ScreenMetrics.topIconRect;			

		frames = new Bitmap[1];
		frames[0] = BitmapLoader.loadScaled(resources, DrawableIds.pulseHighlight, 
				frameRects[0].width(), 
				frameRects[0].height());
	}

	
	/**
	 * alphaFrames is nulled even if a recycle throws.
	 */
	private void recycleAlphaFrames(){
		try {
			if (alphaFrames != null){
				for (int i=0; i<alphaFrames.length; i++){
					if (alphaFrames[i] != null){
						alphaFrames[i].recycle();
					}
				}
			}
		}
		catch (Exception ignore){
		}
		finally {
			alphaFrames = null;
		}
	}
	
	/**
	 * After release, draw shows nothing until a load and then a pulse.
	 */
	public final void release(){
		recycleAlphaFrames();
		
		try {
			if (frames != null){
				for (int i=0; i<frames.length; i++){
					if (frames[i] != null){
						frames[i].recycle();
					}
				}
			}
		}
		catch (Exception ignore){
		}
		finally {
			frames = null;
			frameRects = null;			
		}		
	}
	
	/**
	 * Two frames: a badge over the portrait and a second highlight at index 1. isLeft takes the
	 * bottom portrait but the top icon or field, so the two frames sit on opposite sides. isSingle
	 * picks the icon rect and flipped graphic, else the field rect and back graphic.
	 */
	public final void loadPair(final Resources resources, final boolean isLeft, 
			final boolean isSingle){
		
		growing = true;
		alpha = 60;		

		frameRects = new Rect[2];
		frameRects[0] = isLeft ? 
				ScreenMetrics.bottomPortraitInnerRect : ScreenMetrics.topPortraitInnerRect;

		final int cardRectsIndex;

		boolean doFlip;
		if (isSingle){
			cardRectsIndex = 1;

			frameRects[cardRectsIndex] = isLeft ? ScreenMetrics.topIconRect : ScreenMetrics.bottomIconRect;			

			doFlip = true;
		}
		else {	
			cardRectsIndex = 1;
			frameRects[cardRectsIndex] = isLeft ? ScreenMetrics.topFieldRect : ScreenMetrics.bottomFieldRect;

			doFlip = false;
		}		

		frames = new Bitmap[2];
		frames[0] = BitmapLoader.loadScaledMirrored(resources, DrawableIds.pulseBadge, 
				frameRects[0].width(), 
				frameRects[0].height(),
				true);

		frames[cardRectsIndex] = BitmapLoader.loadScaledMirrored(resources, 
				isSingle ? DrawableIds.pulseFlipped : DrawableIds.pulseBack, 
				frameRects[cardRectsIndex].width(), 
				frameRects[cardRectsIndex].height(),
				doFlip);	

		// crop the frame a bit
		int offY = (frameRects[0].height() - frames[0].getHeight()) / 2;			

		frameRects[0] = new Rect(frameRects[0].left, 
				frameRects[0].top + offY, 
				frameRects[0].right, 
				frameRects[0].bottom - offY);
	}

	/**
	 * One flipped-graphic highlight over the bottom icon rect when isLeft, else the top one,
	 * loaded with the mirroring flag set.
	 */
	public final void loadFlipped(final Resources resources, final boolean isLeft){
		growing = true;
		alpha = 60;

		final int cardRectsIndex;

		frameRects = new Rect[1];
		cardRectsIndex = 0;
		frameRects[cardRectsIndex] = isLeft ? ScreenMetrics.bottomIconRect : ScreenMetrics.topIconRect;			

		frames = new Bitmap[1];
		frames[0] = BitmapLoader.loadScaledMirrored(resources, DrawableIds.pulseFlipped, 
				frameRects[0].width(), 
				frameRects[0].height(),
				true);		
	}

	/**
	 * One back-graphic highlight over the whole bottom field when isLeft, else the top field,
	 * loaded without the mirroring flag.
	 */
	public final void loadBack(final Resources resources, final boolean isLeft){
		growing = true;
		alpha = 60;

		final int cardRectsIndex;

		frameRects = new Rect[1];
		cardRectsIndex = 0;
		frameRects[cardRectsIndex] = isLeft ? ScreenMetrics.bottomFieldRect : ScreenMetrics.topFieldRect;			

		frames = new Bitmap[1];
		frames[cardRectsIndex] = BitmapLoader.loadScaled(resources, DrawableIds.pulseBack, 
				frameRects[cardRectsIndex].width(), 
				frameRects[cardRectsIndex].height());		
	}
}
