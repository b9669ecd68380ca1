/*
 * Converts between JSON text and Java objects with Gson. stringToList parses the text as a JSON
 * array and deserializes each element to cls one at a time, so the list holds real cls instances;
 * text whose top level is not an array makes getAsJsonArray throw.
 */
package com.brarenex.yx.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Json转化工具类
 */

public class JsonUitl {

	private static Gson mGson = new Gson();
	/** String->Obj*/
	public static Object stringToObject(String json,Class objClass) {
		return mGson.fromJson(json, objClass);
	}

	/** Obj->String*/
	public static <T>String objectToString(T obj) {
		return mGson.toJson(obj);

	}

	/** String->List*/
	public static <T> List<T> stringToList(String gsonString, Class<T> cls) {
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		JsonArray array = new JsonParser().parse(gsonString).getAsJsonArray();
		for(final JsonElement elem : array){
			list.add(gson.fromJson(elem, cls));
		}
		return list;
	}
}
