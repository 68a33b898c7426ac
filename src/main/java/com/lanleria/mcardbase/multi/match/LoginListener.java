package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.CodeResponse;

/**
 * This interface is the complement of the LoginTask class.
 * A player uses it to capture the result of a login request.
 */
public interface LoginListener {
    /**
     * Called by the LoginTask class when the server responds to a player login attempt.
     * @param result The login result.
     */
    void onLogin(CodeResponse result);
}
