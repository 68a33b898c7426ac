package com.lanleria.mcardbase.multi.model;

import android.content.Context;

import java.text.SimpleDateFormat;

/**
 * One game of the history, seen from the requesting player: result 1 when that player won,
 * playerId and opponentId hold the players' ids, the difficulties are 0 quick, 1 medium, 2 long.
 */
public final class GameRecord {
	public String gameId, playerId, playerPoints, playerPlatform, opponentId, opponentPoints, opponentPlatform;
	public int result, playerDifficulty, opponentDifficulty;
	public String date, updatedAt, status, comment;

	/**
	 * date is "yyyy-MM-dd HH:mm:ss"; it is shown in the phone's date format, or as sent if it does
	 * not parse.
	 */
	public final String formatDate(Context context) {
		try {
			return android.text.format.DateFormat.getDateFormat(context).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
		} catch (Exception e) {
			return date;
		}
	}
}
