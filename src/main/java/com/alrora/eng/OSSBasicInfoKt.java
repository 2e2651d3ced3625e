/*
 * Parses JSON strings into the OSS credential object and into a list of strings. Each parse
 * failure becomes null or an empty list rather than an exception.
 */
package com.alrora.eng;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class OSSBasicInfoKt {
    public static final OSSBasicInfo toOSSBasicInfo(String json) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        try {
            // Registers the custom deserializer so that fields are read by name. Any exception
            // yields null, which the upload handler treats as bad input.
            return new GsonBuilder().registerTypeAdapter(OSSBasicInfo.class, new OSSBasicInfoDeserializer()).create().fromJson(json, OSSBasicInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static final List<String> toYiCaiList(String json) {
        List<String> list;

        Intrinsics.checkNotNullParameter(json, "<this>");
        try {
            list = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(json, TypeToken.getParameterized(ArrayList.class, String.class).getType());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        // A failed parse and a null Gson result both become Kotlin's shared empty list, so callers
        // never receive null.
        return list == null ? (List) EmptyList.INSTANCE : list;
    }
}
