// Stand-in for the TOS SDK's transfer progress event.
package com.volcengine.tos.comm.event;

public class DataTransferStatus {
    private final DataTransferType type;
    private final long consumedBytes;
    private final long totalBytes;

    public DataTransferStatus(DataTransferType type, long consumedBytes, long totalBytes) {
        this.type = type;
        this.consumedBytes = consumedBytes;
        this.totalBytes = totalBytes;
    }

    public DataTransferType getType() {
        return type;
    }

    public long getConsumedBytes() {
        return consumedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
