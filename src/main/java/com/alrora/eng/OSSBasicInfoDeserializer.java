/*
 * Builds an OSSBasicInfo for Gson by reading four string fields by name from a JSON object. It is
 * registered through OSSBasicInfoKt.toOSSBasicInfo.
 */
package com.alrora.eng;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

public final class OSSBasicInfoDeserializer implements JsonDeserializer<OSSBasicInfo> {
    @Override // com.google.gson.JsonDeserializer
    public OSSBasicInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
        Intrinsics.checkNotNullParameter(context, "context");
        // Throws IllegalStateException when the JSON is not an object, and toOSSBasicInfo turns
        // that into null.
        JsonObject asJsonObject = json.getAsJsonObject();
        String expiration = null;
        // A missing key leaves its field null. A key present with JSON null throws from
        // getAsString, and a numeric value comes back as its string form.
        JsonElement accessKeyIdElement = asJsonObject.get("accessKeyId");
        String accessKeyId = accessKeyIdElement == null ? null : accessKeyIdElement.getAsString();
        JsonElement accessKeySecretElement = asJsonObject.get("accessKeySecret");
        String accessKeySecret = accessKeySecretElement == null ? null : accessKeySecretElement.getAsString();
        JsonElement securityTokenElement = asJsonObject.get("securityToken");
        String securityToken = securityTokenElement == null ? null : securityTokenElement.getAsString();
        JsonElement expirationElement = asJsonObject.get("expiration");
        if (expirationElement != null) {
            expiration = expirationElement.getAsString();
        }
        return new OSSBasicInfo(accessKeyId, accessKeySecret, securityToken, expiration);
    }
}
