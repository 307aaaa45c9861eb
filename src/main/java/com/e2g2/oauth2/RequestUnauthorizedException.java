/*
 * Unchecked signal for a 401 answer, or for a request made with no token.
 */
package com.e2g2.oauth2;

public class RequestUnauthorizedException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
