// Stand-in for the TOS SDK client builder: region and credentials are taken and not checked.
package com.volcengine.tos;

public class TOSV2ClientBuilder {
    public TOSV2 build(String region, String endpoint, String accessKey, String secretKey) {
        return new TOSV2(endpoint);
    }

    public TOSV2 build(String region, String endpoint, String accessKey, String secretKey, String securityToken) {
        return new TOSV2(endpoint);
    }
}
