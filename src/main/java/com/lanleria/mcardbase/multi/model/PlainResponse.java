/*
 * Adds no fields; callers read only the inherited status and error fields.
 */
package com.lanleria.mcardbase.multi.model;

public final class PlainResponse extends Response {

}
