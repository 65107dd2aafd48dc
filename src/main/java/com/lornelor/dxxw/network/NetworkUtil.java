/*
 * Static helpers for Retrofit responses and request maps. getResponseRight returns the body or
 * null, and delNullValue removes map entries whose stringified value fails MyStringUtils.isString.
 */
package com.lornelor.dxxw.network;

import com.lornelor.dxxw.util.MyStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public class NetworkUtil {

    /**
     * 请求成功时返回body，否则返回null
     * @param requestType
     * @param response
     * @param <T>
     * @return
     */
    public static <T> T getResponseRight(Class<T> requestType, Response<T> response) {
        if (response == null || response.body() == null) return null;
        try {
            return response.body();
        } catch (Exception e) {
        }
        return null;
    }



    private static void delNullValue(HashMap<String,Object> map) {
        Set<Map.Entry<String,Object>> entries = map.entrySet();
        // Removing through the iterator lets the map shrink while it is walked; calling map.remove
        // inside the loop would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // String.valueOf turns a null value into the text "null", so null entries are judged
            // by that string.
            if (!MyStringUtils.isString(String.valueOf(entry.getValue()))) {
                iterator.remove();
            }
        }

    }


}
