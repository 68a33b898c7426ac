/*
 * Base result shared by every response: cancelled, failed and success flags, error code and
 * message.
 */
package com.lanleria.mcardbase.multi.model;

public class Response {

	public boolean cancelled;

	public boolean failed;

	public boolean success;

	public String errorCode;

	public String errorMessage;
}
