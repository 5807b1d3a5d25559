// Stand-in for the TOS SDK's error answered by the service.
package com.volcengine.tos;

public class TosServerException extends RuntimeException {
    public TosServerException(String message) {
        super(message);
    }
}
