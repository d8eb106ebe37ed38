/*
 * Holds one page of an API reply: the items in collection plus the next_href string.
 */
package com.belrador.freemusic.base;

public class ResultResponse<T> {

    public T collection;
    public String next_href;

    public ResultResponse(T collection, String next_href) {
        this.collection = collection;
        this.next_href = next_href;
    }

}
