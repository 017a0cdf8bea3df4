package com.galderix.kit.utils;

// OSS STS凭证类
public class OssDirectUploader$StsCredential {
    // 访问密钥ID
    String accessKeyId;
    // 访问密钥Secret
    String accessKeySecret;
    // 安全令牌
    String securityToken;
    // 过期时间
    String expiration;
    // 存储桶名称
    String bucketName;
    // 用户ID
    int userId;
    // OSS endpoint 域名
    String endpointHost;
    // 存储路径前缀
    String dirPrefix;
}
