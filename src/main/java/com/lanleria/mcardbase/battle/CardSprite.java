/*
 * Animates and draws one card on the battle board through the CardState values, and reports
 * Zoomed, Normal after a zoom-out, and Removed to its CardListener. The owner changes the state
 * with flip, startZoomIn, startZoomOut and startRemoving, then calls update with the current time
 * and draw on each frame. update moves destRect toward targetRect over 450 ms, or fades the zoom
 * image over 400 ms, and recycles the bitmaps as each state ends.
 */
package com.lanleria.mcardbase.battle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.ScreenMetrics;

// This is the in-game sprite for each card on the battle board
public final class CardSprite
{
    private CardListener listener;
    /**
     * When false, flip loads no front image, so Normal and Flipping draw nothing for this card.
     */
    private boolean withFrontImage;
    private Bitmap frontBitmap;
    private Bitmap zoomBitmap;
    private Bitmap removeBitmap;
    public int cardId;
    public Rect startRect;
    public Rect homeRect;
    public Rect targetRect;
    /**
     * Holds the on-screen rectangle during zoom and removal; update replaces it with a new Rect on
     * each step rather than changing it in place.
     */
    public Rect destRect;
    public CardState state;
    public int slot;
    /**
     * Start times for the 450 ms zoom and the 400 ms fade; update clamps a negative elapsed time
     * to 0.
     */
    private long animStart;
    private long removeStart;
    
    public CardSprite(final CardListener listener, final boolean withFrontImage, final int cardId, final int slot, final Rect homeRect, final Rect startRect)
    {
        this.listener = listener;
        this.withFrontImage = withFrontImage;
        this.cardId = cardId;
        this.slot = slot;
        this.homeRect = homeRect;
        this.startRect = startRect;
        this.state = CardState.Appearing;
    }
    
    /**
     * Nulls the field in finally, so a failed recycle still leaves no stale fade image for draw.
     */
    private void recycleRemoveBitmap()
    {
        try
        {
            if (this.removeBitmap != null)
            {
                this.removeBitmap.recycle();
            }
        }
        catch (Exception ex) { }
        finally
        {
            this.removeBitmap = null;
        }
    }
    
    /**
     * Releases the front and zoom images but not the fade image; both fields end up null even if
     * recycle throws.
     */
    public final void recycleBitmaps()
    {
        try
        {
            if (this.frontBitmap != null)
            {
                this.frontBitmap.recycle();
            }
            if (this.zoomBitmap != null)
            {
                this.zoomBitmap.recycle();
            }
        }
        catch (Exception ex) { }
        finally
        {
            this.frontBitmap = null;
            this.zoomBitmap = null;
        }
    }

    public final void update(final long currentTimeMilliseconds)
    {
        if (this.state == CardState.ZoomingIn || this.state == CardState.ZoomingOut)
        {
            long elapsed = currentTimeMilliseconds - this.animStart;
            if (elapsed < 0L)
            {
                elapsed = 0L;
            }
            if (elapsed > 450L)
            {
                // Past 450 ms a zoom-out ends at once in Normal, where draw uses homeRect and
                // frontBitmap, so the zoom image is freed and no final step is made.
                if (this.state != CardState.ZoomingIn)
                {
                    this.state = CardState.Normal;
                    this.recycleZoomBitmap();
                    this.listener.onStateChanged(this, CardState.Normal);
                    return;
                }
                this.state = CardState.Zoomed;
                this.listener.onStateChanged(this, CardState.Zoomed);
                // Clamping elapsed to 450 makes the step below land exactly on targetRect once the
                // card is Zoomed.
                elapsed = 450L;
            }
            // Each step moves elapsed/450 of the distance still left, measured from the current
            // destRect; for example, a left edge going from 100 to 500 at 225 ms moves to 300, and
            // later frames close the rest.
            final int offsetTop = (int)((float)(this.targetRect.top - this.destRect.top) * elapsed / 450.0f);
            final int offsetBottom = (int)((float)(this.targetRect.bottom - this.destRect.bottom) * elapsed / 450.0f);
            final int offsetLeft = (int)((float)(this.targetRect.left - this.destRect.left) * elapsed / 450.0f);
            final int offsetRight = (int)((float)(this.targetRect.right - this.destRect.right) * elapsed / 450.0f);
            this.destRect = new Rect(offsetLeft + this.destRect.left, offsetTop + this.destRect.top, offsetRight + this.destRect.right, offsetBottom + this.destRect.bottom);
        }
        else
        {
            if (this.state == CardState.Removing)
            {
                long elapsed = currentTimeMilliseconds - this.removeStart;
                if (elapsed < 0L)
                {
                    elapsed = 0L;
                }
                // Past 400 ms the card becomes Removed, and both the zoom and fade images are
                // freed before the listener is told.
                if (elapsed > 400L)
                {
                    this.state = CardState.Removed;
                    this.recycleRemoveBitmap();
                    this.recycleZoomBitmap();
                    this.listener.onStateChanged(this, CardState.Removed);
                }
                else
                {
                    // Opacity falls linearly: at 200 ms alpha is 127, so the fade copy is made at
                    // 128 of 255; the previous copy is recycled first.
                    int alpha = (int)(elapsed * 255.0f / 400.0f);
                    this.recycleRemoveBitmap();
                    if (this.zoomBitmap != null)
                    {
                        this.removeBitmap = BitmapLoader.withAlpha(this.zoomBitmap, 255 - alpha);
                    }
                }
            }
        }
    }

