// Stand-in for the TOS SDK's client-side error.
package com.volcengine.tos;

public class TosClientException extends RuntimeException {
    public TosClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
