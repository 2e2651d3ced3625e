package com.alrora.eng

/** Temporary STS credentials for OSS; a key absent from the JSON stays null. */
class OSSBasicInfo(
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val securityToken: String?,
    expiration: String?
)
