/*
 * Gson type token that keeps Map<Integer, String> available at runtime despite erasure.
 */
package app.security;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringMapTypeToken extends TypeToken<Map<Integer, String>> {}
