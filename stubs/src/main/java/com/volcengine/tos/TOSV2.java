// Stand-in for the TOS SDK client: the endpoint is a local folder that plays the TOS service.
package com.volcengine.tos;

import com.volcengine.tos.comm.event.DataTransferListener;
import com.volcengine.tos.comm.event.DataTransferStatus;
import com.volcengine.tos.model.object.PutObjectFromFileInput;
import com.volcengine.tos.model.object.PutObjectFromFileOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.volcengine.tos.comm.event.DataTransferType.*;

public class TOSV2 {
    private final String endpoint;

    TOSV2(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Copy the file to <endpoint>/<bucket>/<key>, telling the input's listener how it goes.
     */
    public PutObjectFromFileOutput putObjectFromFile(PutObjectFromFileInput input) {
        // The bucket is looked up as a folder on disk, unlike the TOS SDK, which sends the request
        // to the service at the endpoint and learns of a missing bucket only from its reply.
        File bucket = new File(endpoint, input.getBucket());
        if (!bucket.isDirectory()) {
            throw new TosServerException("NoSuchBucket, status 404: " + input.getBucket());
        }
        File source = new File(input.getFilePath());
        File target = new File(bucket, input.getKey());
        DataTransferListener listener = input.getDataTransferListener();
        long total = source.length();
        long consumed = 0;
        listener.dataTransferStatusChange(new DataTransferStatus(DATA_TRANSFER_STARTED, 0, total));
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                consumed += n;
                listener.dataTransferStatusChange(new DataTransferStatus(DATA_TRANSFER_RW, consumed, total));
            }
        } catch (IOException e) {
            listener.dataTransferStatusChange(new DataTransferStatus(DATA_TRANSFER_FAILED, consumed, total));
            throw new TosClientException("Put object from file failed: " + source, e);
        }
        listener.dataTransferStatusChange(new DataTransferStatus(DATA_TRANSFER_SUCCEED, consumed, total));
        return new PutObjectFromFileOutput();
    }
}
