/*
 * Turns resource paths into TOS paths that a job can read. Paths with a tos scheme are returned
 * unchanged, local or file-scheme paths are uploaded to the configured bucket, and any other
 * scheme is rejected. The constructor picks the endpoint and builds one client, and it fixes a
 * directory name once, so every upload from the same instance lands in one shared folder. Each
 * upload gets its own listener, which logs the progress.
 */
package com.volcengine.emr.serverless;

import com.volcengine.emr.serverless.shaded.org.slf4j.Logger;
import com.volcengine.emr.serverless.shaded.org.slf4j.LoggerFactory;
import com.volcengine.tos.TOSV2;
import com.volcengine.tos.TOSV2ClientBuilder;
import com.volcengine.tos.TosClientException;
import com.volcengine.tos.TosServerException;
import com.volcengine.tos.comm.event.DataTransferListener;
import com.volcengine.tos.comm.event.DataTransferStatus;
import com.volcengine.tos.comm.event.DataTransferType;
import com.volcengine.tos.model.object.PutObjectFromFileInput;
import com.volcengine.tos.model.object.PutObjectFromFileOutput;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Upload resources to user tos bucket if needed.
 */
public class ResourceUploader {
    private static final Logger logger = LoggerFactory.getLogger(ResourceUploader.class);

    private static final String RESOURCE_PATH_PREFIX = "serverless-spark";

    private final String resourceDir;
    private final String bucket;
    private final TOSV2 tos;

    public ResourceUploader(String region, String bucket, String tosEndpoint,
                            String accessKey, String secretKey, String sessionToken) {
        // When no endpoint is given, it comes from the region table; an unknown region gives an
        // empty Optional, and get() then throws NoSuchElementException.
        String endpoint = StringUtils.isEmpty(tosEndpoint) ?
                TOSRegion.fromString(region).get().endpoint() : tosEndpoint;
        if (StringUtils.isEmpty(sessionToken)) {
            this.tos = new TOSV2ClientBuilder().build(region, endpoint, accessKey, secretKey);
        } else {
            this.tos = new TOSV2ClientBuilder().build(region, endpoint, accessKey, secretKey, sessionToken);
        }
        this.bucket = bucket;
        // The directory is the prefix plus a timestamp down to milliseconds, an underscore, and
        // the first six characters of a random UUID, so separate instances write to separate
        // folders.
        this.resourceDir = String.format("%s/%s_%s", RESOURCE_PATH_PREFIX,
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")),
                UUID.randomUUID().toString().substring(0, 6));
    }

    /**
     * Upload resource file to tos bucket automatically if it's a local path.
     * @param filePath local path
     * @return tos path
     */
    public String upload(String filePath) {
        URI uri;
        try {
            // A bare local path such as "/data/app.jar" parses with a null scheme and counts as
            // local; a string java.net.URI cannot parse becomes an IllegalArgumentException.
            uri = new URI(filePath);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("File path is invalid: " + filePath);
        }
        // This is a prefix test, so any scheme that starts with "tos" is returned as is, and no
        // bucket is needed.
        if (uri.getScheme() != null && uri.getScheme().startsWith("tos")) {
            return filePath;
        }
        // From here on, only a null scheme or one starting with "file" remains, and both are
        // uploaded.
        if (uri.getScheme() != null && !uri.getScheme().startsWith("file")) {
            throw new IllegalArgumentException("Resource scheme is not supported: " + uri.getScheme());
        }

        // The bucket is checked only after the pass-through case, so callers who give only tos
        // paths need no bucket.
        if (StringUtils.isEmpty(bucket)) {
            throw new IllegalArgumentException("TOS bucket is required to upload resources! " +
                    "You need to set --tos-bucket parameter" +
                    "OR you can specify a tos file.");
        }

        try {
            long startTime = System.currentTimeMillis();
            // getPath() drops the fragment, and only the file name goes into the key, so two files
            // with the same name uploaded by one instance map to the same key.
            File file = new File(uri.getPath());
            String objectKey = String.format("%s/%s", resourceDir, file.getName());
            PutObjectFromFileInput putObjectInput =
                    new PutObjectFromFileInput()
                            .setBucket(this.bucket)
                            .setKey(objectKey)
                            .setFilePath(file.getAbsolutePath());
            putObjectInput.setDataTransferListener(getDataTransferListener());
            PutObjectFromFileOutput output = tos.putObjectFromFile(putObjectInput);

            String tosPath = String.format("tos://%s/%s", bucket, objectKey);
            logger.info("Upload form {} to {} success, took {}ms, output: {}",
                    filePath, tosPath, (System.currentTimeMillis() - startTime), output);
            if (uri.getFragment() == null) {
                return tosPath;
            } else {
                return String.format("%s#%s", tosPath, uri.getFragment());
            }
        } catch (TosClientException | TosServerException e) {
            logger.error("Upload file {} failed", filePath, e);
            throw e;
        }
    }
    /**
     * A new listener is built for each upload, because the percent field holds progress state for
     * one transfer only.
     */
    private static DataTransferListener getDataTransferListener() {
        return new DataTransferListener() {
            private int percent = 0;
            @Override
            public void dataTransferStatusChange(DataTransferStatus status) {
                if (status.getType() == DataTransferType.DATA_TRANSFER_STARTED) {
                    logger.info("Upload started.");
                    percent = 0;
                } else if (status.getType() == DataTransferType.DATA_TRANSFER_RW) {
                    // Progress is an integer percent, and it is logged only once it has moved at
                    // least 10 points past the last logged value; for example, after 10% is
                    // logged, a jump to 37% logs, and the next log comes at 47% or higher.
                    int currentPercent = (int) (status.getConsumedBytes() * 100 / status.getTotalBytes());
                    if (currentPercent >= percent + 10) {
                        percent = currentPercent;
                        logger.info("Upload has sent {} bytes, total {} bytes, progress:{}%.\n",
                                status.getConsumedBytes(), status.getTotalBytes(), percent);
                    }
                } else if (status.getType() == DataTransferType.DATA_TRANSFER_FAILED) {
                    logger.info("Upload failed, has sent {} bytes, total {} bytes.\n",
                            status.getConsumedBytes(), status.getTotalBytes());
                } else if (status.getType() == DataTransferType.DATA_TRANSFER_SUCCEED) {
                    logger.info("Upload succeed, has sent {} bytes, total {} bytes.\n",
                            status.getConsumedBytes(), status.getTotalBytes());
                }
            }
        };
    }

    /**
     * Maps region codes to their default TOS endpoints; it is used only when no endpoint is
     * supplied.
     */
    public enum TOSRegion {
        CN_BEIJING("cn-beijing", "tos-cn-beijing.volces.com"),
        CN_SHANGHAG("cn-shanghai", "tos-cn-shanghai.volces.com"),
        CN_GUANGZHOU("cn-guangzhou", "tos-cn-guangzhou.volces.com"),
        AP_SOUTHEAST_1("ap-southeast-1", "tos-ap-southeast-1.volces.com");

        private String region;
        private String endpoint;

        TOSRegion(String region, String endpoint) {
            this.region = region;
            this.endpoint = endpoint;
        }

        public String region() {
            return region;
        }
        public String endpoint() {
            return endpoint;
        }

        /**
         * Matching ignores case; with no match, including a null argument (equalsIgnoreCase
         * returns false for null), it returns empty.
         */
        public static Optional<TOSRegion> fromString(String region) {
            for (TOSRegion e : TOSRegion.values()) {
                if (e.region().equalsIgnoreCase(region)) {
                    return Optional.of(e);
                }
            }
            return Optional.empty();
        }
    }
}
