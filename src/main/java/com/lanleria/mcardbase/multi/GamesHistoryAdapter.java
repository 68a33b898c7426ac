/*
 * Fills one list row per GameRecord for the games history screen, with no row clickable. getView
 * reuses a recycled row when it is given one and otherwise inflates the history item layout. It
 * then writes the outcome, date and both point counts into the row, and sets four icons. The
 * platform icons come from a case-insensitive prefix test on each side's platform string, and the
 * difficulty icons from the values 0, 1 and 2.
 */
package com.lanleria.mcardbase.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.multi.model.GameRecord;
import com.lanleria.mcardbase.multi.session.GameSession;

import java.util.ArrayList;

public final class GamesHistoryAdapter extends ArrayAdapter
{
	final MPGamesHistoryActivity activity;
	private final Context context;
	private final ArrayList items;
	
	public GamesHistoryAdapter(final MPGamesHistoryActivity activity, final Context context, final ArrayList items)
	{
		super(context, LayoutIds.gamesHistoryItem, items);
		
		this.activity = activity;
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Both overrides return false, so no row in the list can be selected or clicked.
	 */
	public final boolean areAllItemsEnabled()
	{
		return false;
	}
	
	public final boolean isEnabled(final int position)
	{
		return false;
	}
	
	public final View getView(final int position, final View convertView, final ViewGroup viewGroup)
	{
		View view = convertView;
		// A row handed back for reuse is refilled in place; inflating with attachToRoot false
		// leaves attaching the row to the list.
		if (view == null)
		{
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LayoutIds.gamesHistoryItem, viewGroup, false);
		}
		
		// Any exception while filling, such as a bad position or a wrong record type, is
		// swallowed, and the row is returned as far as it got filled.
		try
		{
			view.setTag(position);
			final GameRecord record = (GameRecord)items.get(position);
			
			TextView txtView = (TextView)view.findViewById(ResIds.resultText);
			// result 1 takes playerId, any other value takes opponentId. That id equal to
			// GameSession.playerId shows WON, otherwise LOST. Null or empty shows "???".
			final String name = record.result == 1 ? record.playerId : record.opponentId;
			String result = "???";
			if (name != null && name.length() != 0)
			{
				result = name.equals(GameSession.playerId) ? "WON" : "LOST";
			}
			txtView.setText(String.valueOf(result));
			
			txtView = (TextView)view.findViewById(ResIds.dateText);
			txtView.setText(record.formatDate(context));
			
			txtView = (TextView)view.findViewById(ResIds.scoreText);
			txtView.setText(String.valueOf(record.playerPoints));
			
			txtView = (TextView)view.findViewById(ResIds.historyPointsText);
			txtView.setText(String.valueOf(record.opponentPoints));
			
			final ImageView iconView = (ImageView)view.findViewById(ResIds.playerPlatformIcon);
			// The string is uppercased before the prefix test, so "and.4" and "AND.4" both give
			// the Android icon. "android" gives the unknown icon because it has no dot after
			// "AND", and null gives the unknown icon too.
			if (record.playerPlatform != null && record.playerPlatform.toUpperCase().startsWith("AND."))
			{
				iconView.setImageResource(DrawableIds.androidIcon);
			}
			else if (record.playerPlatform != null && record.playerPlatform.toUpperCase().startsWith("WP"))
			{
				iconView.setImageResource(DrawableIds.windowsPhoneIcon);
			}
			else
			{
				iconView.setImageResource(DrawableIds.unknownPlatformIcon);
			}
			
			final ImageView iconView2 = (ImageView)view.findViewById(ResIds.opponentPlatformIcon);
			// The opponent's platform gets the same uppercase prefix test.
			if (record.opponentPlatform != null && record.opponentPlatform.toUpperCase().startsWith("AND."))
			{
				iconView2.setImageResource(DrawableIds.androidIcon);
			}
			else if (record.opponentPlatform != null && record.opponentPlatform.toUpperCase().startsWith("WP"))
			{
				iconView2.setImageResource(DrawableIds.windowsPhoneIcon);
			}
			else
			{
				iconView2.setImageResource(DrawableIds.unknownPlatformIcon);
			}
			
			final ImageView iconView3 = (ImageView)view.findViewById(ResIds.playerDifficultyIcon);
			// Difficulty 0, 1 and 2 map to the quick, medium and long icons; any other value sets
			// no image, so a reused row keeps the icon it had.
			if (record.playerDifficulty == 0)
			{
				iconView3.setImageResource(DrawableIds.difficultyQuickIcon);
			}
			else if (record.playerDifficulty == 1)
			{
				iconView3.setImageResource(DrawableIds.difficultyMediumIcon);
			}
			else if (record.playerDifficulty == 2)
			{
				iconView3.setImageResource(DrawableIds.difficultyLongIcon);
			}
			
			final ImageView iconView4 = (ImageView)view.findViewById(ResIds.opponentDifficultyIcon);
			if (record.opponentDifficulty == 0)
			{
				iconView4.setImageResource(DrawableIds.difficultyQuickIcon);
			}
			else if (record.opponentDifficulty == 1)
			{
				iconView4.setImageResource(DrawableIds.difficultyMediumIcon);
			}
			else if (record.opponentDifficulty == 2)
			{
				iconView4.setImageResource(DrawableIds.difficultyLongIcon);
			}
		}
		catch (Exception e)
		{
			// no-op
		}
		
		return view;
	}
}
