// Stand-in for the TOS SDK's put-object-from-file request.
package com.volcengine.tos.model.object;

import com.volcengine.tos.comm.event.DataTransferListener;

public class PutObjectFromFileInput {
    private String bucket;
    private String key;
    private String filePath;
    private DataTransferListener dataTransferListener;

    public String getBucket() {
        return bucket;
    }

    public PutObjectFromFileInput setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public String getKey() {
        return key;
    }

    public PutObjectFromFileInput setKey(String key) {
        this.key = key;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public PutObjectFromFileInput setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DataTransferListener getDataTransferListener() {
        return dataTransferListener;
    }

    public void setDataTransferListener(DataTransferListener dataTransferListener) {
        this.dataTransferListener = dataTransferListener;
    }
}
