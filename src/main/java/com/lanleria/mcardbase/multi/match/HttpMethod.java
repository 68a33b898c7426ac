/*
 * Chooses how RestClient.send transmits parameters: GET in the URL query, POST as a form body.
 */
package com.lanleria.mcardbase.multi.match;

public enum HttpMethod {
	GET,
	POST
}
