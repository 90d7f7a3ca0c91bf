/*
 * Lets Gson accept a single JSON value where a list is expected. Reading peeks at the next token
 * and passes a null or an array straight to the delegate adapter Gson provides for the type. Any
 * other value is first wrapped into a one-element JsonArray. Writing goes to the delegate
 * unchanged, so output keeps the delegate's form.
 */
package com.callazo.novel.data.response

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ImagesClassTypedAdapter : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T> {

        val listAdapterDelegate = gson.getAdapter(type)
        val jsonElementAdapter = gson.getAdapter(JsonElement::class.java)
        // Accepts either a JSON array or a single value, wrapping the latter into a one-element array
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter?, value: T) {
                listAdapterDelegate.write(out, value)
            }

            override fun read(reader: JsonReader): T {
                val token = reader.peek()
                return when (token) {
                    JsonToken.NULL, JsonToken.BEGIN_ARRAY -> listAdapterDelegate.read(reader)
                    else -> {
                        // For example, a bare "a.jpg" is read as if it were ["a.jpg"].
                        val element = jsonElementAdapter.read(reader)
                        val array = JsonArray()
                        array.add(element)
                        return listAdapterDelegate.fromJsonTree(array)
                    }
                }
            }
        }
    }
}
