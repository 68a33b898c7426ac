/*
 * Record list result: an empty flag plus the parsed GameRecord entries in reply order.
 */
package com.lanleria.mcardbase.multi.model;

import java.util.ArrayList;

public final class RecordListResponse extends Response {

	public boolean empty;

	public ArrayList records = new ArrayList();
}
