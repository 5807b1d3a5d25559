// Stand-in for the TOS SDK's transfer event types.
package com.volcengine.tos.comm.event;

public enum DataTransferType {
    DATA_TRANSFER_STARTED, DATA_TRANSFER_RW, DATA_TRANSFER_FAILED, DATA_TRANSFER_SUCCEED
}
