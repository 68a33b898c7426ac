/*
 * Button that shows the DrawableIds.help drawable as its background, for use from XML layouts.
 */
package com.lanleria.mcardbase.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanleria.mcardbase.DrawableIds;

public class HelpButtonView extends Button {
	
	/**
	 * Both constructors set the background after super, so it replaces any background given in XML
	 * or the style.
	 */
	public HelpButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(DrawableIds.help);
    }

	public HelpButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(DrawableIds.help);
    }

}
