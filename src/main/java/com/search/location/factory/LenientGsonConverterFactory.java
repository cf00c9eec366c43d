/*
 * Plugs Gson into Retrofit so that answers are parsed leniently while request bodies use
 * Retrofit's stock Gson conversion. responseBodyConverter looks up the Gson TypeAdapter for the
 * return type and wraps it in a converter that reads the body's character stream. Both directions
 * share the one Gson passed to create, so its registered adapters and naming rules apply to
 * requests and answers alike.
 */
package com.search.location.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 类描述：宽松解析的 Gson 转换工厂。响应用 setLenient(true) 的 JsonReader 读取，
 * 请求体交给 Retrofit 自带的 GsonConverterFactory（UTF-8 的 JSON）。
 */
public class LenientGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private LenientGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static LenientGsonConverterFactory create(Gson gson) {
        // Failing here surfaces a missing Gson when Retrofit is built, not on the first call.
        if (gson == null) throw new NullPointerException("gson == null");
        return new LenientGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved once, when Retrofit builds the converter for a method, not on
        // every response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new LenientGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // A new stock factory is made for each request type, but it wraps this same Gson, so
        // writing matches reading.
        return GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private static final class LenientGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        LenientGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            // Lenient mode accepts input that strict Gson rejects, such as unquoted names or
            // single-quoted strings.
            jsonReader.setLenient(true);
            try {
                return adapter.read(jsonReader);
            } finally {
                // The body is closed even when reading throws, so malformed JSON still releases
                // the stream.
                value.close();
            }
        }
    }
}
