package com.symevo.remotefetcher.model.exception;

/**
 * Checked exception for a request to the fetch server that did not succeed; the message names the
 * request and, where known, the HTTP status.
 */
public class JerseyException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * There is no cause, so the message alone has to identify the failed request.
     */
    public JerseyException(String message) {
        super(message);
    }
}
