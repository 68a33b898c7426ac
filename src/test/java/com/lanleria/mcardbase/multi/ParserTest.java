/*
 * Runs the lobby's reply parsers and the two ResponseValidator checks on literal strings, with no
 * network. A plain reply is a number that stands for an outcome or an error code. A data reply
 * holds records split by '|' and fields split by '_'. Each test checks both cases, including
 * cut-short or malformed input.
 */
package com.lanleria.mcardbase.multi;

import com.lanleria.mcardbase.multi.model.DetailResponse;
import com.lanleria.mcardbase.multi.model.GameRecord;
import com.lanleria.mcardbase.multi.model.HighScoreRecord;
import com.lanleria.mcardbase.multi.model.RecordListResponse;
import com.lanleria.mcardbase.multi.model.Response;
import com.lanleria.mcardbase.multi.parser.DetailParser;
import com.lanleria.mcardbase.multi.parser.RecordParser;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

import org.junit.Test;

import static org.junit.Assert.*;

/** The lobby's reply parsers and ResponseValidator's codes. */
public class ParserTest {

	/**
	 * Mirrors the validator's order: the error-code check runs only when the length check has not
	 * already failed the response, so each message below comes from exactly one check.
	 */
	private static Response validate(String body, int max) {
		Response r = new Response();
		ResponseValidator.checkLength(body, r, max);
		if (!r.failed) ResponseValidator.checkErrorCode(body, r);
		return r;
	}

	@Test
	public void validatorFailsEmptyLongAndErrorCodes() {
		assertEquals("The server has returned an empty result.", validate(null, 5).errorMessage);
		assertEquals("The server has returned an empty result.", validate("", 5).errorMessage);
		// Six characters against a maximum of five fails, while "12345" below passes, so a body as
		// long as the maximum is still accepted.
		assertEquals("The server has not returned the expected result.", validate("123456", 5).errorMessage);
		for (String code : new String[] { "996", "997", "998" }) {
			Response r = validate(code, 5);
			assertTrue(r.failed);
			assertEquals(code, r.errorCode);
			assertEquals("There has been an error in the server.", r.errorMessage);
		}
		assertEquals("There is a problem with the parameters sent to the server.", validate("999", 5).errorMessage);
		assertFalse(validate("12345", 5).failed);
	}

	@Test
	public void highScoresHeaderItemsAndNoPlayer() {
		DetailResponse none = DetailParser.parseDetail("5");
		assertTrue(none.playerNotFound);
		assertFalse(none.success);
		assertTrue(DetailParser.parseDetail("998").failed);

		// The header comes before the first '|'. It expects rank 0, points 7, played 4 (the eighth
		// field) and turns 30. Three segments follow it, but only two items are expected, and the
		// second has no name.
		DetailResponse r = DetailParser.parseDetail("x_Me_7_2_1_1_AND.9_4_30|1_Top_9_3_0_0_wp7_3_12| |2_Short");
		assertTrue(r.success);
		HighScoreRecord me = r.header;
		assertEquals(0, me.rank);
		assertEquals("Me", me.name);
		assertEquals("7", me.points);
		assertEquals("4", me.played);
		assertEquals("30", me.turns);
		assertTrue(me.isAndroid());
		assertEquals(2, r.items.size());
		HighScoreRecord top = (HighScoreRecord) r.items.get(0);
		assertEquals(1, top.rank);
		assertTrue(top.isWindowsPhone());
		assertNull(((HighScoreRecord) r.items.get(1)).name);
	}

	@Test
	public void gamesHistoryRecordsAndNone() {
		RecordListResponse none = RecordParser.parseRecords("5");
		assertTrue(none.empty && none.success && none.records.isEmpty());

		RecordListResponse r = RecordParser.parseRecords(
				"5001_1_1001_x_3_AND.9_1002_0_WP7_2_2024-01-02 10:00:00_2024-01-02 10:05:00_WON_finished||5002_2_short");
		assertTrue(r.success);
		assertEquals(2, r.records.size());
		GameRecord g = (GameRecord) r.records.get(0);
		assertEquals(1, g.result);
		assertEquals("1001", g.playerId);
		assertEquals(1, g.playerDifficulty);
		assertEquals("3", g.playerPoints);
		assertEquals("1002", g.opponentId);
		assertEquals("0", g.opponentPoints);
		assertEquals("WP7", g.opponentPlatform);
		assertEquals(2, g.opponentDifficulty);
		assertEquals("2024-01-02 10:00:00", g.date);
		assertNull(((GameRecord) r.records.get(1)).gameId);
	}
}
