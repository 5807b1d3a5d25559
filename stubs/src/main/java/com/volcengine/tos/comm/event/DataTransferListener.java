// Stand-in for the TOS SDK's transfer progress listener.
package com.volcengine.tos.comm.event;

public interface DataTransferListener {
    void dataTransferStatusChange(DataTransferStatus status);
}
