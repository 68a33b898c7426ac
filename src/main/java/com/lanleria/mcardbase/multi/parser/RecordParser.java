/*
 * Turns a records reply body into a RecordListResponse. It uses the same length and server error
 * checks as the detail parser. The body is then split on '|', and each non-blank piece is split on
 * '_' into a GameRecord. A "5" reply counts as a successful empty result.
 */
package com.lanleria.mcardbase.multi.parser;

import com.lanleria.mcardbase.multi.model.GameRecord;
import com.lanleria.mcardbase.multi.model.RecordListResponse;

public final class RecordParser {

	public static final RecordListResponse parseRecords(String body) {

		final RecordListResponse response = new RecordListResponse();

		// 結果長さのチェック
		body = ResponseValidator.checkLength(body, response, 10000);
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
			// The reply "5" means no records: success with empty set and an empty list.
			response.empty = true;
			response.success = true;
			return response;
		}

		// パース
		String[] recordBodies = body.split("\\|");
		// Blank pieces, such as the one between "||", are skipped rather than added as default
		// records.
		for (int i = 0; i < recordBodies.length; i++) {
			if (recordBodies[i] != null && recordBodies[i].trim().length() > 0) {
				response.records.add(parseRecord(recordBodies[i]));
			}
		}

		response.success = true;
		return response;
	}

	private static final GameRecord parseRecord(String body) {
		final GameRecord record = new GameRecord();
		if (body == null || body.length() <= 0) {
			return record;
		}

		// 数値に変換できない項目は直前の値を引き継ぐ
		int value = 0;
		String[] params = body.split("_");
		// A record with fewer than 14 fields is returned with default values.
		if (params.length >= 14) {
			record.gameId = params[0];
			try {
				value = Integer.parseInt(params[1]);
			} catch (Exception e) {
			}
			record.result = value;
			record.playerId = params[2];
			try {
				value = Integer.parseInt(params[3]);
			} catch (Exception e) {
			}
			record.playerDifficulty = value;
			record.playerPoints = params[4];
			record.playerPlatform = params[5];

			record.opponentId = params[6];
			record.opponentPoints = params[7];

			record.opponentPlatform = params[8];
			try {
				// Example: with "3" at index 1, "x" at index 3 and "y" at index 9, result,
				// playerDifficulty and opponentDifficulty all become 3.
				value = Integer.parseInt(params[9]);
			} catch (Exception e) {
			}
			record.opponentDifficulty = value;
			record.date = params[10];
			record.updatedAt = params[11];
			record.status = params[12];
			record.comment = params[13];
		}

		return record;
	}
}
