/*
 * Detail lookup result: a header score record, further item records and a player-not-found flag.
 */
package com.lanleria.mcardbase.multi.model;

import java.util.ArrayList;

public final class DetailResponse extends Response {

	public boolean playerNotFound;

	public HighScoreRecord header;

	public ArrayList items = new ArrayList();
}