    public final void startZoomIn(final Resources res)
    {
        // Loads the drawable named card<id>_zoom, for example card7_zoom, scaled to
        // ScreenMetrics.zoomCardRect.
        this.zoomBitmap = BitmapLoader.loadScaled(res, res.getIdentifier("card" + this.cardId + "_zoom", "drawable", GlobalState.packageName), ScreenMetrics.zoomCardRect.width(), ScreenMetrics.zoomCardRect.height());
        this.animStart = System.currentTimeMillis();
        // The zoom starts from a copy of homeRect and heads for the shared zoom rectangle.
        this.destRect = new Rect(this.homeRect.left, this.homeRect.top, this.homeRect.right, this.homeRect.bottom);
        this.targetRect = ScreenMetrics.zoomCardRect;
        this.state = CardState.ZoomingIn;
    }
    
    public final void flip(final Resources res, final boolean animate)
    {
        this.state = (animate ? CardState.Flipping : CardState.Normal);
        if (this.withFrontImage)
        {
            // Scaled to homeRect because draw paints it unscaled at the top-left corner of
            // homeRect.
            this.frontBitmap = BitmapLoader.loadScaled(res, res.getIdentifier("card" + this.cardId, "drawable", GlobalState.packageName), this.homeRect.width(), this.homeRect.height());
        }
    }
    
    public final void draw(final Canvas canvas)
    {
        if (this.state == CardState.ZoomingIn || this.state == CardState.ZoomingOut || this.state == CardState.Zoomed)
        {
            if (this.zoomBitmap != null)
            {
                canvas.drawBitmap(this.zoomBitmap, null, this.destRect, null);
            }
        }
        else
        {
            if (this.state == CardState.Removing)
            {
                if (this.removeBitmap != null)
                {
                    canvas.drawBitmap(this.removeBitmap, null, this.destRect, null);
                }
            }
            else if ((this.state == CardState.Normal || this.state == CardState.Flipping) && this.frontBitmap != null)
            {
                canvas.drawBitmap(this.frontBitmap, this.homeRect.left, this.homeRect.top, null);
            }
        }
    }
    
    public final void startZoomOut()
    {
        // Starts from wherever destRect is and keeps the zoom image, which draw shows until update
        // reaches Normal.
        this.targetRect = this.homeRect;
        this.animStart = System.currentTimeMillis();
        this.state = CardState.ZoomingOut;
    }
    
    public final void startRemoving()
    {
        this.removeStart = System.currentTimeMillis();
        this.state = CardState.Removing;
    }
    
    public final void recycleZoomBitmap()
    {
        try
        {
            if (this.zoomBitmap != null)
            {
                this.zoomBitmap.recycle();
            }
        }
        catch (Exception ex) { }
        finally
        {
            this.zoomBitmap = null;
        }
    }
}
