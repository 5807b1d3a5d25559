package com.volcengine.emr.serverless;

/**
 * Example: upload local files to a bucket. Arguments: endpoint folder, bucket, then paths.
 */
public class UploadExample {
    public static void main(String[] args) {
        // Fewer than two arguments throws ArrayIndexOutOfBoundsException; the keys are fixed
        // placeholders.
        ResourceUploader uploader = new ResourceUploader("cn-beijing", args[1], args[0], "ak", "sk", null);
        for (int i = 2; i < args.length; i++) {
            System.out.println(uploader.upload(args[i]));
        }
    }
}
