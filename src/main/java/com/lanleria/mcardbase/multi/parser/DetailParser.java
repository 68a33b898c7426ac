/*
 * Turns a detail reply body into a DetailResponse. The body first passes ResponseValidator's
 * length check and then its server error-code check, then is split on '|' into records and each
 * record on '_' into fields. The first record becomes the header and every later non-blank record
 * becomes an item. success is set only once parsing finishes; a "5" reply sets playerNotFound
 * instead.
 */
package com.lanleria.mcardbase.multi.parser;

import com.lanleria.mcardbase.multi.model.DetailResponse;
import com.lanleria.mcardbase.multi.model.HighScoreRecord;

public final class DetailParser {

	public static final DetailResponse parseDetail(String body) {

		final DetailResponse response = new DetailResponse();
        
		// 結果長さのチェック
		body = ResponseValidator.checkLength(body, response, 10000);
		// Returning here matters: checkLength flags a null body as failed, and checkErrorCode
		// would throw on it when calling equals.
		if (response.cancelled || response.failed) {
			return response;
		}

		// サーバーのエラーをチェック
		ResponseValidator.checkErrorCode(body, response);
		if (response.failed) {
			return response;
		}

		// データなし
		if (body.equals("5")) {
			response.playerNotFound = true;
			return response;
		}

		// パース
		String[] recordBodies = body.split("\\|");
		if (recordBodies.length >= 0) {
			response.header = parseDetailItem(recordBodies[0]);
		}
		for (int i = 1; i < recordBodies.length; i++) {
			if (recordBodies[i] != null && recordBodies[i].trim().length() > 0) {
				response.items.add(parseDetailItem(recordBodies[i]));
			}
		}

		response.success = true;
		return response;
	}

	private static final HighScoreRecord parseDetailItem(String body) {

		// スコア情報
		final HighScoreRecord score = new HighScoreRecord();
		if (body == null || body.length() <= 0) {
			return score;
		}
		
		// score
		String[] scoreParams = body.split("_");
		// A record with fewer than nine fields keeps all defaults; a non-numeric rank becomes 0.
		if (scoreParams.length >= 9) {
			try {
				score.rank = Integer.parseInt(scoreParams[0]);
			} catch (Exception e) {
				score.rank = 0;
			}
			score.name = scoreParams[1];
			score.points = scoreParams[2];
			score.wins = scoreParams[3];
			
			score.losses = scoreParams[4];
			score.draws = scoreParams[5];

			score.platform = scoreParams[6];
			score.played = scoreParams[7];
			score.turns = scoreParams[8];
		}
		return score;
	}
}
