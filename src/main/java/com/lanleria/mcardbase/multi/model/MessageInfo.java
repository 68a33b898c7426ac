/*
 * Holds a stored message number and text, as filled in by MessageStore.
 */
package com.lanleria.mcardbase.multi.model;

/**
 * 最後のメッセージ取得状況
 */
public final class MessageInfo {

	public int messageNum;

	public String messageText;
}
