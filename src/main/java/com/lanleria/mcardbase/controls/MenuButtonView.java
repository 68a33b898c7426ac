/*
 * Button with white text on the DrawableIds.menu background, for use from XML layouts.
 */
package com.lanleria.mcardbase.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanleria.mcardbase.DrawableIds;

public class MenuButtonView extends Button {
	
	public MenuButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.applyStyle();
    }

	public MenuButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.applyStyle();
    }

	/**
	 * Called after super in both constructors, so it overrides any text color or background from
	 * the XML attributes or the style.
	 */
	private void applyStyle() {
		this.setTextColor(Color.WHITE);
		this.setBackgroundResource(DrawableIds.menu);
    }
}
